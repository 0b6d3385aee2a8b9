// Stand-in for Minecraft's Formatting (Yarn: util.Formatting): the chat colours and styles the mod uses, with their § code.
package net.minecraft;

public enum class_124 {
    field_1075('b', 0x55FFFF), field_1060('a', 0x55FF55), field_1065('6', 0xFFAA00), field_1068('f', 0xFFFFFF),
    field_1080('7', 0xAAAAAA), field_1063('8', 0x555555), field_1076('d', 0xFF55FF), field_1079('4', 0xAA0000),
    field_1067('l', null);

    private final char code;
    private final Integer color;

    class_124(char code, Integer color) { this.code = code; this.color = color; }

    /** Plumbing: the RGB colour (null for a style such as bold). */
    public Integer colorValue() { return color; }
    public boolean isColor() { return color != null; }

    @Override public String toString() { return "\u00a7" + code; }
}
