/*
 * Keeps an in-memory market of sell offers and per-unit buy orders, saves both lists to one JSON
 * file, and moves money through MoneyManager when trades happen. Offers carry a whole-listing
 * price and may store an encoded stack. Buy orders carry a per-unit price, and their total stays
 * reserved in MoneyManager until the order is filled, cancelled or released. Trades are addressed
 * by list index, so each removal shifts later indices and callers must pass current positions.
 * setSaveFile must run before save() can write, and setRegistryLookup must run before offers with
 * a stored stack string can be rebuilt.
 */
package net.melvoro.veconomie.market;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntFunction;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.MoneyManager;
import net.melvoro.veconomie.data.PlayerNames;
import net.melvoro.veconomie.utils.FormatUtils;

public class MarketManager
{

    // Manage market offers for selling and buying items directly between players.
    // Offers are stored in a static list and persisted to a JSON file.
    // The class also includes logic for matching buy orders with sell offers and handling transactions.
    public static class Offer
    {

        /**
         * UUID credited when the offer sells, and returned as the recipient when the offer is
         * cancelled.
         */
        public UUID seller;
        public String itemId;
        public int quantity;
        /**
         * Price of the whole remaining listing, not per unit: tryPurchaseOffer charges it in full,
         * while executeTrade takes a share proportional to the quantity traded and subtracts that
         * share here.
         */
        public int price;
        // Quand stackNbt != null, c'est lui qui définit l'item (itemId est gardé pour l'affichage rapide, quantity fixe la taille du stack).
        public String stackNbt;

        /**
         * When true, tryMatchBuyOrder and tryMatchSellOrder skip the offer, so it only leaves
         * through tryPurchaseOffer or cancelSellOrder; sellInventoryBatch sets it on every listing
         * it creates.
         */
        public boolean directOnly;

        /**
         * Leaves stackNbt null and directOnly false, so the item is rebuilt from itemId alone and
         * the offer takes part in matching.
         */
        public Offer(UUID seller, String itemId, int quantity, int price)
        {
            this.seller = seller;
            this.itemId = itemId;
            this.quantity = quantity;
            this.price = price;
        }

