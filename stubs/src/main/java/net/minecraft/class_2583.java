// Stand-in for Minecraft's Style (Yarn: text.Style): colour, bold, click and hover of a text.
package net.minecraft;

public record class_2583(Integer color, Boolean bold, class_2558 clickEvent, class_2568 hoverEvent) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null);

    public class_2583 method_10949(class_2568 hover) { return new class_2583(color, bold, clickEvent, hover); }
    public class_2583 method_10958(class_2558 click) { return new class_2583(color, bold, click, hoverEvent); }
    public class_2583 method_10977(class_124 formatting) { return formatting == null ? this : new class_2583(formatting.colorValue(), bold, clickEvent, hoverEvent); }
    public class_2583 method_36139(int rgb) { return new class_2583(rgb & 0xFFFFFF, bold, clickEvent, hoverEvent); }

    /** Plumbing (Yarn withFormatting): a colour sets the colour, bold sets bold. */
    public class_2583 withFormatting(class_124 f) { return f.isColor() ? method_10977(f) : new class_2583(color, true, clickEvent, hoverEvent); }

    public class_2583 withBold(Boolean b) { return new class_2583(color, b, clickEvent, hoverEvent); }

    public boolean isEmpty() { return equals(field_24360); }
}
