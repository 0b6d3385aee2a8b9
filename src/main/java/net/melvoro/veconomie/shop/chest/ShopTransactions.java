/*
 * Validates and applies one shop action from a ShopActionPacket, and returns a message for the
 * player in every case. Session checks come first: the menu must still have a shop, the packet's
 * sync id must match the menu, and its revision must equal both the shop's revision and the menu
 * data's "revision" value. Toggling, offer writes and offer deletions change the shop directly and
 * then call changed(). Budget, item-transfer and trade actions instead work on lists built by
 * ShopTransfers.snapshot, a local budget and a map of new balances. They reach ShopLedger.commit
 * only after every check has passed.
 */
package net.melvoro.veconomie.shop.chest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.data.MoneyManager;

public final class ShopTransactions {
    // Action codes carried by ShopActionPacket
    private static final int ACT_OPEN = 1;
    private static final int ACT_DEPOSIT = 2;
    private static final int ACT_WITHDRAW = 3;
    private static final int ACT_TRANSFER_ITEMS = 4;
    private static final int ACT_WRITE_OFFER = 5;
    private static final int ACT_DELETE_OFFER = 6;
    /**
     * This is the only action that skips the owner check, so it is the only one a non-owner can
     * run.
     */
    private static final int ACT_CUSTOMER_SWAP = 7;

    // Menu modes of ShopChestMenu
    private static final int MODE_VIEW = 0;
    /**
     * Offer writing, item transfer and customer swaps each require a specific menu mode, while
     * toggling, deletion, deposits and withdrawals never check the mode.
     */
    private static final int MODE_CUSTOMER = 2;
    private static final int MODE_OFFER = 3;

    /**
     * This is the number of entries in shop.offers, and every packet index that selects an offer
     * is checked against 0..8 before use.
     */
    private static final int OFFER_ROWS = 9;

    private ShopTransactions() {}

