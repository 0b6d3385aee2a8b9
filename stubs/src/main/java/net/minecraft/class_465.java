// Stand-in for Minecraft's HandledScreen (Yarn: client.gui.screen.ingame.HandledScreen): the screen of a menu, its slots drawn at x,y.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected int field_2792 = 176, field_2779 = 166;
    protected int field_2776, field_2800;
    protected class_1735 field_2787;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    /** Plumbing: the client's menu this screen shows. */
    public T getHandler() { return field_2797; }

    /** Centres the background in the window. */
    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    /** Background and widgets, then (relative to x,y) the slots, the hovered slot and the foreground, then the cursor stack. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51448().method_22903();
        context.method_51448().method_46416(field_2776, field_2800, 0);
        field_2787 = null;
        for (class_1735 slot : field_2797.field_7761) {
            method_2385(context, slot);
            if (method_2378(slot.field_7873, slot.field_7872, 16, 16, mouseX, mouseY)) {
                field_2787 = slot;
                context.method_25294(slot.field_7873, slot.field_7872, slot.field_7873 + 16, slot.field_7872 + 16, 0x80FFFFFF);
            }
        }
        method_2388(context, mouseX, mouseY);
        context.method_51448().method_22909();
        class_1799 cursor = field_2797.method_34255();
        if (!cursor.method_7960()) context.method_51427(cursor, mouseX - 8, mouseY - 8);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    /** The title, in the window's top left corner. */
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, 8, 6, 0x404040, false);
    }

    /** The slot's stack and, above one, its count. */
    protected void method_2385(class_332 context, class_1735 slot) {
        class_1799 stack = slot.method_7677();
        context.method_51427(stack, slot.field_7873, slot.field_7872);
        if (stack.method_7947() > 1) {
            String count = String.valueOf(stack.method_7947());
            context.method_51433(field_22793, count, slot.field_7873 + 17 - field_22793.method_1727(count), slot.field_7872 + 9, 0xFFFFFF, true);
        }
    }

    /** The hovered slot's item tooltip, when the cursor holds nothing. */
    protected void method_2380(class_332 context, int mouseX, int mouseY) {
        if (field_2797.method_34255().method_7960() && field_2787 != null && field_2787.method_7681())
            context.method_51446(field_22793, field_2787.method_7677(), mouseX, mouseY);
    }

    /** Whether the point is in that rectangle given relative to the screen's x,y. */
    protected boolean method_2378(int x, int y, int width, int height, double pointX, double pointY) {
        pointX -= field_2776;
        pointY -= field_2800;
        return pointX >= x - 1 && pointX < x + width + 1 && pointY >= y - 1 && pointY < y + height + 1;
    }

    /** Sends the click to the server's menu, as the game's click packet does; the server syncs the result back. */
    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        if (slot != null) slotId = slot.field_7874;
        if (field_22787 != null && field_22787.field_1724 != null)
            field_22787.field_1724.field_3944.clickSlot(field_2797.field_7763, slotId, button, actionType);
    }

    /** Plumbing: the player clicks that slot of the menu (the console's `click` when a client is attached). */
    public void clickSlot(int slotId, int button, class_1713 actionType) {
        method_2383(slotId >= 0 && slotId < field_2797.field_7761.size() ? field_2797.method_7611(slotId) : null, slotId, button, actionType);
    }

    /** Widgets first, then a slot under the mouse is picked up. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        for (class_1735 slot : field_2797.field_7761) {
            if (method_2378(slot.field_7873, slot.field_7872, 16, 16, mouseX, mouseY)) {
                method_2383(slot, slot.field_7874, button, class_1713.field_7790);
                return true;
            }
        }
        return false;
    }
}
