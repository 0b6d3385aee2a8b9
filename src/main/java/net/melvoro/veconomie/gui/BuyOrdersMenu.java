/*
 * Shows the market's buy orders as a paged grid of up to 45 items, with a hidden row of navigation
 * slots below it. Clicks become order cancellations, order fills, page changes, filter toggles or
 * a return to the hub. The server constructor takes the viewing player and fills both containers
 * from MarketManager. The client constructor passes a null viewer and relies on the sync, while
 * page and filter travel as synced properties. Each shown slot remembers the order, price and
 * quantity it displayed, so a click can detect an order that changed since the last refresh. Every
 * action ends in forceSync, which rebuilds the page and pushes it.
 */
package net.melvoro.veconomie.gui;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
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
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.market.MarketManager;
import net.melvoro.veconomie.utils.FormatUtils;

/**
 * Buy orders GUI: lists MarketManager's buy orders, 45 per page, either all of
 * them or only the viewer's. Clicking one's own order cancels it; clicking
 * another player's order fills it from the inventory.
 */
public class BuyOrdersMenu extends class_1703 {
    /**
     * The grid is five rows of nine. The navigation container's slots follow it as menu indices
     * 45-53, so click handling subtracts 45 to get a navigation index.
     */
    private static final int ORDERS_PER_PAGE = 45;
    public static final int FILTER_ALL = 0;
    private static final int FILTER_MINE = 1;
    private static final int NAV_SLOTS = 9;
    private static final int COLS = 9;
    private static final int NAV_SLOT_PREV = 0;
    private static final int NAV_SLOT_FILTER = 3;
    private static final int NAV_SLOT_BACK = 4;
    private static final int NAV_SLOT_NEXT = 8;

    /**
     * The opening state sent to the client when the screen opens, encoded as three integers in
     * this order.
     */
    public record OpenData(int page, int filter, int totalPages) {
        public static final class_9139<class_9129, OpenData> CODEC = class_9139.method_56436(
            class_9135.field_48550, OpenData::page,
            class_9135.field_48550, OpenData::filter,
            class_9135.field_48550, OpenData::totalPages,
            OpenData::new
        );
    }

    /**
     * These arrays hold a per-slot snapshot of what was last drawn, and a null order marks an
     * empty slot. Price and quantity are copied on their own so that a later click can compare
     * them with the live order.
     */
    private final MarketManager.BuyOrder[] displayedOrders = new MarketManager.BuyOrder[ORDERS_PER_PAGE];
    private final int[] displayedPrices = new int[ORDERS_PER_PAGE];
    private final int[] displayedQuantities = new int[ORDERS_PER_PAGE];
    private final class_1277 ordersContainer = new class_1277(ORDERS_PER_PAGE);
    private final class_1277 navContainer = new class_1277(NAV_SLOTS);
    private int page;
    private int filter;
    /**
     * Registered as a menu property, so a page the server clamps or changes is mirrored into the
     * client's copy of the menu.
     */
    private final class_3915 pageProperty = method_17362(new class_3915() {
        @Override public int method_17407() { return page; }
        @Override public void method_17404(int value) { page = value; }
    });
    private final class_3915 filterProperty = method_17362(new class_3915() {
        @Override public int method_17407() { return filter; }
        @Override public void method_17404(int value) { filter = value; }
    });
    private final class_3222 viewer;

    public BuyOrdersMenu(int syncId, class_1661 playerInv, int page, int filter, int totalPages) {
        // The client constructor drops totalPages. Its null viewer makes every fill leave the
        // containers empty.
        this(syncId, playerInv, page, filter, null);
    }

