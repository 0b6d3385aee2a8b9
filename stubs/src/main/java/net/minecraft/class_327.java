// Stand-in for Minecraft's TextRenderer (Yarn: client.font.TextRenderer): a fixed-width font: every character 6 wide, lines 9 high.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int CHAR_WIDTH = 6;
    public final int fontHeight = 9;

    /** Plumbing: the text without its § formatting codes (they take no room). */
    public static String strip(String s) { return s.replaceAll("§.?", ""); }

    public int method_1727(String text) { return text == null ? 0 : strip(text).length() * CHAR_WIDTH; }

    /** The longest start of the text that fits the width. */
    public String method_27523(String text, int width) {
        int room = Math.max(0, width / CHAR_WIDTH), shown = 0, i = 0;
        for (; i < text.length(); i++) {
            if (text.charAt(i) == '§') { i++; continue; }
            if (shown == room) break;
            shown++;
        }
        return text.substring(0, Math.min(i, text.length()));
    }

    /** The text broken into lines that fit the width, at spaces where it can, at explicit line breaks always. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        int room = Math.max(1, width / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : strip(text.getString()).split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > room) {
                int cut = rest.lastIndexOf(' ', room);
                if (cut <= 0) cut = room;
                lines.add(ordered(rest.substring(0, cut)));
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(ordered(rest));
        }
        return lines;
    }

    /** Plumbing: a line of plain text as an OrderedText, and back. */
    public static class_5481 ordered(String line) { return class_5481.of(line); }
    public static String string(class_5481 text) { return text.asString(); }
}
