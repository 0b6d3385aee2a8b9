// Stand-in for Minecraft's ButtonWidget (Yarn: client.gui.widget.ButtonWidget): a clickable button running its press action.
package net.minecraft;

import java.util.function.Supplier;

public class class_4185 extends class_339 {
    public static final class_7841 field_40754 = Supplier::get;
    protected final class_4241 onPress;
    protected final class_7841 narrationSupplier;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narrationSupplier) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.narrationSupplier = narrationSupplier;
    }

    /** Plumbing: the button is pressed (clicked, or Enter while focused). */
    public void onPress() { onPress.onPress(this); }

    @Override public void onClick(double mouseX, double mouseY) { onPress(); }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || !focused || keyCode != 257 && keyCode != 32) return false;
        onPress();
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, field_22763 ? hovered ? 0xFF8080A0 : 0xFF606060 : 0xFF303030);
        method_49604(context, class_310.method_1551().field_1772, 2, field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }

    @FunctionalInterface
    public interface class_4241 { void onPress(class_4185 button); }

    /** NarrationSupplier: the narration of a button from its default narration. */
    @FunctionalInterface
    public interface class_7841 { class_5250 createNarrationMessage(Supplier<class_5250> textSupplier); }
}
