/*
 * Shows the market as a paged menu of up to 45 offer slots plus nine hidden navigation slots. Slot
 * clicks become purchases, page changes or jumps to other menus. The server instance builds each
 * page from MarketManager's live offer list and records each slot's price and quantity. It pushes
 * the result after every rebuild. The client instance is built from OpenData, and its refresh
 * methods return early. The page number is shared through a registered menu property, so a page
 * change made on the server reaches the client's page field.
 */
package net.melvoro.veconomie.gui;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1712;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3902;
import net.minecraft.class_3915;
import net.minecraft.class_5250;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.market.MarketManager;
import net.melvoro.veconomie.utils.FormatUtils;

public class MarketMenu extends class_1703 {
    /**
     * 45 slots fill the five rows of nine that the constructor lays out.
     */
    public static final int OFFERS_PER_PAGE = 45;
    private static final int NAV_SLOTS = 9;
    private static final int COLS = 9;

    /**
     * Opening data for the client; the codec writes page, then totalPages, as integers and reads
     * them back into the record in that order.
     */
    public record OpenData(int page, int totalPages) {
        public static final class_9139<class_9129, OpenData> CODEC = class_9139.method_56435(
            class_9135.field_48550, OpenData::page,
            class_9135.field_48550, OpenData::totalPages,
            OpenData::new
        );
    }

    /**
     * Parallel arrays indexed by offer slot 0..44: the offer shown and its price and quantity when
     * the page was drawn, compared on click to detect a changed listing.
     */
    private final MarketManager.Offer[] displayedOffers = new MarketManager.Offer[OFFERS_PER_PAGE];
    private final int[] displayedPrices = new int[OFFERS_PER_PAGE];
    private final int[] displayedQuantities = new int[OFFERS_PER_PAGE];
    private final class_1277 offersContainer;
    private final class_1277 navContainer;
    private int page;
    /**
     * Registered as a menu property whose getter and setter read and write page directly, so the
     * server's value is mirrored into the client's field.
     */
    private final class_3915 pageProperty = method_17362(new class_3915() {
        @Override public int method_17407() { return page; }
        @Override public void method_17404(int value) { page = value; }
    });
    /**
     * Only the client's fillNav reads this; server paths recompute the count from the live offer
     * list.
     */
    private final int totalPages;
    private final boolean isClient;
    private final MinecraftServer server;
    private static final int NAV_SLOT_BACK = 4;

    public MarketMenu(int syncId, class_1661 playerInv, int page, MinecraftServer server) {
        // Page count is ceil(offers / 45) with a floor of 1, e.g. 46 offers give 2 pages and 0
        // offers still give 1.
        this(syncId, playerInv, page, Math.max(1, (int) Math.ceil(MarketManager.getOffers().size() / (double) OFFERS_PER_PAGE)), false, server);
    }

    public MarketMenu(int syncId, class_1661 playerInv, int page, int totalPages) {
        // Values come from the opening data; isClient makes every refresh method return early.
        this(syncId, playerInv, page, totalPages, true, null);
    }

