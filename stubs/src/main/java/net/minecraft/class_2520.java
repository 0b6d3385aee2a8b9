// Stand-in for Minecraft's NbtElement (Yarn: nbt.NbtElement): an NBT value; toString() is its SNBT text, write() its binary form.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

public interface class_2520 {
    byte BYTE = 1, SHORT = 2, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6, BYTE_ARRAY = 7, STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11, LONG_ARRAY = 12;

    /** Plumbing (Yarn getType, copy, asString, write). */
    byte getType();
    class_2520 copy();
    default String asString() { return toString(); }
    void write(DataOutput out) throws IOException;

    static class_2520 of(String s) { return new Value(STRING, s); }
    static class_2520 of(int i) { return new Value(INT, i); }
    static class_2520 of(long l) { return new Value(LONG, l); }
    static class_2520 of(byte b) { return new Value(BYTE, b); }
    /**
     * The array is cloned here, so later writes to the caller's array do not show in the element;
     * Minecraft's int-array element keeps the array it is given.
     */
    static class_2520 of(int[] a) { return new Value(INT_ARRAY, a.clone()); }

    static class_2520 read(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT too deep");
        switch (type) {
            case BYTE: return new Value(type, in.readByte());
            case SHORT: return new Value(type, in.readShort());
            case INT: return new Value(type, in.readInt());
            case LONG: return new Value(type, in.readLong());
            case FLOAT: return new Value(type, in.readFloat());
            case DOUBLE: return new Value(type, in.readDouble());
            case STRING: return new Value(type, in.readUTF());
            case BYTE_ARRAY: { byte[] a = new byte[in.readInt()]; in.readFully(a); return new Value(type, a); }
            case INT_ARRAY: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new Value(type, a); }
            case LONG_ARRAY: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new Value(type, a); }
            case LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) list.add(read(elementType, in, depth + 1));
                return list;
            }
            case COMPOUND: {
                class_2487 c = new class_2487();
                for (byte t; (t = in.readByte()) != 0; ) { String k = in.readUTF(); c.method_10566(k, read(t, in, depth + 1)); }
                return c;
            }
            default: throw new IOException("Unknown NBT type " + type);
        }
    }

    /** A number, string or array value. */
    final class Value implements class_2520 {
        private final byte type;
        private final Object value;

        Value(byte type, Object value) { this.type = type; this.value = value; }

        @Override public byte getType() { return type; }
        @Override public class_2520 copy() {
            return switch (value) { case byte[] a -> new Value(type, a.clone()); case int[] a -> new Value(type, a.clone()); case long[] a -> new Value(type, a.clone()); default -> this; };
        }
        public Object value() { return value; }
        public Number number() { return value instanceof Number n ? n : 0; }
        @Override public String asString() { return value instanceof String s ? s : toString(); }

        @Override public void write(DataOutput out) throws IOException {
            switch (value) {
                case Byte b -> out.writeByte(b);
                case Short s -> out.writeShort(s);
                case Integer i -> out.writeInt(i);
                case Long l -> out.writeLong(l);
                case Float f -> out.writeFloat(f);
                case Double d -> out.writeDouble(d);
                case String s -> out.writeUTF(s);
                case byte[] a -> { out.writeInt(a.length); out.write(a); }
                case int[] a -> { out.writeInt(a.length); for (int i : a) out.writeInt(i); }
                case long[] a -> { out.writeInt(a.length); for (long l : a) out.writeLong(l); }
                default -> throw new IOException("bad NBT value " + value);
            }
        }

        @Override public String toString() {
            return switch (value) {
                case Byte b -> b + "b";
                case Short s -> s + "s";
                case Long l -> l + "L";
                case Float f -> f + "f";
                case Double d -> d + "d";
                case String s -> quote(s);
                case byte[] a -> join("[B;", Arrays.toString(a), "b");
                case int[] a -> join("[I;", Arrays.toString(a), "");
                case long[] a -> join("[L;", Arrays.toString(a), "L");
                default -> String.valueOf(value);
            };
        }

        private static String join(String head, String list, String suffix) {
            String body = list.substring(1, list.length() - 1);
            return head + (body.isEmpty() ? "" : String.join(",", Arrays.stream(body.split(", ")).map(x -> x + suffix).toList())) + "]";
        }

        @Override public boolean equals(Object o) { return o instanceof Value v && v.type == type && Objects.deepEquals(v.value, value); }
        @Override public int hashCode() { return Arrays.deepHashCode(new Object[]{type, value}); }
    }

    /**
     * This always uses double quotes and escapes any double quote inside. Minecraft switches to
     * single quotes when the first quote mark in the string is a double quote.
     */
    static String quote(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
