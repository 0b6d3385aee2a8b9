// Stand-in for Minecraft's ClickableWidget (Yarn: client.gui.widget.ClickableWidget): a widget with a message, hover, focus and an active flag.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_8021 {
    public boolean field_22763 = true;
    /** Plumbing: position, size, visibility, hover and focus. */
    protected int x, y, width, height;
    public boolean visible = true;
    protected boolean hovered, focused;
    private class_2561 message;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** Draws the message centred in the widget less the margin on each side, cut to fit. */
    protected void method_49604(class_332 context, class_327 textRenderer, int xMargin, int color) {
        int room = width - 2 * xMargin;
        String text = textRenderer.method_27523(message.getString(), room);
        context.method_51433(textRenderer, text, x + (width - textRenderer.method_1727(text)) / 2, y + (height - 8) / 2, color, true);
    }

    public void method_25355(class_2561 message) { this.message = message; }
    public class_2561 method_25369() { return message; }
    public boolean method_49606() { return hovered; }
    @Override public boolean method_25370() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }
    @Override public int method_46426() { return x; }
    @Override public int method_46427() { return y; }
    @Override public int method_25368() { return width; }
    @Override public int method_25364() { return height; }

    /** A left click inside an active, visible widget. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || !visible || button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    /** Plumbing: what a left click does. */
    public void onClick(double mouseX, double mouseY) {}
}
