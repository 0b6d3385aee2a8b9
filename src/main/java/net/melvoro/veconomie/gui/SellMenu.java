package net.melvoro.veconomie.gui;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.commands.MarketCommand;

/**
 * Sell screen backing menu: a read-only view of the player's 36 main inventory
 * slots (menu slot index = inventory index). The listings themselves arrive
 * through SellFromInventoryPacket.
 */
public class SellMenu extends class_1703 {
    private static final int INVENTORY_SLOTS = 36;

    public SellMenu(int syncId, class_1661 playerInv) {
        super(VEconomieMod.SELL_MENU_TYPE, syncId);
        // Same layout as a vanilla inventory: hotbar (0-8) under the three main rows (9-35)
        for (int i = 0; i < INVENTORY_SLOTS; i++) {
            int x = 8 + (i % 9) * 18;
            int y = i < 9 ? 142 : 84 + (i / 9 - 1) * 18;
            method_7621(new ReadOnlySlot(playerInv, i, x, y));
        }
    }

    /** Closes the current menu and opens the market on its first page, as /market does. */
    public static void openMarket(class_3222 player) {
        player.method_7346();
        MarketCommand.openMarketGui(player, 1);
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Lecture seule : aucun clic ne déplace d'objet (les clics hors fenêtre restent au jeu)
        if (slotIndex >= 0) {
            return;
        }
        super.method_7593(slotIndex, button, actionType, player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    private static final class ReadOnlySlot extends class_1735 {
        ReadOnlySlot(class_1263 inventory, int index, int x, int y) { super(inventory, index, x, y); }
        @Override public boolean method_7674(class_1657 player) { return false; }
        @Override public boolean method_7680(class_1799 stack) { return false; }
    }
}
