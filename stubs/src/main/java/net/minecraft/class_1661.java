// Stand-in for Minecraft's PlayerInventory (Yarn: entity.player.PlayerInventory): 36 main slots (0-8 the hotbar), 4 armour (36-39), offhand (40).
package net.minecraft;

import java.util.Arrays;

public class class_1661 implements class_1263 {
    public final class_1657 field_7546;
    private final class_1799[] stacks = new class_1799[41];
    /** Plumbing: the hotbar slot in the main hand. */
    public int selectedSlot;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override public int method_5439() { return stacks.length; }
    @Override public class_1799 method_5438(int slot) { return stacks[slot]; }
    @Override public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack; }
    @Override public void method_5431() {}

    /** Plumbing: the stack in the main hand. */
    public class_1799 getMainHandStack() { return method_5438(selectedSlot); }

    /** Merges into stacks of the same item, then fills empty main slots; what does not fit stays in stack. True when all of it went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++)
            for (int i = 0; i < 36 && !stack.method_7960(); i++) {
                class_1799 here = method_5438(i);
                if (pass == 0 && !here.method_7960() && class_1799.method_31577(here, stack)) {
                    int n = Math.min(stack.method_7947(), here.method_7914() - here.method_7947());
                    here.method_7933(n);
                    stack.method_7934(n);
                } else if (pass == 1 && here.method_7960()) {
                    int n = Math.min(stack.method_7947(), stack.method_7914());
                    method_5447(i, stack.method_46651(n));
                    stack.method_7934(n);
                }
            }
        return stack.method_7960();
    }
}
