// Stand-in for Minecraft's StringNbtReader (Yarn: nbt.StringNbtReader): parses SNBT text (what NbtElement.toString writes) back to NBT.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_2522 {
    private static final Pattern NUMBER = Pattern.compile("([-+]?(?:[0-9]+\\.?[0-9]*|\\.[0-9]+)(?:[eE][-+]?[0-9]+)?)([bBsSlLfFdD]?)");
    private final String s;
    private int pos;

    private class_2522(String s) { this.s = s; }

    public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
        class_2522 r = new class_2522(snbt);
        class_2520 value = r.value();
        r.ws();
        if (r.pos != snbt.length()) throw r.error("Trailing data found");
        if (!(value instanceof class_2487 c)) throw r.error("Expected compound tag");
        return c;
    }

    private CommandSyntaxException error(String message) { return new CommandSyntaxException(message, pos); }
    private void ws() { while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++; }
    private boolean peek(char c) { ws(); return pos < s.length() && s.charAt(pos) == c; }
    private void expect(char c) throws CommandSyntaxException { if (!peek(c)) throw error("Expected '" + c + "'"); pos++; }

    private class_2520 value() throws CommandSyntaxException {
        ws();
        if (pos >= s.length()) throw error("Expected value");
        char c = s.charAt(pos);
        if (c == '{') return compound();
        if (c == '[') return s.startsWith(";", pos + 2) && "BIL".indexOf(s.charAt(pos + 1)) >= 0 ? array() : list();
        if (c == '"' || c == '\'') return class_2520.of(quoted());
        String token = token();
        Matcher m = NUMBER.matcher(token);
        if (m.matches()) {
            String n = m.group(1);
            try {
                switch (m.group(2).toLowerCase()) {
                    case "b": return new class_2520.Value(class_2520.BYTE, Byte.parseByte(n));
                    case "s": return new class_2520.Value(class_2520.SHORT, Short.parseShort(n));
                    case "l": return class_2520.of(Long.parseLong(n));
                    case "f": return new class_2520.Value(class_2520.FLOAT, Float.parseFloat(n));
                    case "d": return new class_2520.Value(class_2520.DOUBLE, Double.parseDouble(n));
                    default: return n.matches("[-+]?[0-9]+") ? class_2520.of(Integer.parseInt(n)) : new class_2520.Value(class_2520.DOUBLE, Double.parseDouble(n));
                }
            } catch (NumberFormatException ignored) {}
        }
        if (token.equals("true") || token.equals("false")) return class_2520.of((byte) (token.equals("true") ? 1 : 0));
        return class_2520.of(token);
    }

    private String token() throws CommandSyntaxException {
        // Character.isLetterOrDigit also admits non-ASCII letters and digits, while Minecraft's
        // unquoted strings allow only ASCII letters, digits and the marks _ - . +.
        int start = pos;
        while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || "._+-".indexOf(s.charAt(pos)) >= 0)) pos++;
        if (pos == start) throw error("Expected value");
        return s.substring(start, pos);
    }

    private String quoted() throws CommandSyntaxException {
        char q = s.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == q) return sb.toString();
            // Any escaped character is taken literally here, whereas Minecraft accepts only a
            // backslash or the opening quote after a backslash and rejects other escapes.
            if (c == '\\') { if (pos >= s.length()) break; c = s.charAt(pos++); }
            sb.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private class_2487 compound() throws CommandSyntaxException {
        expect('{');
        class_2487 c = new class_2487();
        if (peek('}')) { pos++; return c; }
        do {
            ws();
            String key = pos < s.length() && (s.charAt(pos) == '"' || s.charAt(pos) == '\'') ? quoted() : token();
            expect(':');
            c.method_10566(key, value());
        } while (next('}'));
        return c;
    }

    private class_2499 list() throws CommandSyntaxException {
        expect('[');
        class_2499 l = new class_2499();
        if (peek(']')) { pos++; return l; }
        // Elements of mixed types are accepted here, while Minecraft rejects an element whose type
        // differs from the list's first element.
        do l.add(value()); while (next(']'));
        return l;
    }

    private class_2520 array() throws CommandSyntaxException {
        char kind = s.charAt(pos + 1);
        pos += 3;
        List<Number> values = new ArrayList<>();
        if (peek(']')) pos++;
        else do {
            class_2520 v = value();
            // Any numeric element is accepted and narrowed below, whereas Minecraft rejects an
            // element whose type does not match the array, such as 1b inside an [I; array.
            if (!(v instanceof class_2520.Value n) || !(n.value() instanceof Number num)) throw error("Expected a number in array");
            values.add(num);
        } while (next(']'));
        return switch (kind) {
            case 'B' -> { byte[] a = new byte[values.size()]; for (int i = 0; i < a.length; i++) a[i] = values.get(i).byteValue(); yield new class_2520.Value(class_2520.BYTE_ARRAY, a); }
            case 'I' -> class_2520.of(values.stream().mapToInt(Number::intValue).toArray());
            default -> new class_2520.Value(class_2520.LONG_ARRAY, values.stream().mapToLong(Number::longValue).toArray());
        };
    }

    /** After an element: true on ',' (another follows), false on the closing char. */
    private boolean next(char close) throws CommandSyntaxException {
        ws();
        if (peek(',')) { pos++; return true; }
        expect(close);
        return false;
    }
}
