// Stand-in for Minecraft's OrderedText (Yarn: text.OrderedText): one laid-out line of text (e.g. a wrapped line), kept as its string.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    /** Plumbing: the characters of the line (§ codes as written). */
    String asString();

    static class_5481 of(String s) { return () -> s; }
}