    /** Server side: {@code viewer} is the player looking at the orders. */
    public BuyOrdersMenu(int syncId, class_1661 playerInv, int page, int filter, class_3222 viewer) {
        super(VEconomieMod.BUY_ORDERS_MENU_TYPE, syncId);
        this.page = page;
        this.filter = filter;
        this.viewer = viewer;

        // The contents are built before the slots are added; on the client this step only clears
        // them.
        fillForCurrentPage();

        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < COLS; col++) {
                // Slot indices run row by row as col + row * 9. For example, row 2, col 4 is slot
                // 22, drawn at x 84, y 96.
                method_7621(new NonPickableSlot(ordersContainer, col + row * COLS, 12 + col * 18, 52 + row * 22));
            }
        }
        // Navigation slots are kept off-screen
        for (int col = 0; col < NAV_SLOTS; col++) {
            method_7621(new NonPickableSlot(navContainer, col, -1000, -1000));
        }
    }

    /**
     * Only the mine filter narrows the list, keeping the orders whose owner equals the viewer; any
     * other filter value returns the full list.
     */
    private static List<MarketManager.BuyOrder> orders(UUID viewer, int filter) {
        List<MarketManager.BuyOrder> all = MarketManager.getBuyOrders();
        return filter == FILTER_MINE ? all.stream().filter(o -> o.owner.equals(viewer)).toList() : all;
    }

    public static int getTotalPages(class_3222 viewer, int filter) {
        // Ceiling division with a minimum of one page: 0 orders give 1 page, 45 give 1 and 46 give
        // 2.
        return Math.max(1, (int) Math.ceil(orders(viewer.method_5667(), filter).size() / (double) ORDERS_PER_PAGE));
    }

    public void forceSync() {
        // Does nothing on the client, which has no viewer.
        if (viewer == null) return;
        fillForCurrentPage();
        method_7623();
    }

    private void fillForCurrentPage() {
        // Everything is cleared first, so slots past the last order, and navigation buttons that
        // are not needed, end up empty.
        for (int i = 0; i < ORDERS_PER_PAGE; i++) {
            displayedOrders[i] = null;
            ordersContainer.method_5447(i, class_1799.field_8037);
        }
        for (int i = 0; i < NAV_SLOTS; i++) {
            navContainer.method_5447(i, class_1799.field_8037);
        }
        if (viewer == null) return; // client side: the contents come with the sync

        List<MarketManager.BuyOrder> shown = orders(viewer.method_5667(), filter);
        int total = getTotalPages(viewer, filter);
        // The page is clamped into 1..total. A requested page past the end, or a list that has
        // shrunk, therefore shows the last valid page.
        page = class_3532.method_15340(page, 1, total);
        String currency = EconomyDisplayConfig.getCurrencyName();
        // Page 2 starts at index 45 of the filtered list.
        int start = (page - 1) * ORDERS_PER_PAGE;
        for (int i = 0; i < ORDERS_PER_PAGE && start + i < shown.size(); i++) {
            MarketManager.BuyOrder order = shown.get(start + i);
            class_1799 stack = order.toItemStack(1);
            // An order whose item stack comes back empty leaves its slot empty and unclickable,
            // because displayedOrders stays null there.
            if (stack.method_7960()) continue;
            // The icon's count shows the ordered quantity, capped at the item's maximum stack
            // size. An order for 100 of an item that stacks to 64 shows 64.
            stack.method_7939(Math.min(order.quantity, stack.method_7914()));
            boolean own = order.owner.equals(viewer.method_5667());
            stack.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("§7Quantity: §e" + order.quantity),
                    class_2561.method_43470("§7Unit price: §a" + FormatUtils.formatPrice(order.price) + " " + currency),
                    class_2561.method_43470("§7Ordered by: " + MarketManager.getSellerDisplayName(viewer.method_5682(), order.owner)),
                    class_2561.method_43470(own ? "§cClick to cancel this order" : "§eClick to fill this order from your inventory")
            )));
            displayedOrders[i] = order;
            displayedPrices[i] = order.price;
            displayedQuantities[i] = order.quantity;
            ordersContainer.method_5447(i, stack);
        }

        // The previous button exists only after page 1 and the next button only before the last
        // page. An empty navigation slot also gets no chrome icon.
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
        class_1799 toggle = new class_1799(class_1802.field_8407);
        toggle.method_57379(class_9334.field_49631, class_2561.method_43471(filter == FILTER_MINE
                ? "gui.veconomie.buy_orders.filter.mine" : "gui.veconomie.buy_orders.filter.all"));
        toggle.method_57379(class_9334.field_49632, new class_9290(List.of(class_2561.method_43471(filter == FILTER_MINE
                ? "gui.veconomie.buy_orders.filter.show_all" : "gui.veconomie.buy_orders.filter.show_mine"))));
        navContainer.method_5447(NAV_SLOT_FILTER, toggle);
        class_1799 back = new class_1799(class_1802.field_8691);
        back.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.market.back"));
        navContainer.method_5447(NAV_SLOT_BACK, back);

        ordersContainer.method_5431();
        navContainer.method_5431();
    }

    /**
     * Maps a filled navigation slot to its theme icon by its index in the navigation container.
     * Order slots, and navigation slots left empty, get null.
     */
    public class_2960 chromeIconFor(class_1735 slot) {
        if (slot.field_7871 != navContainer || slot.method_7677().method_7960()) {
            return null;
        }
        return switch (slot.method_34266()) {
            case NAV_SLOT_PREV -> ThemeIcons.ICON_PREV;
            case NAV_SLOT_NEXT -> ThemeIcons.ICON_NEXT;
            case NAV_SLOT_FILTER -> ThemeIcons.ICON_ORDERS;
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

        if (slotIndex < ORDERS_PER_PAGE) {
            MarketManager.BuyOrder displayed = displayedOrders[slotIndex];
            if (displayed == null) {
                return;
            }
            // The order's position in the full live list is looked up again at every click.
            // Filtering and paging mean a slot index never equals a list index, and the cancel and
            // fill calls take the list index.
            int orderIndex = MarketManager.getBuyOrders().indexOf(displayed);
            // A missing order, or a changed price or quantity, aborts the action and redraws the
            // page. For example, an order whose quantity changed from 64 to 40 must be picked
            // again.
            if (orderIndex < 0
                || displayed.price != displayedPrices[slotIndex]
                || displayed.quantity != displayedQuantities[slotIndex]) {
                serverPlayer.method_7353(class_2561.method_43470("This order changed. Please select it again."), false);
                forceSync();
                return;
            }

            // The owner's click cancels the order. A failed cancel sends no message, but the page
            // still refreshes.
            if (displayed.owner.equals(serverPlayer.method_5667())) {
                if (MarketManager.cancelBuyOrder(orderIndex, serverPlayer.method_5667(), false)) {
                    serverPlayer.method_7353(class_2561.method_43470("§aBuy order cancelled. " + EconomyDisplayConfig.getCurrencyName() + " released."), false);
                }
            } else {
                // A non-null result is sent as is; a null result gets the generic refusal that
                // lists the requirements.
                class_2561 result = MarketManager.tryFulfillBuyOrderFromInventory(serverPlayer.method_5682(), serverPlayer, orderIndex);
                serverPlayer.method_7353(result != null ? result
                        : class_2561.method_43470("§cCannot fill this order: you need " + displayed.quantity
                                + " of this item in your inventory and the buyer must be online."), false);
            }
            // The page is refreshed after either outcome, so the grid follows the changed order
            // list.
            forceSync();
            return;
        }

        int navSlot = slotIndex - ORDERS_PER_PAGE;
        // Previous is ignored on page 1 and next on the last page; those clicks fall through to
        // the default handling at the end.
        if (navSlot == NAV_SLOT_PREV && page > 1) {
            page--;
            forceSync();
            return;
        } else if (navSlot == NAV_SLOT_FILTER) {
            // Toggling the filter goes back to page 1, since the old page number may not exist in
            // the other list.
            filter = filter == FILTER_MINE ? FILTER_ALL : FILTER_MINE;
            page = 1;
            forceSync();
            return;
        } else if (navSlot == NAV_SLOT_BACK) {
            // The current menu is closed before the hub opens.
            serverPlayer.method_7346();
            VEconomyHubMenu.openFor(serverPlayer);
            return;
        } else if (navSlot == NAV_SLOT_NEXT && page < getTotalPages(serverPlayer, filter)) {
            page++;
            forceSync();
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
         * Both take and insert are refused, so players can view orders but cannot move items.
         */
        @Override public boolean method_7680(class_1799 stack) { return false; }
    }
}
