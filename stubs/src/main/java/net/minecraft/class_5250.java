// Stand-in for Minecraft's MutableText (Yarn: text.MutableText): a literal or translatable text with a style and appended siblings.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.UnaryOperator;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Translations come only from each assets/<namespace>/lang/en_us.json file found on the classpath,
 * read once on first use by language() and then kept, whereas the game uses the chosen language
 * and reloads it with its resources.
 */
public class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Map<String, String> language;

    private final String literal, key, fallback;
    private final Object[] args;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, String fallback, Object[] args) {
        this.literal = literal; this.key = key; this.fallback = fallback;
        this.args = Arrays.stream(args).map(a -> a instanceof class_2561 ? a : String.valueOf(a)).toArray(); // plain arguments kept as their text
    }

    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }
    public class_5250 method_27693(String text) { return method_10852(class_2561.method_43470(text)); }
    public class_5250 method_10862(class_2583 style) { this.style = style; return this; }
    public class_5250 method_27692(class_124 formatting) { style = style.withFormatting(formatting); return this; }
    public class_5250 method_27695(class_124... formattings) { for (class_124 f : formattings) method_27692(f); return this; }
    public class_5250 method_27694(UnaryOperator<class_2583> styler) { style = styler.apply(style); return this; }

    @Override public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, fallback, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }


    /** Plumbing: the text of this part alone (without siblings). */
    public String ownString() {
        if (literal != null) return literal;
        String pattern = class_2561.translation(key);
        if (pattern == null) return fallback != null ? fallback : key;
        StringBuilder sb = new StringBuilder();
        Matcher m = ARG.matcher(pattern);
        int next = 0, last = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) { sb.append('%'); continue; }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            sb.append(index >= 0 && index < args.length ? argString(args[index]) : m.group());
        }
        return sb.append(pattern.substring(last)).toString();
    }

    private static String argString(Object arg) { return arg instanceof class_2561 t ? t.getString() : String.valueOf(arg); }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(ownString());
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }

    @Override public boolean equals(Object o) {
        return o instanceof class_5250 t && Objects.equals(literal, t.literal) && Objects.equals(key, t.key) && Objects.equals(fallback, t.fallback)
                && Arrays.equals(args, t.args) && style.equals(t.style) && siblings.equals(t.siblings);
    }

    @Override public int hashCode() { return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings); }

    /** Plumbing: the text as NBT (content, colour, bold, siblings), read back by fromNbt. */
    public static class_2487 toNbt(class_2561 text) {
        class_5250 t = (class_5250) text;
        class_2487 n = new class_2487();
        if (t.literal != null) n.method_10582("text", t.literal);
        else {
            n.method_10582("translate", t.key);
            if (t.fallback != null) n.method_10582("fallback", t.fallback);
            class_2499 with = new class_2499();
            for (Object a : t.args) {
                if (a instanceof class_2561 at) with.add(toNbt(at));
                else { class_2487 plain = new class_2487(); plain.method_10582("", (String) a); with.add(plain); } // {"": arg}: a plain argument
            }
            if (!with.isEmpty()) n.method_10566("with", with);
        }
        if (t.style.color() != null) n.method_10569("color", t.style.color());
        if (t.style.bold() != null) n.method_10556("bold", t.style.bold());
        if (!t.siblings.isEmpty()) {
            class_2499 extra = new class_2499();
            for (class_2561 s : t.siblings) extra.add(toNbt(s));
            n.method_10566("extra", extra);
        }
        return n;
    }

    public static class_5250 fromNbt(class_2520 element) {
        if (!(element instanceof class_2487 n)) return class_2561.method_43470(element == null ? "" : element.asString());
        class_5250 t;
        if (n.method_10545("translate")) {
            List<Object> args = new ArrayList<>();
            if (n.method_10545("with")) for (class_2520 a : (class_2499) n.get("with")) args.add(a instanceof class_2487 c && c.getSize() == 1 && c.method_10545("") ? c.method_10558("") : fromNbt(a));
            t = new class_5250(null, n.method_10558("translate"), n.method_10545("fallback") ? n.method_10558("fallback") : null, args.toArray());
        } else t = class_2561.method_43470(n.method_10558("text"));
        if (n.method_10545("color")) t.style = t.style.method_36139(n.method_10550("color"));
        if (n.method_10545("bold")) t.style = t.style.withBold(n.method_10577("bold"));
        if (n.method_10545("extra")) for (class_2520 s : (class_2499) n.get("extra")) t.siblings.add(fromNbt(s));
        return t;
    }

    static synchronized Map<String, String> language() {
        if (language == null) language = loadLanguage();
        return language;
    }

    private static Map<String, String> loadLanguage() {
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = class_2561.class.getClassLoader();
        Set<String> roots = new LinkedHashSet<>();
        for (String probe : List.of("assets", "fabric.mod.json", "META-INF/MANIFEST.MF")) {
            try {
                for (URL u : Collections.list(cl.getResources(probe))) {
                    String s = u.toString();
                    roots.add(s.substring(0, s.length() - probe.length()));
                }
            } catch (Exception ignored) {}
        }
        for (String root : roots) {
            try {
                if (root.startsWith("jar:file:")) {
                    try (JarFile jar = new JarFile(Paths.get(URI.create(root.substring(4, root.length() - 2))).toFile())) {
                        for (var e : Collections.list(jar.entries()))
                            if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) read(jar.getInputStream(e), map);
                    }
                } else if (root.startsWith("file:")) {
                    Path assets = Paths.get(URI.create(root)).resolve("assets");
                    if (!Files.isDirectory(assets)) continue;
                    try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
                        for (Path ns : namespaces) {
                            Path lang = ns.resolve("lang/en_us.json");
                            if (Files.isRegularFile(lang)) read(Files.newInputStream(lang), map);
                        }
                    }
                }
            } catch (Exception ignored) {}
        }
        return map;
    }

    private static void read(java.io.InputStream in, Map<String, String> map) throws java.io.IOException {
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(reader).getAsJsonObject();
            for (var e : o.entrySet()) map.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
