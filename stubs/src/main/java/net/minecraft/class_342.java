// Stand-in for Minecraft's TextFieldWidget (Yarn: client.gui.widget.TextFieldWidget): an editable line of text.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> textPredicate = s -> true;
    private Consumer<String> changedListener;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    /** Replaces the text, cut to the maximum length; ignored when the predicate refuses it. */
    public void method_1852(String text) {
        if (!textPredicate.test(text)) return;
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    public String method_1882() { return text; }
    public void method_1863(Consumer<String> listener) { changedListener = listener; }
    public void method_1890(Predicate<String> predicate) { textPredicate = predicate; }
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text.substring(0, maxLength));
    }

    @Override public void onClick(double mouseX, double mouseY) { focused = true; }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        int ty = y + (height - 8) / 2;
        // Only the start of the text that fits is drawn, with no cursor, whereas Minecraft scrolls
        // the text to keep its cursor in view.
        if (text.isEmpty() && placeholder != null) context.method_51439(textRenderer, placeholder, x + 4, ty, 0x707070, true);
        else context.method_51433(textRenderer, textRenderer.method_27523(text, width - 8), x + 4, ty, 0xE0E0E0, true);
    }
}
