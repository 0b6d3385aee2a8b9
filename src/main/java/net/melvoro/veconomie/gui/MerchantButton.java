/*
 * Button drawn on a themed panel, showing a 16-pixel icon and a trimmed label when icon() returns
 * one, or the standard label otherwise.
 */
package net.melvoro.veconomie.gui;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public class MerchantButton extends class_4185 {
    public MerchantButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        super(x, y, width, height, message, onPress, field_40754);
    }

    /**
     * Subclasses override this to supply an icon; null keeps the text-only layout.
     */
    protected class_2960 icon() {
        return null;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Inactive takes the first color; active takes the second unless hovered or focused, which
        // take the third.
        int color = !field_22763 ? -8955558 : !method_49606() && !method_25370() ? -7591620 : -4765871;
        ThemedPanelRenderer.panel(context, method_46426(), method_46427(), method_25368(), method_25364(), color);
        class_327 font = class_310.method_1551().field_1772;
        class_2960 icon = icon();
        if (icon == null) {
            method_49604(context, font, 2, -2588);
        } else {
            // Icon sits 4 px from the left and is centered vertically: a height of 20 puts it 2 px
            // down.
            ThemedPanelRenderer.drawIcon(context, icon, method_46426() + 4, method_46427() + (method_25364() - 16) / 2, 16);
            // Label starts at x + 24 and is trimmed to width minus 28, e.g. 72 px for a 100-wide
            // button.
            if (method_25368() > 42) {
                context.method_51433(font, font.method_27523(method_25369().getString(), method_25368() - 28), method_46426() + 24, method_46427() + (method_25364() - 9) / 2, -2588, false);
            }
        }
    }
}
