// Stand-in for Minecraft's NbtList (Yarn: nbt.NbtList): a list of NBT values of one type.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    @Override public byte getType() { return LIST; }
    /** Plumbing (Yarn getHeldType): the type of the elements (0 when empty). */
    public byte getHeldType() { return items.isEmpty() ? 0 : items.get(0).getType(); }

    @Override public class_2499 copy() { class_2499 l = new class_2499(); for (class_2520 e : items) l.items.add(e.copy()); return l; }

    @Override public class_2520 get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    @Override public void add(int i, class_2520 e) { items.add(i, e); }
    @Override public class_2520 set(int i, class_2520 e) { return items.set(i, e); }
    @Override public class_2520 remove(int i) { return items.remove(i); }

    /** getCompound: the compound at i, or an empty one when out of range or not a compound. */
    public class_2487 method_10602(int i) { return i >= 0 && i < items.size() && items.get(i) instanceof class_2487 c ? c : new class_2487(); }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(getHeldType());
        out.writeInt(items.size());
        for (class_2520 e : items) e.write(out);
    }

    @Override public String toString() { StringJoiner j = new StringJoiner(",", "[", "]"); for (class_2520 e : items) j.add(e.toString()); return j.toString(); }
}
