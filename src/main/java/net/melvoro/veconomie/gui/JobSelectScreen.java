/*
 * Client screen showing four job cards in a two-by-two grid from menu slots 0 to 3. Previous, back
 * and next actions sit on slots 4, 8 and 12, and the current page number comes from the menu.
 */
package net.melvoro.veconomie.gui;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;

public class JobSelectScreen extends CardMenuScreen<JobSelectMenu> {
    public JobSelectScreen(JobSelectMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        for (int i = 0; i < 4; i++) {
            // The column comes from i % 2 and the row from i / 2, so slot 3 lands at (158, 121).
            card(i, 10 + (i % 2) * 148, 48 + (i / 2) * 73, 142, 68, null, class_2561.method_43473(), null);
        }
        action(4, 10, 201, 42, "gui.veconomie.cards.previous");
        action(8, 58, 201, 84, "gui.veconomie.market.back");
        action(12, 258, 201, 42, "gui.veconomie.cards.next");
    }

    @Override
    protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
        super.method_2388(guiGraphics, mouseX, mouseY);
        guiGraphics.method_51439(field_22793, class_2561.method_43469("gui.veconomie.theme.page", field_2797.getPage()), 166, 207,
                -11981518, false);
    }
}
