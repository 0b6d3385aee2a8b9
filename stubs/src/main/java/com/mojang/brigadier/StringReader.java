// Stand-in for Mojang Brigadier's StringReader: a cursor over the command input that argument types read from.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Function;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    /** An exception pointing at the current cursor of this input. */
    public CommandSyntaxException error(String message) { return new CommandSyntaxException(message, cursor); }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) cursor++;
        return string.substring(start, cursor);
    }

    /** Reads "..." or '...' with \\ and \<quote> escapes. */
    public String readQuotedString() throws CommandSyntaxException {
        // With no input left this throws, unlike Brigadier's readQuotedString, which returns an
        // empty string.
        if (!canRead() || peek() != '"' && peek() != '\'') throw error("Expected quote to start a string");
        char quote = read();
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == '\\' && canRead()) {
                char e = read();
                if (e != quote && e != '\\') { cursor--; throw error("Invalid escape sequence '" + e + "' in quoted string"); }
                out.append(e);
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    public int readInt() throws CommandSyntaxException { return readNumber("integer", Integer::parseInt); }
    public long readLong() throws CommandSyntaxException { return readNumber("long", Long::parseLong); }
    public double readDouble() throws CommandSyntaxException { return readNumber("double", Double::parseDouble); }

    private <T> T readNumber(String kind, Function<String, T> parser) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && ("0123456789.-".indexOf(peek()) >= 0)) cursor++;
        String text = string.substring(start, cursor);
        if (text.isEmpty()) throw error("Expected " + kind);
        try {
            return parser.apply(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid " + kind + " '" + text + "'");
        }
    }
}
