/*
 * Client screen with two information panels, one per menu slot 0 and 1, each titled with its
 * stack's name and filled with the stack's wrapped lore.
 */
package net.melvoro.veconomie.gui;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public class TaxInfoScreen extends CardMenuScreen<TaxInfoMenu> {
    public TaxInfoScreen(TaxInfoMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        action(8, 10, 201, 94, "gui.veconomie.market.back");
    }

    @Override
    protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
        super.method_2388(guiGraphics, mouseX, mouseY);
        int[] tops = {47, 107};
        // The first panel spans y 47 to 101 and the second spans 107 to 196.
        int[] heights = {54, 89};
        for (int i = 0; i < 2; i++) {
            class_1799 stack = field_2797.method_7611(i).method_7677();
            ThemedPanelRenderer.panel(guiGraphics, 10, tops[i], 290, heights[i], -2588);
            ThemedPanelRenderer.drawIcon(guiGraphics, i == 0 ? ThemeIcons.ICON_TAX_RATES : ThemeIcons.ICON_INFO, 25, tops[i] + 13, 28);
            lines(guiGraphics, stack.method_7964(), 52, tops[i] + 7, 238, 1, -7591620);
            int y = tops[i] + 22;
            for (class_2561 line : stack.method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400()) {
                for (class_5481 row : field_22793.method_1728(plain(line), 238)) {
                    // A row is drawn only if it ends at least 4 pixels above the panel bottom, so
                    // the first panel fits 2 lore rows (y 69 and 79) and the second fits 6.
                    // Because y only grows, one cut row stops the rest of that panel.
                    if (y + 9 > tops[i] + heights[i] - 4) {
                        break;
                    }
                    guiGraphics.method_51430(field_22793, row, 52, y, -11981518, false);
                    y += 10;
                }
            }
        }
    }
}
