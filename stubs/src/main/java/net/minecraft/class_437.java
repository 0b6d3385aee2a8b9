// Stand-in for Minecraft's Screen (Yarn: client.gui.screen.Screen): a full-window GUI with child widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789, field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Plumbing: MinecraftClient.setScreen shows the screen in a window of that (scaled) size: the widgets are made anew. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        drawables.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {}

    /** Plumbing: MinecraftClient.setScreen took this screen away. */
    public void removed() {}

    /** Plumbing: the title and the child elements (the console's `press` and `type` find widgets here). */
    public class_2561 getTitle() { return field_22785; }
    public List<class_364> children() { return Collections.unmodifiableList(children); }

    protected <T extends class_364 & class_4068> T method_37063(T child) {
        children.add(child);
        drawables.add(child);
        return child;
    }

    protected void method_48265(class_364 element) { setFocused(element); }

    /** Plumbing: moves the keyboard focus to that element. */
    public void setFocused(class_364 element) {
        if (focused != null) focused.setFocused(false);
        focused = element;
        if (element != null) element.setFocused(true);
    }

    public void method_25419() { field_22787.method_1507(null); }

    /** The background first, then the widgets. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 d : drawables) d.method_25394(context, mouseX, mouseY, delta);
    }

    /** The world behind the screen darkened. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /** The element clicked takes the focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : children) {
            if (child.method_25402(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        for (class_364 child : children) if (child.method_25401(mouseX, mouseY, horizontal, vertical)) return true;
        return false;
    }

    /** Escape closes the screen; other keys go to the focused element; a Tab it leaves moves the focus to the next active,
     *  visible widget (after the last, the first again). */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        if (focused != null && focused.method_25404(keyCode, scanCode, modifiers)) return true;
        if (keyCode != 258) return false;
        for (int i = 1; i <= children.size(); i++) {
            class_364 next = children.get((children.indexOf(focused) + i + children.size()) % children.size());
            if (next instanceof class_339 widget && widget.field_22763 && widget.visible) {
                setFocused(next);
                break;
            }
        }
        return false;
    }

    /** An item's tooltip: its name, then its lore lines. */
    public static List<class_2561> method_25408(class_310 client, class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7964());
        lines.addAll(stack.method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400());
        return lines;
    }
}
