/*
 * Market menu screen whose layout comes from ThemedHandledScreen, with chrome icons supplied by
 * the menu.
 */
package net.melvoro.veconomie.gui;

import net.minecraft.class_1661;
import net.minecraft.class_2561;

public class MarketScreen extends ThemedHandledScreen<MarketMenu> {
    public MarketScreen(MarketMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title, menu::chromeIconFor);
    }
}
