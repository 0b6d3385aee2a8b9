// Stand-in for Minecraft's NbtCompound (Yarn: nbt.NbtCompound): named NBT values; typed getters answer 0/""/empty when absent.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.*;

public class class_2487 implements class_2520 {
    /**
     * Keys keep insertion order here, so write() and toString() list entries in the order they
     * were put; Minecraft backs its compound with a HashMap, which has no set order.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    @Override public byte getType() { return COMPOUND; }

    @Override public class_2487 copy() {
        class_2487 c = new class_2487();
        entries.forEach((k, v) -> c.entries.put(k, v.copy()));
        return c;
    }

    /** Plumbing (Yarn get, getSize). */
    public class_2520 get(String key) { return entries.get(key); }
    public int getSize() { return entries.size(); }

    private Number num(String key) { return entries.get(key) instanceof class_2520.Value v ? v.number() : 0; }
    private Object raw(String key) { return entries.get(key) instanceof class_2520.Value v ? v.value() : null; }

    /**
     * A null element throws NullPointerException from requireNonNull here, whereas Minecraft's
     * compound throws IllegalArgumentException naming the key.
     */
    public class_2520 method_10566(String key, class_2520 element) { return entries.put(key, Objects.requireNonNull(element)); }
    public void method_10569(String key, int value) { entries.put(key, class_2520.of(value)); }
    public void method_10544(String key, long value) { entries.put(key, class_2520.of(value)); }
    public void method_10556(String key, boolean value) { entries.put(key, class_2520.of((byte) (value ? 1 : 0))); }
    public void method_10582(String key, String value) { entries.put(key, class_2520.of(value)); }
    public void method_10539(String key, int[] value) { entries.put(key, class_2520.of(value)); }
    public void method_25927(String key, UUID uuid) {
        long hi = uuid.getMostSignificantBits(), lo = uuid.getLeastSignificantBits();
        method_10539(key, new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }

    public boolean method_10545(String key) { return entries.containsKey(key); }
    public void method_10551(String key) { entries.remove(key); }
    public Set<String> method_10541() { return entries.keySet(); }

    public int method_10550(String key) { return num(key).intValue(); }
    public long method_10537(String key) { return num(key).longValue(); }
    public boolean method_10577(String key) { return num(key).byteValue() != 0; }
    public String method_10558(String key) { return raw(key) instanceof String s ? s : ""; }
    public int[] method_10561(String key) { return raw(key) instanceof int[] a ? a : new int[0]; }
    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }

    /** getList: the list under key if its elements have that type (or it is empty), else an empty list. */
    public class_2499 method_10554(String key, int type) {
        return entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.getHeldType() == type) ? l : new class_2499();
    }

    public boolean method_25928(String key) { return raw(key) instanceof int[] a && a.length == 4; }
    public UUID method_25926(String key) {
        int[] a = method_10561(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override public void write(DataOutput out) throws IOException {
        for (var e : entries.entrySet()) {
            out.writeByte(e.getValue().getType());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        entries.forEach((k, v) -> j.add((k.matches("[A-Za-z0-9._+-]+") ? k : class_2520.quote(k)) + ":" + v));
        return j.toString();
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }
}
