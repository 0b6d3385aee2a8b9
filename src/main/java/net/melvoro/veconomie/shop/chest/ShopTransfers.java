/*
 * Moves items that match a template between lists of stacks taken from inventories, and writes
 * such lists back. snapshot reads the first size slots of an inventory into a new list, and apply
 * sets each slot from a list and then calls method_5431 on the inventory. count and move match
 * stacks with class_1799.method_31577 against the template. move changes the stacks and entries of
 * the lists it is given.
 */
package net.melvoro.veconomie.shop.chest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1799;

public final class ShopTransfers {
    private ShopTransfers() {}

    public static List<class_1799> snapshot(class_1263 inventory, int size) {
        var result = new ArrayList<class_1799>();
        for (int i = 0; i < size; i++) result.add(inventory.method_5438(i).method_7972());
        return result;
    }

    public static void apply(class_1263 inventory, List<class_1799> stacks) {
        for (int i = 0; i < stacks.size(); i++) inventory.method_5447(i, stacks.get(i).method_7972());
        inventory.method_5431();
    }

    public static int count(List<class_1799> stacks, class_1799 template) {
        int count = 0;
        for (var stack : stacks) if (class_1799.method_31577(stack, template)) count += stack.method_7947();
        return count;
    }

    /**
     * Both sides are checked before anything is touched. The source must hold count matching
     * items. The target's room counts template.method_7914() for each empty stack and the
     * remaining space of each matching stack. Items are then taken from the earliest matching
     * source stacks, and added in two passes: pass 0 tops up matching stacks, and pass 1 fills
     * empty slots with template.method_46651 stacks. Example: 100 items, one matching stack with
     * room 10 and two empties at 64 give capacity 138; the passes add 10, then 64, then 26.
     */
    public static boolean move(List<class_1799> from, List<class_1799> to, class_1799 template, int count) {
        if (count <= 0 || count(from, template) < count) return false;
        int capacity = 0;
        for (var stack : to) {
            if (stack.method_7960()) capacity += template.method_7914();
            else if (class_1799.method_31577(stack, template)) capacity += Math.max(0, stack.method_7914() - stack.method_7947());
        }
        if (capacity < count) return false;
        int remaining = count;
        for (var stack : from) {
            if (!class_1799.method_31577(stack, template)) continue;
            int take = Math.min(remaining, stack.method_7947());
            stack.method_7934(take);
            remaining -= take;
            if (remaining == 0) break;
        }
        remaining = count;
        for (int pass = 0; pass < 2; pass++) for (int i = 0; i < to.size(); i++) {
            var stack = to.get(i);
            if (pass == 0 && !stack.method_7960() && class_1799.method_31577(stack, template)) {
                int add = Math.min(remaining, Math.max(0, stack.method_7914() - stack.method_7947()));
                stack.method_7933(add);
                remaining -= add;
            } else if (pass == 1 && stack.method_7960()) {
                int add = Math.min(remaining, template.method_7914());
                to.set(i, template.method_46651(add));
                remaining -= add;
            }
            if (remaining == 0) return true;
        }
        // This is reached only if the passes end with items left over, after the source has
        // already been reduced.
        throw new IllegalStateException("Capacity preflight disagreed with transfer");
    }
}
