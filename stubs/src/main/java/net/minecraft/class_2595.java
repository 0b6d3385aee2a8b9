// Stand-in for Minecraft's ChestBlockEntity (Yarn: block.entity.ChestBlockEntity): a chest's 27 item slots.
package net.minecraft;

import java.util.Arrays;

public class class_2595 extends class_2586 implements class_8934 {
    private final class_1799[] items = new class_1799[27];

    public class_2595(class_2338 pos, class_2680 state) {
        super(class_2591.CHEST, pos, state);
        Arrays.fill(items, class_1799.field_8037);
    }

    @Override public int method_5439() { return items.length; }
    @Override public boolean method_5442() { return Arrays.stream(items).allMatch(class_1799::method_7960); }
    @Override public class_1799 method_5438(int slot) { return items[slot]; }
    @Override public void method_5447(int slot, class_1799 stack) { items[slot] = stack; method_5431(); }
    @Override public void method_5448() { Arrays.fill(items, class_1799.field_8037); }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {
        class_2499 list = new class_2499();
        for (int i = 0; i < items.length; i++) {
            if (items[i].method_7960()) continue;
            class_2487 slot = new class_2487();
            slot.method_10569("Slot", i);
            slot.method_10566("item", items[i].method_57358(lookup));
            list.add(slot);
        }
        nbt.method_10566("Items", list);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {
        Arrays.fill(items, class_1799.field_8037);
        class_2499 list = nbt.method_10554("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 slot = list.method_10602(i);
            // The slot index is not checked, so a bad one throws. Minecraft reads a byte Slot,
            // skips slots out of range and keeps item fields in the slot compound itself.
            items[slot.method_10550("Slot")] = class_1799.method_57360(lookup, slot.method_10562("item")).orElse(class_1799.field_8037);
        }
    }
}