    private MarketMenu(int syncId, class_1661 playerInv, int page, int totalPages, boolean isClient, MinecraftServer server) {
        super(VEconomieMod.MARKET_MENU_TYPE, syncId);
        this.page = page;
        this.totalPages = totalPages;
        this.isClient = isClient;
        this.server = server;
        this.offersContainer = new class_1277(OFFERS_PER_PAGE);
        this.navContainer = new class_1277(NAV_SLOTS);

        // Only navigation is filled here; offer slots stay empty until a listener is added on the
        // server.
        fillNav();

        // Offer slots are added first, so menu slot indices 0..44 are offers and 45..53 are
        // navigation, which method_7593 relies on; row 1, col 2 sits at (12 + 36, 52 + 22) = (48,
        // 74).
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < COLS; col++) {
                method_7621(new NonPickableSlot(offersContainer, col + row * COLS, 12 + col * 18, 52 + row * 22));
            }
        }
        // Navigation slots are kept off-screen
        for (int col = 0; col < NAV_SLOTS; col++) {
            method_7621(new NonPickableSlot(navContainer, col, -1000, -1000));
        }
    }

    private void fillForCurrentPage() {
        if (!isClient) {
            // Offers may have been removed since the page was chosen, e.g. page 3 becomes 2 when
            // only 90 offers (2 pages) remain.
            page = Math.max(1, Math.min(page, getTotalPages()));
        }
        fillOffers();
        fillNav();
        offersContainer.method_5431();
        navContainer.method_5431();
    }


    /**
     * Lets server code rebuild the current page and push it; does nothing on the client.
     */
    public void forceSync() {
        if (isClient) return;
        fillForCurrentPage();
        method_7623();
    }

    @Override
    public void method_7596(class_1712 listener) {
        super.method_7596(listener);
        if (isClient) return;
        fillForCurrentPage();
        if (server != null) {
            // With a server, the push is queued on its executor rather than run inside the
            // listener call; otherwise it runs at once.
            server.execute(this::method_7623);
        } else {
            method_7623();
        }
    }

    private void fillOffers() {
        List<MarketManager.Offer> offers = MarketManager.getOffers();
        // First offer index of the page: page 2 starts at 45 and covers offers 45..89.
        int start = (page - 1) * OFFERS_PER_PAGE;
        
        for (int i = 0; i < OFFERS_PER_PAGE; i++) {
            int index = start + i;
            // Each slot is cleared first, so a slot with no offer or an empty stack shows nothing
            // and is rejected on click.
            displayedOffers[i] = null;
            offersContainer.method_5447(i, class_1799.field_8037);
            if (index < offers.size()) {
                MarketManager.Offer offer = offers.get(index);
                class_1799 stack = offer.toItemStack();
                if (!stack.method_7960()) {
                    displayedOffers[i] = offer;
                    displayedPrices[i] = offer.price;
                    displayedQuantities[i] = offer.quantity;
                    // Update item name to include price and seller info
                    String itemName = stack.method_7964().getString();
                    String priceStr = FormatUtils.formatPrice(offer.price) + " " + EconomyDisplayConfig.getCurrencyName();
                    // Seller lookup needs the server; without one the name is "?".
                    String sellerName = server != null ? MarketManager.getSellerDisplayName(server, offer.seller) : "?";
                    
                    // Name reads "<item> - <price currency> - <seller>", with only the price part
                    // green.
                    class_5250 nameWithGreenPrice = class_2561.method_43470(itemName + " - ")
                        .method_10852(class_2561.method_43470(priceStr).method_27692(class_124.field_1060))
                        .method_27693(" - " + sellerName);
                        
                    stack.method_57379(class_9334.field_49631, nameWithGreenPrice);
                    
                    // Also add to lore for detail
                    class_9290 lore = new class_9290(List.of(
                        class_2561.method_43470(priceStr).method_27692(class_124.field_1060),
                        class_2561.method_43470("§7Sold by: " + sellerName)
                    ));
                    stack.method_57379(class_9334.field_49632, lore);
                    
                    offersContainer.method_5447(i, stack.method_7972());
                }
            } else {
                offersContainer.method_5447(i, class_1799.field_8037);
            }
        }
    }

    private void fillNav() {
        for (int i = 0; i < NAV_SLOTS; i++) {
            navContainer.method_5447(i, class_1799.field_8037);
        }

        // The client uses the count it was opened with; the server recomputes it.
        int total = isClient ? totalPages : getTotalPages();
        // Previous page button (only present if not on first page)
        if (page > 1) {
            class_1799 prev = new class_1799(class_1802.field_8107);
            prev.method_57379(class_9334.field_49631, class_2561.method_43470("§ePrevious page"));
            // Layout inside navContainer: 0 previous, 4 back, 5 sell, 8 next; method_7593 and
            // chromeIconFor use the same indices.
            navContainer.method_5447(0, prev);
        }

        // Next page button (only present if not on last page)
        if (page < total) {
            class_1799 next = new class_1799(class_1802.field_8107);
            next.method_57379(class_9334.field_49631, class_2561.method_43470("§eNext page"));
            navContainer.method_5447(8, next);
        }

        // Back button
        class_1799 back = new class_1799(class_1802.field_8691);
        back.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.market.back"));
        navContainer.method_5447(NAV_SLOT_BACK, back);

        class_1799 sell = new class_1799(class_1802.field_8687);
        sell.method_57379(class_9334.field_49631, class_2561.method_43470("Sell"));
        navContainer.method_5447(5, sell);
    }

    private int getTotalPages() {
        return Math.max(1, (int) Math.ceil(MarketManager.getOffers().size() / (double) OFFERS_PER_PAGE));
    }

    /**
     * The index is the slot's position inside navContainer. Offer slots, empty navigation slots
     * and the sell slot get null.
     */
    public class_2960 chromeIconFor(class_1735 slot) {
        if (slot.field_7871 != navContainer || slot.method_7677().method_7960()) {
            return null;
        }
        int index = slot.method_34266();
        if (index == 0) return ThemeIcons.ICON_PREV;
        if (index == 8) return ThemeIcons.ICON_NEXT;
        if (index == NAV_SLOT_BACK) return ThemeIcons.ICON_BACK;
        return null;
    }

    public void setPage(int newPage) {
        if (isClient) return;
        // Clamps to 1..page count, e.g. 0 becomes 1 and 7 becomes 3 when there are 3 pages.
        this.page = class_3532.method_15340(newPage, 1, getTotalPages());
        fillForCurrentPage();
        method_7623();
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Negative indices and clicks from a non-server player get the default handling.
        if (slotIndex < 0 || !(player instanceof class_3222 serverPlayer)) {
            super.method_7593(slotIndex, button, actionType, player);
            return;
        }

        if (slotIndex < OFFERS_PER_PAGE) {
            MarketManager.Offer displayed = displayedOffers[slotIndex];
            // The offer is looked up again because the list may have shifted since drawing; the
            // purchase is addressed by this current index.
            int offerIndex = MarketManager.getOffers().indexOf(displayed);
            // Rejects an empty slot, an offer no longer listed, or a price or quantity that
            // differs from the snapshot, then rebuilds so the player sees the current state.
            if (displayed == null || offerIndex < 0
                || displayed.price != displayedPrices[slotIndex]
                || displayed.quantity != displayedQuantities[slotIndex]) {
                serverPlayer.method_7353(class_2561.method_43470("This listing changed. Please select it again."), false);
                refreshAndBroadcast();
                return;
            }

            // A non-null result is shown and the page is rebuilt; null gives a generic failure
            // message and leaves the page unchanged.
            class_2561 result = MarketManager.tryPurchaseOffer(serverPlayer, offerIndex);
            if (result != null) {
                serverPlayer.method_7353(result, false);
                refreshAndBroadcast();
            } else {
                serverPlayer.method_7353(class_2561.method_43470("§cUnable to purchase this offer."), false);
            }
            return;
        }

        if (slotIndex >= OFFERS_PER_PAGE && slotIndex < OFFERS_PER_PAGE + NAV_SLOTS) {
            // Menu slot 53 becomes navSlot 8.
            int navSlot = slotIndex - OFFERS_PER_PAGE;
            if (navSlot == 5) {
                MenuOpener.openWithData(serverPlayer,
                        class_2561.method_43470("Sell items"),
                        class_3902.field_17274,
                        (syncId, inv, p, data) -> new SellMenu(syncId, inv));
                return;
            }

            // Previous and next act only when a further page exists; otherwise, and for empty
            // navigation slots, the click falls through to the default handling.
            if (navSlot == 0 && page > 1) {
                setPage(page - 1);
                return;
            } else if (navSlot == NAV_SLOT_BACK) {
                serverPlayer.method_7346();
                VEconomyHubMenu.openFor(serverPlayer);
                return;
            } else if (navSlot == 8 && page < getTotalPages()) {
                setPage(page + 1);
                return;
            }
        }

        super.method_7593(slotIndex, button, actionType, player);
    }

    private void refreshAndBroadcast() {
        if (isClient) return;
        fillForCurrentPage();
        method_7623();
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        // Shift-click moves nothing.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Always usable, so the usability check never closes this menu.
        return true;
    }

    public int getPage() { return page; }

    /**
     * Slot that refuses both taking and inserting, so items in clicks that reach the default
     * handling stay put.
     */
    private static final class NonPickableSlot extends class_1735 {
        NonPickableSlot(class_1263 inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean method_7674(class_1657 player) {
            return false;
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            return false;
        }
    }
}
