/*
 * A paged view of the server's stock: up to 45 items per page, each showing its stock count and
 * its taxed buy and sell prices, plus an off-screen row for previous, next and back. The server
 * constructor receives the server and the viewing player and fills the containers. The client
 * constructor only clears them and gets the contents and page through the menu sync. A plain left
 * click on an item runs the withdraw logic for one unit and a right click the exchange logic for
 * one. The page is then rebuilt, so stock changes show at once.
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
import net.minecraft.class_3532;
import net.minecraft.class_3915;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.commands.ExchangeCommand;
import net.melvoro.veconomie.commands.StockCommand;
import net.melvoro.veconomie.commands.WithdrawCommand;
import net.melvoro.veconomie.data.EconomyConfig;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.ItemPriceManager;
import net.melvoro.veconomie.data.StockManager;

/**
 * Server stock GUI: 45 items per page with stock and prices.
 * Left click buys one (as /withdraw ITEM 1), right click sells one (as /exchange ITEM 1).
 */
public class StockMenu extends class_1703 {
    /**
     * Also the offset of the navigation slots in menu indices: navigation slot 0 is menu index 45
     * and slot 8 is 53.
     */
    public static final int ITEMS_PER_PAGE = 45;
    private static final int NAV_SLOTS = 9;
    private static final int COLS = 9;
    private static final int NAV_SLOT_PREV = 0;
    private static final int NAV_SLOT_BACK = 4;
    private static final int NAV_SLOT_NEXT = 8;

    /**
     * Opening data of two integers. The client constructor receives totalPages but does not keep
     * it.
     */
    public record OpenData(int page, int totalPages) {
        public static final class_9139<class_9129, OpenData> CODEC = class_9139.method_56435(
            class_9135.field_48550, OpenData::page,
            class_9135.field_48550, OpenData::totalPages,
            OpenData::new
        );
    }

    /**
     * The item id shown in each grid slot, or null where nothing is shown, so a click acts on
     * exactly what was drawn.
     */
    private final String[] displayedItemIds = new String[ITEMS_PER_PAGE];
    private final class_1277 itemsContainer = new class_1277(ITEMS_PER_PAGE);
    private final class_1277 navContainer = new class_1277(NAV_SLOTS);
    private int page;
    /**
     * A synced property, so a page the server clamps or changes is mirrored into the client's
     * menu.
     */
    private final class_3915 pageProperty = method_17362(new class_3915() {
        @Override public int method_17407() { return page; }
        @Override public void method_17404(int value) { page = value; }
    });
    /**
     * True for the client instance, which never builds contents itself.
     */
    private final boolean isClient;
    private final MinecraftServer server;
    private final class_3222 viewer;

    public StockMenu(int syncId, class_1661 playerInv, int page, int totalPages) {
        this(syncId, playerInv, page, true, null, null);
    }

    public StockMenu(int syncId, class_1661 playerInv, int page, int totalPages, MinecraftServer server, class_3222 viewer) {
        this(syncId, playerInv, page, false, server, viewer);
    }