    /**
     * The method returns at the first failed check. Nothing changes unless a branch reaches its
     * own direct mutation or the final ledger commit.
     */
    public static String execute(class_3222 player, ShopChestMenu menu, ShopActionPacket packet) {
        ShopChestEntity shop = menu.shop;
        if (shop == null || !menu.method_7597(player)) return "This shop session is no longer available.";
        // A packet built from an older view of the shop fails here once either the shop's revision
        // or the menu's stored revision has moved on.
        if (packet.syncId() != menu.field_7763 || packet.revision() != shop.revision || packet.revision() != menu.data.method_10550("revision")) return "Shop changed. Review and confirm again.";
        UUID customer = player.method_5667();
        if (packet.action() != ACT_CUSTOMER_SWAP && !shop.isOwner(customer)) return "Only the owner can manage this shop.";
        if (packet.action() == ACT_OPEN) {
            shop.open = !shop.open;
            shop.changed();
            return shop.open ? "Shop opened." : "Shop closed.";
        }
        if (packet.action() == ACT_WRITE_OFFER) {
            // A source of -1 means no menu slot was picked, so the template of the offer already
            // at that index is kept. Any other source must be a valid menu slot index.
            if (menu.mode != MODE_OFFER || packet.index() < 0 || packet.index() >= OFFER_ROWS || packet.source() < -1 || packet.source() >= menu.field_7761.size()) return "Select an item and an offer slot.";
            // If neither a selected slot nor an existing offer supplies an item, the empty stack
            // class_1799.field_8037 becomes the template.
            var template = packet.source() >= 0 ? menu.method_7611(packet.source()).method_7677() : shop.offers[packet.index()] == null ? class_1799.field_8037 : shop.offers[packet.index()].template();
            var offer = new ShopOffer(template, packet.amount(), packet.price(), packet.sell());
            if (!offer.valid()) return "Choose an item, a quantity (1–1728) and a positive price.";
            // The new offer is compared with every other offer for the same item in the opposite
            // direction. The customer's selling price per item must not exceed the shop's selling
            // price per item. Both sides are cross-multiplied in long to avoid division and
            // overflow. Example: the shop sells 4 for 10 and buys back 2 for 6; 6*4=24 > 10*2=20,
            // so the offer is rejected.
            for (int i = 0; i < OFFER_ROWS; i++) {
                var other = shop.offers[i];
                if (i != packet.index() && other != null && other.customerSells() != offer.customerSells()
                        && class_1799.method_31577(other.template(), template)) {
                    var buy = offer.customerSells() ? other : offer;
                    var sell = offer.customerSells() ? offer : other;
                    if ((long) sell.price() * buy.quantity() > (long) buy.price() * sell.quantity())
                        return "The buy-back price cannot exceed the sale price per item.";
                }
            }
            // Any offer already at this index is replaced.
            shop.offers[packet.index()] = offer;
            shop.changed();
            return "Offer saved.";
        }
        if (packet.action() == ACT_DELETE_OFFER) {
            if (packet.index() < 0 || packet.index() >= OFFER_ROWS) return "Select an offer.";
            shop.offers[packet.index()] = null;
            shop.changed();
            return "Offer removed.";
        }
        // From here on, changes touch only the 27 stock entries, the 36 inventory entries, the
        // local budget and money. money holds the new absolute balance for each affected account
        // and is written only by ShopLedger.commit.
        List<class_1799> stock = ShopTransfers.snapshot(shop.stock, 27);
        List<class_1799> inventory = ShopTransfers.snapshot(player.method_31548(), 36);
        Map<UUID, Integer> money = new HashMap<>();
        int budget = shop.budget;
        String success;
        if (packet.action() == ACT_DEPOSIT || packet.action() == ACT_WITHDRAW) {
            int value = packet.amount();
            if (value <= 0) return "Enter a positive amount.";
            if (packet.action() == ACT_DEPOSIT) {
                if (MoneyManager.getAvailableBalance(customer) < value) return "Not enough funds.";
                // The sum is computed in long, so a budget of 2147483000 plus a deposit of 1000 is
                // refused instead of wrapping to a negative value.
                if ((long) budget + value > Integer.MAX_VALUE) return "Budget limit reached.";
                money.put(customer, MoneyManager.getBalance(customer) - value);
                budget += value;
            } else {
                if (budget < value) return "Not enough shop budget.";
                if ((long) MoneyManager.getBalance(customer) + value > Integer.MAX_VALUE) return "Balance limit reached.";
                money.put(customer, MoneyManager.getBalance(customer) + value);
                budget -= value;
            }
            success = "Budget updated.";
        } else if (packet.action() == ACT_TRANSFER_ITEMS) {
            // Indexes below 27 address shop stock slots and 27..62 address player inventory slots.
            // That split decides the direction of the move below.
            if (menu.mode != MODE_VIEW || packet.index() < 0 || packet.index() >= 27 + 36 || packet.amount() <= 0) return "Select an inventory slot and quantity.";
            class_1735 slot = menu.method_7611(packet.index());
            var selected = slot.method_7677();
            // The requested amount may not exceed the stack currently in the menu slot, which
            // catches a stack that shrank after the player selected it.
            if (selected.method_7960() || packet.amount() > selected.method_7947()) return "That stack has changed. Select it again.";
            // The selected stack is wrapped in a one-element list so that move can drain it like
            // any other source. Whatever remains is then written back at the slot's own index in
            // the list for its side.
            var source = new ArrayList<class_1799>();
            source.add(selected.method_7972());
            var target = packet.index() < 27 ? inventory : stock;
            if (!ShopTransfers.move(source, target, selected, packet.amount())) return "Destination inventory is full.";
            (packet.index() < 27 ? stock : inventory).set(slot.method_34266(), source.getFirst());
            success = packet.index() < 27 ? "Items withdrawn." : "Items deposited.";
        } else if (packet.action() == ACT_CUSTOMER_SWAP) {
            if (menu.mode != MODE_CUSTOMER || !shop.open) return "Shop closed.";
            if (shop.isOwner(customer)) return "Customer preview: owners cannot trade with their own shop.";
            // The 1728 limit on lots matches the item-count limit checked below, so one lot of one
            // item is the largest order allowed.
            if (packet.index() < 0 || packet.index() >= OFFER_ROWS || packet.amount() < 1 || packet.amount() > 1728)
                return "Choose an offer and number of lots.";
            var offer = shop.offers[packet.index()];
            if (offer == null || !offer.valid()) return "Offer unavailable.";
            // Both products are taken in long before the limit check. For example, 64 items per
            // lot times 30 lots gives 1920, which is over 1728 and is rejected.
            long total = (long) offer.price() * packet.amount();
            long count = (long) offer.quantity() * packet.amount();
            if (total > Integer.MAX_VALUE || count > 1728) return "Quantity or total exceeds the transaction limit.";
            int price = (int) total;
            int quantity = (int) count;
            // When the customer sells, items go from the inventory into stock and the payment
            // comes out of the shop budget. When the customer buys, items go from stock into the
            // inventory and the owner's balance is credited, while the budget stays unchanged.
            if (offer.customerSells()) {
                if (budget < price) return "The shop has insufficient buy-back budget.";
                if ((long) MoneyManager.getBalance(customer) + price > Integer.MAX_VALUE) return "Balance limit reached.";
                // move repeats this count check, but checking first gives the player a distinct
                // message for missing items.
                if (ShopTransfers.count(inventory, offer.template()) < quantity) return "Not enough matching items in your inventory.";
                if (!ShopTransfers.move(inventory, stock, offer.template(), quantity)) return "Shop inventory is full.";
                budget -= price;
                money.put(customer, MoneyManager.getBalance(customer) + price);
            } else {
                if (MoneyManager.getAvailableBalance(customer) < price) return "Not enough funds.";
                if ((long) MoneyManager.getBalance(shop.owner) + price > Integer.MAX_VALUE) return "The owner's balance limit has been reached.";
                if (ShopTransfers.count(stock, offer.template()) < quantity) return "Out of stock.";
                if (!ShopTransfers.move(stock, inventory, offer.template(), quantity)) return "Your inventory is full.";
                money.put(customer, MoneyManager.getBalance(customer) - price);
                money.put(shop.owner, MoneyManager.getBalance(shop.owner) + price);
            }
            success = offer.customerSells() ? "Sale completed." : "Purchase completed.";
        } else {
            return "Unknown shop action.";
        }
        // Any new balance below zero stops the action before anything is committed.
        if (money.values().stream().anyMatch(x -> x < 0)) return "An account needs administrator correction.";
        try {
            // The final lists, budget and balances go to the ledger together. An IOException is
            // logged and turned into a recovery warning instead of a success message.
            ShopLedger.commit(player, shop, stock, inventory, budget, money);
            return success;
        } catch (IOException exception) {
            VEconomieMod.LOGGER.error("Shop transaction could not complete", exception);
            return "Storage error. Transaction recovery may be required.";
        }
    }
}
