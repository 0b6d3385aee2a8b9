/*
 * Builds a six-card hub. Each card is a stack with a translated name and description, held in a
 * container whose slots all sit at -1000, -1000, so ThemedHandledScreen shows them as bottom
 * buttons. The card index links LABELS, ITEMS, ICONS and the CARD_ constants, so all of them must
 * keep the same order. openFor opens the hub titled with the economy's display name. A click on a
 * card by a class_3222 player opens the matching menu through SellMenu, StockCommand or
 * MenuOpener; any other click takes the default path.
 */
package net.melvoro.veconomie.gui;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3902;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.commands.StockCommand;
import net.melvoro.veconomie.data.EconomyDisplayConfig;

/**
 * Hub of the economy GUI: one card per feature (market, stock, buy orders,
 * bounties, jobs, taxes). Clicking a card opens the matching menu.
 */
public class VEconomyHubMenu extends class_1703 {

    /**
     * Must not exceed the length of LABELS, ITEMS or ICONS, or the constructor and chromeIconFor
     * index past them.
     */
    private static final int CARDS = 6;

    private static final int CARD_MARKET = 0;
    private static final int CARD_STOCK = 1;
    private static final int CARD_ORDERS = 2;
    private static final int CARD_BOUNTIES = 3;
    private static final int CARD_JOBS = 4;
    private static final int CARD_TAX = 5;

    // Same order as VEconomyHubScreen's cards
    private static final String[] LABELS = {"market", "stock", "orders", "bounties", "jobs", "tax"};
    private static final class_1792[] ITEMS = {
            class_1802.field_8687, class_1802.field_8620, class_1802.field_8407,
            class_1802.field_8398, class_1802.field_8403, class_1802.field_8695
    };
    private static final class_2960[] ICONS = {
            ThemeIcons.ICON_MARKET, ThemeIcons.ICON_STOCK, ThemeIcons.ICON_ORDERS,
            ThemeIcons.ICON_BOUNTY, ThemeIcons.ICON_JOBS, ThemeIcons.ICON_TAX_RATES
    };

    private final class_1277 cardContainer = new class_1277(CARDS);

    public VEconomyHubMenu(int syncId, class_1661 playerInv) {
        super(VEconomieMod.HUB_MENU_TYPE, syncId);
        // Cards are built here on both client and server, unlike TaxInfoMenu, so their stacks
        // exist before any sync.
        for (int i = 0; i < CARDS; i++) {
            class_1799 card = new class_1799(ITEMS[i]);
            // Keys come from LABELS: index 3 gives gui.veconomie.theme.bounties and
            // gui.veconomie.cards.bounties.
            card.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.theme." + LABELS[i]));
            card.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43471("gui.veconomie.cards." + LABELS[i]))));
            cardContainer.method_5447(i, card);
            method_7621(new NonPickableSlot(cardContainer, i, -1000, -1000));
        }
    }

    public static void openFor(class_3222 player) {
        // The factory ignores its player and data arguments, so class_3902.field_17274 only fills
        // the data parameter.
        MenuOpener.openWithData(player,
                class_2561.method_43470(EconomyDisplayConfig.getEconomyName()),
                class_3902.field_17274,
                (syncId, inv, p, data) -> new VEconomyHubMenu(syncId, inv));
    }

    /** Card icon by slot index; known before the slot contents arrive. */
    public class_2960 chromeIconFor(class_1735 slot) {
        // Slots of any other container get null; otherwise the slot's method_34266 index, 0 to 5,
        // picks the icon.
        if (slot.field_7871 != cardContainer) return null;
        return ICONS[slot.method_34266()];
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Indexes outside 0 to 5 and clicks from a player that is not a class_3222 take the
        // default path.
        if (slotIndex < 0 || slotIndex >= CARDS || !(player instanceof class_3222 serverPlayer)) {
            super.method_7593(slotIndex, button, actionType, player);
            return;
        }
        if (slotIndex == CARD_MARKET) {
            SellMenu.openMarket(serverPlayer); // closes the hub itself
            return;
        }
        // Every card except the market reaches this call before its menu opens.
        serverPlayer.method_7346();
        switch (slotIndex) {
            case CARD_STOCK -> StockCommand.openStockGui(serverPlayer, 1);
            // Orders open on page 1 with FILTER_ALL. The page count is computed for this player
            // before opening and sent as open data, while the menu itself is built with the player
            // the factory receives.
            case CARD_ORDERS -> MenuOpener.openWithData(serverPlayer,
                    class_2561.method_43471("gui.veconomie.buy_orders"),
                    new BuyOrdersMenu.OpenData(1, BuyOrdersMenu.FILTER_ALL, BuyOrdersMenu.getTotalPages(serverPlayer, BuyOrdersMenu.FILTER_ALL)),
                    (syncId, inv, p, data) -> new BuyOrdersMenu(syncId, inv, 1, BuyOrdersMenu.FILTER_ALL, p));
            case CARD_BOUNTIES -> MenuOpener.openWithData(serverPlayer,
                    class_2561.method_43471("gui.veconomie.bounty"),
                    class_3902.field_17274,
                    (syncId, inv, p, data) -> new BountyInfoMenu(syncId, inv));
            // Jobs also start on page 1, built from p.method_5682() and p.method_5667() of the
            // player the factory receives.
            case CARD_JOBS -> MenuOpener.openWithData(serverPlayer,
                    class_2561.method_43471("gui.veconomie.jobs"),
                    new JobSelectMenu.OpenData(1, JobSelectMenu.getTotalPages()),
                    (syncId, inv, p, data) -> new JobSelectMenu(syncId, inv, p.method_5682(), p.method_5667(), 1));
            case CARD_TAX -> MenuOpener.openWithData(serverPlayer,
                    class_2561.method_43471("gui.veconomie.tax"),
                    class_3902.field_17274,
                    (syncId, inv, p, data) -> new TaxInfoMenu(syncId, inv));
            // Not reached for indexes 1 to 5, and index 0 and out-of-range indexes returned
            // earlier.
            default -> { }
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    /**
     * Same as TaxInfoMenu's slot: false for every player and stack, so cards are display-only.
     */
    private static final class NonPickableSlot extends class_1735 {
        NonPickableSlot(class_1263 inventory, int index, int x, int y) { super(inventory, index, x, y); }
        @Override public boolean method_7674(class_1657 player) { return false; }
        @Override public boolean method_7680(class_1799 stack) { return false; }
    }
}