    // totalPages only travels with OpenData: the server fills the navigation slots
    private StockMenu(int syncId, class_1661 playerInv, int page, boolean isClient,
                      MinecraftServer server, class_3222 viewer) {
        super(VEconomieMod.STOCK_MENU_TYPE, syncId);
        this.page = page;
        this.isClient = isClient;
        this.server = server;
        this.viewer = viewer;

        // Built before the slots are added; on the client this step only empties them.
        fillForCurrentPage();

        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < COLS; col++) {
                // Slot indices run row by row. For example, row 1, col 0 is slot 9, drawn at x 12,
                // y 74.
                method_7621(new NonPickableSlot(itemsContainer, col + row * COLS, 12 + col * 18, 52 + row * 22));
            }
        }
        // Navigation slots are kept off-screen
        for (int col = 0; col < NAV_SLOTS; col++) {
            method_7621(new NonPickableSlot(navContainer, col, -1000, -1000));
        }
    }

    private List<String> itemIds() {
        // The list is rebuilt on every call, so page counts and fills always see the current
        // stock.
        return StockCommand.getSortedStockItemIdsForPlayer(viewer, server, "name", "asc", null);
    }

    private int getTotalPages() {
        // Ceiling division with a minimum of one page: 90 items give 2 pages, 91 give 3, and none
        // give 1.
        return Math.max(1, (int) Math.ceil(itemIds().size() / (double) ITEMS_PER_PAGE));
    }

    public void forceSync() {
        // Does nothing on the client.
        if (isClient) return;
        fillForCurrentPage();
        method_7623();
    }

    private void setPage(int newPage) {
        // Clamps before refreshing; fillForCurrentPage clamps again against the list it fetches.
        page = class_3532.method_15340(newPage, 1, getTotalPages());
        forceSync();
    }

    private void fillForCurrentPage() {
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            displayedItemIds[i] = null;
            itemsContainer.method_5447(i, class_1799.field_8037);
        }
        for (int i = 0; i < NAV_SLOTS; i++) {
            navContainer.method_5447(i, class_1799.field_8037);
        }
        if (isClient) return; // the contents come with the sync

        List<String> ids = itemIds();
        // The same count as getTotalPages, but computed from ids, so the list is built only once
        // per fill.
        int total = Math.max(1, (int) Math.ceil(ids.size() / (double) ITEMS_PER_PAGE));
        page = class_3532.method_15340(page, 1, total);
        var stocks = StockManager.getAllStocks();
        String currency = EconomyDisplayConfig.getCurrencyName();
        int start = (page - 1) * ITEMS_PER_PAGE;
        for (int i = 0; i < ITEMS_PER_PAGE && start + i < ids.size(); i++) {
            String itemId = ids.get(start + i);
            class_1792 item = ItemPriceManager.getItem(itemId);
            // An id with no known item leaves its slot empty and unclickable, so the grid can have
            // gaps.
            if (item == null) continue;
            // Same figures as /stock show
            int quantity = stocks.getOrDefault(itemId, 0);
            int basePrice = ItemPriceManager.getPrice(itemId);
            // The buy price rounds up and the sell price rounds down. A base of 10 with a 25% buy
            // tax and a 25% sell tax gives 13 and 7.
            int buyPrice = (int) Math.ceil(basePrice * (1 + EconomyConfig.getBuyTax()));
            int sellPrice = (int) Math.floor(basePrice * (1 - EconomyConfig.getSellTax()));
            class_1799 stack = new class_1799(item);
            stack.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("§a" + quantity + " in stock"),
                    class_2561.method_43470("§7Buy price (server → you): §c" + buyPrice + " " + currency),
                    class_2561.method_43470("§7Sell price (you → server): §a" + sellPrice + " " + currency),
                    class_2561.method_43470("§eLeft click: buy 1 · Right click: sell 1")
            )));
            displayedItemIds[i] = itemId;
            itemsContainer.method_5447(i, stack);
        }

        // The previous button appears only after page 1 and the next button only before the last
        // page; the back button is always set.
        if (page > 1) {
            class_1799 prev = new class_1799(class_1802.field_8107);
            prev.method_57379(class_9334.field_49631, class_2561.method_43470("§ePrevious page"));
            navContainer.method_5447(NAV_SLOT_PREV, prev);
        }
        if (page < total) {
            class_1799 next = new class_1799(class_1802.field_8107);
            next.method_57379(class_9334.field_49631, class_2561.method_43470("§eNext page"));
            navContainer.method_5447(NAV_SLOT_NEXT, next);
        }
        class_1799 back = new class_1799(class_1802.field_8691);
        back.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.market.back"));
        navContainer.method_5447(NAV_SLOT_BACK, back);

        itemsContainer.method_5431();
        navContainer.method_5431();
    }

    /**
     * This menu has no filter button, so only the previous, next and back slots get icons, and
     * only while they are filled.
     */
    public class_2960 chromeIconFor(class_1735 slot) {
        if (slot.field_7871 != navContainer || slot.method_7677().method_7960()) {
            return null;
        }
        return switch (slot.method_34266()) {
            case NAV_SLOT_PREV -> ThemeIcons.ICON_PREV;
            case NAV_SLOT_NEXT -> ThemeIcons.ICON_NEXT;
            case NAV_SLOT_BACK -> ThemeIcons.ICON_BACK;
            default -> null;
        };
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Clicks outside the window and client-side calls go to the default handling.
        if (slotIndex < 0 || !(player instanceof class_3222 serverPlayer)) {
            super.method_7593(slotIndex, button, actionType, player);
            return;
        }

        if (slotIndex < ITEMS_PER_PAGE) {
            String itemId = displayedItemIds[slotIndex];
            // Only plain pickup clicks act. Shift-clicks, hotbar keys and other actions on an item
            // slot do nothing, and neither does a slot with no id.
            if (itemId == null || actionType != class_1713.field_7790) {
                return;
            }
            // The exact commands' logic: their feedback and errors go to the player
            if (button == 0) {
                WithdrawCommand.withdraw(serverPlayer.method_5671(), itemId, 1);
            } else if (button == 1) {
                ExchangeCommand.exchange(serverPlayer.method_5671(), itemId, 1);
            }
            // The page is rebuilt even when the command fails or another mouse button was used, so
            // the shown stock follows the stored figures.
            forceSync();
            return;
        }

        // Menu index 45 becomes navigation slot 0, and 53 becomes slot 8.
        int navSlot = slotIndex - ITEMS_PER_PAGE;
        // Previous on page 1 and next on the last page fall through to the default handling at the
        // end.
        if (navSlot == NAV_SLOT_PREV && page > 1) {
            setPage(page - 1);
            return;
        } else if (navSlot == NAV_SLOT_BACK) {
            // The current menu is closed before the hub opens.
            serverPlayer.method_7346();
            VEconomyHubMenu.openFor(serverPlayer);
            return;
        } else if (navSlot == NAV_SLOT_NEXT && page < getTotalPages()) {
            setPage(page + 1);
            return;
        }

        super.method_7593(slotIndex, button, actionType, player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        // Shift-clicks move nothing.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    private static final class NonPickableSlot extends class_1735 {
        NonPickableSlot(class_1263 inventory, int index, int x, int y) { super(inventory, index, x, y); }
        @Override public boolean method_7674(class_1657 player) { return false; }
        /**
         * Both take and insert are refused, so buying and selling happen only through the click
         * handling above.
         */
        @Override public boolean method_7680(class_1799 stack) { return false; }
    }
}
