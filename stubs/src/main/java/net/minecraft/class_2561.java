// Stand-in for Minecraft's Text (Yarn: text.Text): chat text; getString() is the plain text with translations resolved through every assets/*/lang/en_us.json.
package net.minecraft;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String text) { return new class_5250(text, null, null, new Object[0]); }
    static class_5250 method_43471(String key) { return new class_5250(null, key, null, new Object[0]); }
    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, null, args); }
    static class_5250 method_43473() { return method_43470(""); }

    /** Plumbing (Yarn translatableWithFallback): a translation shown as the fallback when no language has the key. */
    static class_5250 translatableWithFallback(String key, String fallback) { return new class_5250(null, key, fallback, new Object[0]); }

    /** Plumbing: the English text of a translation key, or null (from every assets/NAMESPACE/lang/en_us.json on the class path). */
    static String translation(String key) { return class_5250.language().get(key); }

    class_5250 method_27661();
}