        // --- utilitaires item ---
        public class_1799 toItemStack()
        {
            // A stored stack string needs registryLookup. If it is unset, or
            // class_2522.method_10718 throws CommandSyntaxException, the result is field_8037 and
            // callers treat the offer as undeliverable. On success the count is forced to
            // quantity, so a partly sold offer returns only what is left.
            if (this.stackNbt != null)
            {
                if (registryLookup == null) return class_1799.field_8037;
                try {
                    class_1799 s = class_1799.method_57360(registryLookup, class_2522.method_10718(this.stackNbt))
                            .orElse(class_1799.field_8037);
                    if (!s.method_7960()) s.method_7939(this.quantity);
                    return s;
                } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                    return class_1799.field_8037;
                }
            }
            // Without a stack string the item comes from itemId; an id that method_12829 rejects,
            // or one absent from the registry, yields field_8037.
            class_2960 id = class_2960.method_12829(this.itemId);
            if (id == null) return class_1799.field_8037;
            class_1792 item = class_7923.field_41178.method_17966(id).orElse(null);
            if (item == null) return class_1799.field_8037;
            return new class_1799(item, this.quantity);
        }
    }

    /**
     * Holds a per-unit price. The owner's reserved funds for an order equal quantity times price,
     * because each fill takes exactly that amount per unit out of the reservation and
     * cancelBuyOrder releases the rest.
     */
    public static class BuyOrder
    {

        public UUID owner;
        public String itemId;
        public int quantity;
        public int price;

        public BuyOrder(UUID owner, String itemId, int quantity, int price)
        {
            this.owner = owner;
            this.itemId = itemId;
            this.quantity = quantity;
            this.price = price;
        }

        /**
         * Builds from itemId only, with the count given by the caller, so delivered items never
         * carry extra stored data.
         */
        public class_1799 toItemStack(int count)
        {
            class_2960 id = class_2960.method_12829(this.itemId);
            if (id == null) return class_1799.field_8037;
            class_1792 item = class_7923.field_41178.method_17966(id).orElse(null);
            if (item == null) return class_1799.field_8037;
            return new class_1799(item, count);
        }
    }

    public static class CancelSellResult
    {

        /**
         * Always the offer's seller, even when an admin cancels; the caller hands stack to this
         * player.
         */
        public final UUID recipient;

        public final class_1799 stack;

        public CancelSellResult(UUID recipient, class_1799 stack)
        {
            this.recipient = recipient;
            this.stack = stack;
        }
    }

    /**
     * Shared static state: every public method reads or changes these lists directly, and index
     * arguments refer to positions in them.
     */
    private static final List<Offer> marketOffers = new ArrayList<>();
    private static final List<BuyOrder> buyOrders = new ArrayList<>();
    /**
     * Stays null until setSaveFile runs and is reset to null when load fails, which makes save()
     * return false.
     */
    private static File saveFile;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type OFFER_LIST_TYPE = new TypeToken<List<Offer>>()
    {}.getType();
    private static final Type BUY_ORDER_LIST_TYPE = new TypeToken<List<BuyOrder>>()
    {}.getType();

    /**
     * Decoding context for Offer.toItemStack; sellInventoryBatch encodes with the registries
     * passed to it instead.
     */
    private static net.minecraft.class_7225.class_7874 registryLookup;

    public static void setRegistryLookup(net.minecraft.class_7225.class_7874 lookup)
    {
        registryLookup = lookup;
    }

    /**
     * One inventory slot to list, with the stack expected to be in that slot.
     */
    public record InventorySale(int slot, int quantity, int totalPrice, class_1799 expected)
    {}

    /**
     * Returns null on success or a message for the player; method_5431 on the inventory and
     * method_7623 on field_7512 are called only on success.
     */
    public static String sellFromInventory(class_3222 player, List<InventorySale> sales)
    {
        String error = sellInventoryBatch(player.method_5667(), sales, player.method_31548()::method_5438, player.method_56673());
        if (error == null) { player.method_31548().method_5431(); player.field_7512.method_7623(); }
        return error;
    }

    /**
     * All-or-nothing listing: every sale is validated, every offer is built and encoded, and the
     * file is saved before any slot is changed. The IntFunction slot reader lets it run without a
     * player object.
     */
    static String sellInventoryBatch(UUID owner, List<InventorySale> sales, IntFunction<class_1799> inventory,
            net.minecraft.class_7225.class_7874 registries)
    {
        // Counts offers of any kind held by owner, to enforce the cap of 45 listings.
        long owned = marketOffers.stream().filter(o -> o.seller.equals(owner)).count();
        String error = validateInventoryBatch(sales, inventory, owned);
        if (error != null) return error;

        List<Offer> preparedOffers = new ArrayList<>();
        for (InventorySale sale : sales)
        {
            class_1799 listed = inventory.apply(sale.slot()).method_46651(sale.quantity());
            Offer offer = new Offer(owner, class_7923.field_41178.method_10221(listed.method_7909()).toString(),
                    sale.quantity(), sale.totalPrice());
            // An encoding failure returns before anything was added to marketOffers, so no partial
            // batch remains.
            try { offer.stackNbt = listed.method_57358(registries).toString(); }
            catch (RuntimeException ignored) { return "An item could not be saved. Nothing was removed."; }
            offer.directOnly = true;
            preparedOffers.add(offer);
        }
        // Offers are added before saving because save() writes the live list; on a failed save the
        // same objects are removed again, leaving both the list and the inventory as they were.
        marketOffers.addAll(preparedOffers);
        if (!save()) { marketOffers.removeAll(preparedOffers); return "Unable to save the listings. Nothing was removed."; }
        // Slots are reduced only after the save succeeded, each by its sale quantity, which
        // validation already checked the slot holds.
        for (InventorySale sale : sales) inventory.apply(sale.slot()).method_7934(sale.quantity());
        return null;
    }

    /**
     * Checks the batch as a whole before each entry: 1 to 36 entries, the owned count plus entries
     * at most 45, and each slot in 0..35 appearing once. Example: 40 existing listings plus 6
     * sales gives 46, which is rejected.
     */
    static String validateInventoryBatch(List<InventorySale> sales, IntFunction<class_1799> inventory, long owned)
    {
        if (sales.isEmpty() || sales.size() > 36) return "Select between 1 and 36 inventory slots.";
        if (owned + sales.size() > 45L) return "This selection exceeds your limit of 45 active listings.";
        Set<Integer> seenSlots = new HashSet<>();
        for (InventorySale sale : sales)
        {
            // seenSlots.add returns false for a repeated slot, which rejects two sales drawing on
            // the same slot.
            if (sale.slot() < 0 || sale.slot() >= 36 || !seenSlots.add(sale.slot())) return "Invalid or duplicate inventory slot.";
            String error = validateInventoryListing(sale.slot(), sale.quantity(), sale.totalPrice(),
                    inventory.apply(sale.slot()), sale.expected());
            if (error != null) return error;
        }
        return null;
    }

    /**
     * Rejects the sale when the slot's current stack is method_7960, has a method_7947 below
     * quantity, or fails method_7973 against the stack captured when the player chose it, so any
     * change between choosing and confirming stops the listing.
     */
    static String validateInventoryListing(int slot, int quantity, int totalPrice, class_1799 actual, class_1799 expected)
    {
        if (slot < 0 || slot >= 36 || quantity <= 0 || totalPrice <= 0) return "Invalid quantity or price.";
        if (actual.method_7960() || actual.method_7947() < quantity || !class_1799.method_7973(actual, expected))
            return "Your inventory changed. Select the item again.";
        return null;
    }

    /**
     * Both lists are cleared before load, so calling this again replaces the contents with the new
     * file instead of merging them; a missing file leaves both lists empty.
     */
    public static void setSaveFile(Path savePath)
    {
        saveFile = savePath.resolve("veconomie").resolve("market.json").toFile();
        if (!saveFile.getParentFile().exists())
        {
            saveFile.getParentFile().mkdirs();
        }
        marketOffers.clear();
        buyOrders.clear();
        load();
    }

    // ===== OFFRES DE VENTE (SellOrders) =====

    public static void addOffer(UUID seller, class_1799 item, int price)
    {
        // Stores the registry id and the stack's method_7947 as quantity. No stack string is kept,
        // so only the item id is restored on purchase or cancel.
        String itemId = class_7923.field_41178.method_10221(item.method_7909()).toString();
        int quantity = item.method_7947(); // garder la quantité réelle
        marketOffers.add(new Offer(seller, itemId, quantity, price));
        save();
    }

    /**
     * Live list, not a snapshot; positions in it are the indices the other methods take.
     */
    public static List<Offer> getOffers()
    {
        return marketOffers;
    }

    // ===== ORDRES D'ACHAT (BuyOrders) =====

    public static List<BuyOrder> getBuyOrders()
    {
        return buyOrders;
    }

    /** Nombre de demandes d'achat actuellement ouvertes par un joueur (max autorisé : 9). */
    public static int countBuyOrdersByOwner(UUID owner)
    {
        int count = 0;
        for (BuyOrder o : buyOrders) if (o.owner.equals(owner)) count++;
        return count;
    }

    /**
     * Out-of-range indices are ignored silently; a removal shifts every later offer down by one
     * index.
     */
    public static void removeOffer(int index)
    {
        if (index >= 0 && index < marketOffers.size())
        {
            marketOffers.remove(index);
            save();
        }
    }

    /**
     * Reserves no money itself: placeBuyOrderFromGui reserves before calling and releases when -1
     * comes back. The returned index is that of the appended order and stays valid only until a
     * lower order is removed.
     */
    public static int addBuyOrder(UUID owner, String itemId, int quantity, int price)
    {
        if (quantity <= 0 || price <= 0) return -1;
        buyOrders.add(new BuyOrder(owner, itemId, quantity, price));
        save();
        return buyOrders.size() - 1;
    }

    public static void removeBuyOrder(int index)
    {
        if (index >= 0 && index < buyOrders.size())
        {
            buyOrders.remove(index);
            save();
        }
    }

    /**
     * Prefers the online player's current name, then PlayerNames.resolve; returns "?" when there
     * is no server.
     */
    public static String getSellerDisplayName(net.minecraft.server.MinecraftServer server, UUID seller)
    {
        if (server == null) return "?";
        net.minecraft.class_3222 sp = server.method_3760().method_14602(seller);
        if (sp != null) return sp.method_5477().getString();
        return PlayerNames.resolve(server, seller);
    }

    /**
     * Buys a whole offer at its full price, and directOnly offers can be bought too. Returns null
     * without moving money when the index is stale, the item cannot be rebuilt, the price is
     * negative, the seller's balance would pass Integer.MAX_VALUE, or the buyer lacks available
     * funds.
     */
    public static class_2561 tryPurchaseOffer(class_3222 buyer, int offerIndex)
    {
        if (offerIndex < 0 || offerIndex >= marketOffers.size()) return null;
        Offer offer = marketOffers.get(offerIndex);
        class_1799 boughtItem = offer.toItemStack();
        if (boughtItem.method_7960()) return null;

        if (offer.price < 0) return null;
        // The sum is computed in long so it cannot wrap. A self-purchase skips the check because
        // the same amount is removed before it is added back. Example: a seller at
        // Integer.MAX_VALUE minus 50 with a price of 100 is refused.
        if (!buyer.method_5667().equals(offer.seller)
                && (long) MoneyManager.getBalance(offer.seller) + offer.price > Integer.MAX_VALUE) return null;
        if (MoneyManager.getAvailableBalance(buyer.method_5667()) < offer.price) return null;
        // The seller is credited only after a successful removeBalance, so a refused withdrawal
        // creates no money.
        if (!MoneyManager.removeBalance(buyer.method_5667(), offer.price)) return null;
        MoneyManager.addBalance(offer.seller, offer.price);

        // Whatever method_7394 does not accept goes to method_7328, so the item is handed over
        // either way before the offer is removed.
        class_1799 remaining = boughtItem.method_7972();
        if (!buyer.method_31548().method_7394(remaining))
        {
            buyer.method_7328(remaining, false);
        }
        // Removal comes last, after money and items have moved, and shifts later offer indices.
        removeOffer(offerIndex);
        return class_2561.method_43470("§aPurchase successful : " + boughtItem.method_7947() + "x " + boughtItem.method_7964().getString() + " for " + FormatUtils.formatPrice(offer.price) + " " + EconomyDisplayConfig.getCurrencyName() + ".");
    }

    // ===== MATCHING : BUY ORDRE ↔ SELL OFFRE =====

    /**
     * Central trade executor: the buyer's reserved funds pay the seller at the
     * offer's price, and the items are delivered to the buyer.
     * Returns false when no trade took place.
     */
    private static boolean executeTrade(net.minecraft.server.MinecraftServer server, BuyOrder buyOrder,
                                        int buyOrderIndex, Offer offer, int offerIndex, int quantity)
    {
        // An offline buyer is skipped without changes, and matching moves on to the next
        // candidate.
        class_3222 buyerPlayer = server.method_3760().method_14602(buyOrder.owner);
        if (buyerPlayer == null) return false; // Acheteur hors ligne : pas d'échange

        // Long arithmetic avoids overflow of quantity times price, and the division rounds down.
        // Example: 3 units of an offer of 10 for 25 cost 75 / 10 = 7.
        int cost = (int) ((long) quantity * offer.price / offer.quantity); // offer.price is the whole listing's price
        class_1799 toGive = offer.toItemStack();
        if (toGive.method_7960()) return false; // nothing to deliver: no money moves
        // Money moves from the buyer's reservation before any item is handed over; a refused
        // transfer leaves both orders untouched.
        if (!MoneyManager.transferReservedTo(buyOrder.owner, cost, offer.seller)) return false;
        // The buyer reserved buyOrder.price per unit, so the gap between that and the actual cost
        // is released. Example: 3 units bid at 12 reserve 36; a cost of 30 releases 6, which keeps
        // the reservation equal to the remaining quantity times price.
        MoneyManager.release(buyOrder.owner, quantity * buyOrder.price - cost);

        // Livrer les items à l'acheteur
        toGive.method_7939(quantity);
        class_1799 remaining = toGive.method_7972();
        if (!buyerPlayer.method_31548().method_7394(remaining))
        {
            buyerPlayer.method_7328(remaining, false);
        }

        // Subtracting the cost from the listing price keeps the remaining per-unit price and
        // carries rounding to the last units sold. Example: selling 3 of 10 for 25 at 7 leaves 7
        // for 18.
        offer.price -= cost;
        offer.quantity -= quantity;
        if (offer.quantity <= 0) removeOffer(offerIndex);
        else save();

        // Removal shifts indices only within buyOrders, so removing the offer first does not
        // disturb buyOrderIndex.
        buyOrder.quantity -= quantity;
        if (buyOrder.quantity <= 0) removeBuyOrder(buyOrderIndex);
        else save();
        return true;
    }

    /**
     * Vérifie si la nouvelle BuyOrder peut être remplie immédiatement par des SellOffers existantes.
     */
    public static void tryMatchBuyOrder(net.minecraft.server.MinecraftServer server, int buyOrderIndex)
    {
        if (buyOrderIndex < 0 || buyOrderIndex >= buyOrders.size()) return;
        BuyOrder buyOrder = buyOrders.get(buyOrderIndex);
        // Scans offers in list order, so earlier listings fill first, whatever their price.
        for (int i = 0; i < marketOffers.size() && buyOrder.quantity > 0; i++)
        {
            Offer offer = marketOffers.get(i);
            if (offer.directOnly) continue;
            // An offer qualifies when its whole price is at most the per-unit bid times its
            // quantity. Example: 10 for 100 against a bid of 12 compares 100 with 120 and matches.
            if (!offer.itemId.equals(buyOrder.itemId) || offer.price > (long) buyOrder.price * offer.quantity) continue;

            int matchQty = Math.min(offer.quantity, buyOrder.quantity);
            if (matchQty <= 0) continue;

            // A failed trade leaves the offer in place, so the loop simply moves to the next one.
            if (!executeTrade(server, buyOrder, buyOrderIndex, offer, i, matchQty)) continue;
            if (buyOrder.quantity <= 0) break;
            // After a successful trade the buy order still wants more, so the offer was used up
            // and removed; stepping back re-examines the offer that shifted into this index.
            i--;
        }
    }

    /**
     * Vérifie si la nouvelle SellOffer peut être remplie immédiatement par des BuyOrders existants.
     */
    public static void tryMatchSellOrder(net.minecraft.server.MinecraftServer server, int offerIndex)
    {
        if (offerIndex < 0 || offerIndex >= marketOffers.size()) return;
        Offer offer = marketOffers.get(offerIndex);
        // directOnly offers never take part in matching.
        if (offer.directOnly) return;
        for (int i = 0; i < buyOrders.size() && offer.quantity > 0; i++)
        {
            BuyOrder buyOrder = buyOrders.get(i);
            // Same price test as in tryMatchBuyOrder, seen from the offer's side.
            if (!buyOrder.itemId.equals(offer.itemId) || (long) buyOrder.price * offer.quantity < offer.price) continue;

            int matchQty = Math.min(offer.quantity, buyOrder.quantity);
            if (matchQty <= 0) continue;

            if (!executeTrade(server, buyOrder, i, offer, offerIndex, matchQty)) continue;
            if (offer.quantity <= 0) break;
            // The offer still has quantity, so the buy order was filled and removed; stepping back
            // revisits the order that shifted into slot i.
            i--;
        }
    }

    /**
     * Annulation d'un ordre d'achat par son propriétaire ou un admin ; les fonds réservés sont libérés.
     */
    public static boolean cancelBuyOrder(int index, UUID requester, boolean admin)
    {
        if (index < 0 || index >= buyOrders.size()) return false;
        BuyOrder order = buyOrders.get(index);
        if (!admin && !order.owner.equals(requester)) return false;

        // Releases the remaining quantity times price, which is the amount still reserved for this
        // order after any earlier partial fills.
        int total = order.quantity * order.price;
        MoneyManager.release(order.owner, total);
        removeBuyOrder(index);
        return true;
    }

    /**
     * Annulation d'une offre de vente par son vendeur ou un admin ; renvoie le stack à rendre au vendeur.
     */
    public static CancelSellResult cancelSellOrder(int index, UUID requester, boolean admin)
    {
        if (index < 0 || index >= marketOffers.size()) return null;
        Offer offer = marketOffers.get(index);
        if (!admin && !offer.seller.equals(requester)) return null;
        class_1799 stack = offer.toItemStack();
        // When the stack cannot be rebuilt, nothing is removed and null is returned, so the
        // listing stays in place.
        if (stack.method_7960()) return null;
        removeOffer(index);
        return new CancelSellResult(offer.seller, stack);
    }

    // ===== FULFIL BUY ORDER (vendeur livre les items) =====

    public static class_2561 tryFulfillBuyOrder(net.minecraft.server.MinecraftServer server,
                                                 class_3222 fulfiller, int buyOrderIndex)
    {
        // Pays the fulfiller the order's per-unit price for as many units as the method_6047 stack
        // holds, up to what remains. Returns null without changes when the buyer is offline, the
        // stack is method_7960, or its registry id differs from itemId.
        if (buyOrderIndex < 0 || buyOrderIndex >= buyOrders.size()) return null;
        BuyOrder order = buyOrders.get(buyOrderIndex);

        class_3222 buyerPlayer = server.method_3760().method_14602(order.owner);
        if (buyerPlayer == null) return null;

        class_1799 hand = fulfiller.method_6047();
        if (hand.method_7960()) return null;
        String handId = class_7923.field_41178.method_10221(hand.method_7909()).toString();
        if (!handId.equals(order.itemId)) return null;

        // Example: holding 20 against 16 remaining at 5 each delivers 16 for 80 and removes the
        // order; holding 10 delivers 10 for 50 and leaves 6.
        int toDeliver = Math.min(hand.method_7947(), order.quantity);
        if (toDeliver <= 0) return null;

        int payment = toDeliver * order.price;
        // The transfer happens before the stack is reduced, so a refused transfer leaves the items
        // with the fulfiller.
        if (!MoneyManager.transferReservedTo(order.owner, payment, fulfiller.method_5667())) return null;

        // Retirer de la main du vendeur
        hand.method_7934(toDeliver);

        // Livrer à l'acheteur
        class_1799 toGive = order.toItemStack(toDeliver);
        // Delivery follows the same method_7394-then-method_7328 path used for purchases.
        class_1799 remaining = toGive.method_7972();
        if (!buyerPlayer.method_31548().method_7394(remaining))
        {
            buyerPlayer.method_7328(remaining, false);
        }

        order.quantity -= toDeliver;
        if (order.quantity <= 0) removeBuyOrder(buyOrderIndex);
        else save();

        return class_2561.method_43470("§aDelivered " + toDeliver + "x " + toGive.method_7964().getString() + " for " + FormatUtils.formatPrice(payment) + " " + EconomyDisplayConfig.getCurrencyName() + ".");
    }

    /**
     * Fills the whole remaining order from any slots of the fulfiller, or does nothing; a partial
     * supply returns null.
     */
    public static class_2561 tryFulfillBuyOrderFromInventory(net.minecraft.server.MinecraftServer server, class_3222 fulfiller, int buyOrderIndex)
    {
        if (buyOrderIndex < 0 || buyOrderIndex >= buyOrders.size()) return null;
        BuyOrder order = buyOrders.get(buyOrderIndex);
        class_3222 buyerPlayer = server.method_3760().method_14602(order.owner);
        if (buyerPlayer == null) return null;

        class_1661 inv = fulfiller.method_31548();
        int total = 0;
        // The first pass only counts matching items across all method_5439 slots, so no slot
        // changes unless the total covers the order.
        for (int i = 0; i < inv.method_5439(); i++)
        {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && class_7923.field_41178.method_10221(s.method_7909()).toString().equals(order.itemId))
                total += s.method_7947();
        }
        if (total < order.quantity) return null;

        int payment = order.quantity * order.price;
        // Money moves before items are taken, so a refused transfer leaves the inventory
        // unchanged.
        if (!MoneyManager.transferReservedTo(order.owner, payment, fulfiller.method_5667())) return null;

        int toRemove = order.quantity;
        // Takes from slots in index order. Example: slots holding 10 and 20 against an order of 25
        // lose 10 and 15.
        for (int i = 0; i < inv.method_5439() && toRemove > 0; i++)
        {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960()) continue;
            if (!class_7923.field_41178.method_10221(s.method_7909()).toString().equals(order.itemId)) continue;
            int take = Math.min(s.method_7947(), toRemove);
            s.method_7934(take);
            toRemove -= take;
        }

        class_1799 toGive = order.toItemStack(order.quantity);
        class_1799 remaining = toGive.method_7972();
        if (!buyerPlayer.method_31548().method_7394(remaining)) buyerPlayer.method_7328(remaining, false);
        // The message still reads the filled amount from order.quantity, because this method never
        // lowers that field before removing the order.
        removeBuyOrder(buyOrderIndex);
        return class_2561.method_43470("§aOrder filled: " + order.quantity + "x " + toGive.method_7964().getString()
                + " for " + FormatUtils.formatPrice(payment) + " " + EconomyDisplayConfig.getCurrencyName() + ".");
    }

    // ===== CRÉATION D'ORDRE D'ACHAT DEPUIS L'INTERFACE =====

    /**
     * Crée une demande d'achat depuis l'interface.
     * PrixParUnité = totalPrice / quantity (division entière).
     * Réserve PrixParUnité × quantity, puis tente un match immédiat via tryMatchBuyOrder.
     */
    public static void placeBuyOrderFromGui(class_3222 player, String rawItemId, int quantity, int totalPrice)
    {
        if (rawItemId == null || rawItemId.isEmpty() || quantity < 1 || totalPrice < 1)
        {
            player.method_7353(class_2561.method_43470("§cInvalid parameters."), false);
            return;
        }
        // Ids without a namespace get "minecraft:" so they compare equal to the registry ids used
        // in matching and fulfilment.
        String itemId = rawItemId.contains(":") ? rawItemId : "minecraft:" + rawItemId;
        if (quantity > 1024) { player.method_7353(class_2561.method_43470("§cMaximum quantity: 1024."), false); return; }
        if (countBuyOrdersByOwner(player.method_5667()) >= 9) { player.method_7353(class_2561.method_43470("§cYou already have 9 buy orders (maximum)."), false); return; }
        // Integer division drops the remainder. Example: 100 for 3 gives 33 per unit and reserves
        // 99, so the leftover 1 is never reserved or charged; 4 for 5 gives 0 and is refused.
        int pricePerUnit = totalPrice / quantity;
        if (pricePerUnit < 1) { player.method_7353(class_2561.method_43470("§cTotal price is too low for this quantity."), false); return; }
        int toReserve = pricePerUnit * quantity;
        if (MoneyManager.getAvailableBalance(player.method_5667()) < toReserve)
        {
            player.method_7353(class_2561.method_43470("§cInsufficient balance. You need " + FormatUtils.formatPrice(toReserve) + " " + EconomyDisplayConfig.getCurrencyName() + "."), false); return;
        }
        if (!MoneyManager.reserve(player.method_5667(), toReserve))
        {
            player.method_7353(class_2561.method_43470("§cUnable to reserve " + EconomyDisplayConfig.getCurrencyName() + "."), false); return;
        }
        int index = addBuyOrder(player.method_5667(), itemId, quantity, pricePerUnit);
        // Any refusal from addBuyOrder releases the reservation made just above, so no funds stay
        // locked without an order.
        if (index < 0)
        {
            MoneyManager.release(player.method_5667(), toReserve);
            player.method_7353(class_2561.method_43470("§cUnable to create the order."), false); return;
        }
        net.minecraft.server.MinecraftServer server = player.method_5682();
        // Matching may fill or remove the new order at once; the confirmation is sent either way
        // and reports the reserved total.
        if (server != null) tryMatchBuyOrder(server, index);
        player.method_7353(class_2561.method_43470("§aBuy order created: " + quantity + "x " + itemId + " for " + FormatUtils.formatPrice(toReserve) + " " + EconomyDisplayConfig.getCurrencyName() + "."), false);
    }

    // ===== PERSISTANCE =====

    private static boolean save()
    {
        // Without a save file nothing is written and false is returned, which sellInventoryBatch
        // treats as failure.
        if (saveFile == null) return false;
        Path temporary = null;
        try {
            JsonObject root = new JsonObject();
            root.add("offers", GSON.toJsonTree(marketOffers));
            root.add("buyOrders", GSON.toJsonTree(buyOrders));
            // The temporary file is created in the target directory so that market.json can be
            // replaced by a move within that directory, atomically where possible; if an atomic
            // move is refused, a plain replacing move is used.
            temporary = Files.createTempFile(saveFile.toPath().getParent(), "market-", ".tmp");
            Files.writeString(temporary, GSON.toJson(root));
            try { Files.move(temporary, saveFile.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING); }
            catch (AtomicMoveNotSupportedException e) { Files.move(temporary, saveFile.toPath(), StandardCopyOption.REPLACE_EXISTING); }
            // The finally block then deletes the temporary file only if it still exists, that is,
            // after a failed write or move.
            return true;
        } catch (IOException e) { VEconomieMod.LOGGER.error("Unable to save market", e); return false; }
        finally { if (temporary != null) { try { Files.deleteIfExists(temporary); } catch (IOException ignored) { } } }
    }

    private static void load()
    {
        // Without a file the lists stay as setSaveFile cleared them.
        if (!saveFile.exists()) return;
        try (FileReader reader = new FileReader(saveFile))
        {

            JsonElement raw = GSON.fromJson(reader, JsonElement.class);
            // An empty file parses to null and leaves the lists empty.
            if (raw == null) return;

            marketOffers.clear();
            buyOrders.clear();

            // An object with "offers" and/or "buyOrders" is the current layout; a bare array is
            // read as offers only.
            if (raw.isJsonObject())
            {
                JsonObject root = raw.getAsJsonObject();

                if (root.has("offers"))
                {
                    List<Offer> loaded = GSON.fromJson(root.get("offers"), OFFER_LIST_TYPE);
                    if (loaded != null) marketOffers.addAll(loaded);
                }
                if (root.has("buyOrders"))
                {
                    List<BuyOrder> loaded = GSON.fromJson(root.get("buyOrders"), BUY_ORDER_LIST_TYPE);
                    if (loaded != null) buyOrders.addAll(loaded);
                }
                // Migration ancien format
                if (!root.has("offers") && !root.has("buyOrders"))
                {
                    List<Offer> loaded = GSON.fromJson(root, OFFER_LIST_TYPE);
                    if (loaded != null) marketOffers.addAll(loaded);
                }
            } else if (raw.isJsonArray())
            {

                // Ancien format : liste brute d'offres
                List<Offer> loaded = GSON.fromJson(raw.getAsJsonArray(), OFFER_LIST_TYPE);
                if (loaded != null) marketOffers.addAll(loaded);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            saveFile = null; // keep the unread file: save() writes nothing over it
        }
    }
}
