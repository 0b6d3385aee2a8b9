// Stand-in for Minecraft's HoverEvent (Yarn: text.HoverEvent): what hovering a chat text shows (a text).
package net.minecraft;

public record class_2568(class_5247<?> action, Object contents) {
    /** Stand-in for HoverEvent.Action. */
    public static final class class_5247<T> {
        public static final class_5247<class_2561> field_24342 = new class_5247<>("show_text");
        private final String name;

        private class_5247(String name) { this.name = name; }

        @Override public String toString() { return name; }
    }
}
