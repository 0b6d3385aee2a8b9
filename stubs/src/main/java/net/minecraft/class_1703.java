// Stand-in for Minecraft's ScreenHandler (Yarn: screen.ScreenHandler): a menu's slots, int properties and cursor stack, and the default clicks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.Integrated;

public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.of();
    public final int field_7763;
    private final class_3917<?> type;
    private final List<class_3915> properties = new ArrayList<>();
    private final List<class_1712> listeners = new ArrayList<>();
    private class_1799 cursor = class_1799.field_8037;
    /** Plumbing: the server player the menu is open for (set by openHandledScreen); null on a client. */
    public class_3222 owner;
    /** Plumbing: the title it was opened with (the console's `menu` verb prints it). */
    public class_2561 title = class_2561.method_43473();

    protected class_1703(class_3917<?> type, int syncId) { this.type = type; this.field_7763 = syncId; }

    /** Plumbing: the menu's type (null for the player's own menu). */
    public class_3917<?> getType() { return type; }

    /** Plumbing: the int properties, in the order added. */
    public List<class_3915> properties() { return properties; }

    public class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    public class_1735 method_7611(int index) { return field_7761.get(index); }

    public class_3915 method_17362(class_3915 property) {
        properties.add(property);
        return property;
    }

    public void method_17360(class_3913 delegate) {
        for (int i = 0; i < delegate.method_17389(); i++) {
            int index = i;
            method_17362(new class_3915() {
                @Override public int method_17407() { return delegate.method_17390(index); }
                @Override public void method_17404(int value) { delegate.method_17391(index, value); }
            });
        }
    }

    public void method_7596(class_1712 listener) {
        listeners.add(listener);
        method_7623();
    }

    /** Sends the contents to the owner's client. */
    public void method_7623() { if (owner != null) Integrated.sync(owner, this); }
    public void method_34252() { method_7623(); }

    public class_1799 method_34255() { return cursor; }
    public void method_34254(class_1799 stack) { cursor = stack; }

    public abstract boolean method_7597(class_1657 player);
    public abstract class_1799 method_7601(class_1657 player, int index);

    /** Puts stack into slots start..end-1 (backwards when fromLast): first onto stacks of the same item, then into empty slots. True when any moved. */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++)
            for (int k = start; k < end && !stack.method_7960(); k++) {
                class_1735 slot = field_7761.get(fromLast ? end - 1 - (k - start) : k);
                class_1799 here = slot.method_7677();
                if (pass == 0 && !here.method_7960() && class_1799.method_31577(here, stack)) {
                    int n = Math.min(stack.method_7947(), here.method_7914() - here.method_7947());
                    if (n <= 0) continue;
                    here.method_7933(n);
                    stack.method_7934(n);
                    slot.method_7668();
                    moved = true;
                } else if (pass == 1 && here.method_7960() && slot.method_7680(stack)) {
                    slot.method_53512(stack.method_46651(Math.min(stack.method_7947(), stack.method_7914())));
                    stack.method_7934(slot.method_7677().method_7947());
                    moved = true;
                }
            }
        return moved;
    }

    /** PICKUP: left click takes, puts down, merges or swaps the whole stack; right click takes half or puts one. QUICK_MOVE: quickMove. */
    public void method_7593(int index, int button, class_1713 action, class_1657 player) {
        if (index < 0 || index >= field_7761.size()) return;
        class_1735 slot = field_7761.get(index);
        if (action == class_1713.QUICK_MOVE && slot.method_7674(player)) method_7601(player, index);
        if (action != class_1713.field_7790) return;
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) {
            if (cursor.method_7960() || !slot.method_7680(cursor)) return;
            int n = button == 0 ? cursor.method_7947() : 1;
            slot.method_53512(cursor.method_46651(n));
            cursor.method_7934(n);
        } else if (slot.method_7674(player)) {
            if (cursor.method_7960()) {
                int n = button == 0 ? stack.method_7947() : (stack.method_7947() + 1) / 2;
                cursor = stack.method_46651(n);
                stack.method_7934(n);
                if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
                slot.method_7667(player, cursor);
            } else if (slot.method_7680(cursor)) {
                if (class_1799.method_31577(stack, cursor)) {
                    int n = Math.min(button == 0 ? cursor.method_7947() : 1, stack.method_7914() - stack.method_7947());
                    stack.method_7933(n);
                    cursor.method_7934(n);
                } else {
                    slot.method_53512(cursor);
                    cursor = stack;
                }
            }
        }
        slot.method_7668();
    }

    /** The cursor stack goes back into the player's inventory (dropped when it does not fit). */
    public void method_7595(class_1657 player) {
        if (cursor.method_7960()) return;
        if (!player.method_31548().method_7394(cursor)) player.method_7328(cursor, false);
        cursor = class_1799.field_8037;
    }
}
