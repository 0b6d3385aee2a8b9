// Stand-in plumbing (no Minecraft counterpart of this name): a plain container menu, the container's slots then the player's 27 + 9 hotbar slots.
package net.minecraft;

public class ContainerMenu extends class_1703 {
    private final int containerSize;

    public ContainerMenu(int syncId, class_1661 playerInv, class_1263 inventory) {
        super(null, syncId);
        containerSize = inventory.method_5439();
        for (int i = 0; i < containerSize; i++) method_7621(new class_1735(inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        for (int i = 0; i < 36; i++) method_7621(new class_1735(playerInv, (i + 9) % 36, 8 + i % 9 * 18, 30 + (containerSize + 8) / 9 * 18 + i / 9 * 18));
    }

    @Override public boolean method_7597(class_1657 player) { return true; }

    /** Moves the slot's stack from the container to the player's slots, or back. */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = method_7611(index);
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) return class_1799.field_8037;
        class_1799 original = stack.method_7972();
        boolean moved = index < containerSize ? method_7616(stack, containerSize, field_7761.size(), true) : method_7616(stack, 0, containerSize, false);
        if (!moved) return class_1799.field_8037;
        if (stack.method_7960()) slot.method_53512(class_1799.field_8037); else slot.method_7668();
        return original;
    }
}
