/*
 * Hub screen laying out six cards, one per menu slot 0 to 5, each with the menu's chrome icon and
 * a title and caption keyed by its LABELS entry.
 */
package net.melvoro.veconomie.gui;

import net.minecraft.class_1661;
import net.minecraft.class_2561;

public class VEconomyHubScreen extends CardMenuScreen<VEconomyHubMenu> {
    /**
     * The order must match the slot order, since index i names slot i's card.
     */
    private static final String[] LABELS = {"market", "stock", "orders", "bounties", "jobs", "tax"};

    public VEconomyHubScreen(VEconomyHubMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        for (int i = 0; i < 6; i++) {
            // Two columns and three rows, spaced 56 pixels apart, so slot 5 (tax) sits at (158,
            // 159).
            card(i, 10 + (i % 2) * 148, 47 + (i / 2) * 56, 142, 50,
                    field_2797.chromeIconFor(field_2797.method_7611(i)),
                    class_2561.method_43471("gui.veconomie.theme." + LABELS[i]),
                    class_2561.method_43471("gui.veconomie.cards." + LABELS[i]));
        }
    }
}
