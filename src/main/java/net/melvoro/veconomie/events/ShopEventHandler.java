/*
 * Guards player shops made of a sign attached to a chest, entirely on the server side. register
 * hooks five callbacks that all look shops up through ShopManager, trying the sign position first
 * and then the chest, the second half of a double chest and finally a cluster search bounded by
 * MAX_CLUSTER. Right-clicks turn tagged signs into shops, run purchases on existing shop signs,
 * block hoppers next to shop chests and stop non-owners from opening shop chests. Attacks, block
 * breaks and explosions are filtered so that only the owner can remove shop blocks. A periodic
 * tick sweep deletes hoppers around shop chests and closes screens that onUseBlock flagged through
 * ShopManager.markForceClose.
 */
package net.melvoro.veconomie.events;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.shop.ShopManager;
import net.melvoro.veconomie.shop.ShopRecord;

/** Handles shop logic: tick cleanup, right-click (buy / create shop), block protection, explosion protection. */
public class ShopEventHandler {

    /**
     * Only a sign whose first line, once trimmed, equals this tag in any letter case can become a
     * shop.
     */
    private static final String SHOP_TAG = "[Shop]";

    /**
     * Each call adds the listeners again, so calling this twice would run every handler twice per
     * event.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(ShopEventHandler::onServerTick);
        UseBlockCallback.EVENT.register(ShopEventHandler::onUseBlock);
        AttackBlockCallback.EVENT.register(ShopEventHandler::onAttackBlock);
        PlayerBlockBreakEvents.BEFORE.register(ShopEventHandler::onBlockBreakBefore);
        // onExplosionDetonate removes entries from the list the event passes in, so that list must
        // accept removal.
        VEconomieEvents.EXPLOSION_DETONATE.register(ShopEventHandler::onExplosionDetonate);
    }

    private static void onServerTick(MinecraftServer server) {
        // The hopper sweep is skipped when there are no shops at all. Otherwise it runs over every
        // level when method_3780() is a multiple of 20, for example at 0, 20 and 40.
        if (!ShopManager.getShops().isEmpty() && server.method_3780() % 20 == 0) {
            for (net.minecraft.class_3218 level : server.method_3738()) {
                cleanupIllegalHoppers(level);
            }
        }

        // Fermer les écrans des joueurs marqués pour une fermeture forcée (main thread)
        for (class_3222 sp : server.method_3760().method_14571()) {
            // A player flagged by markForceClose in onUseBlock gets one more method_7346 call here
            // on a later tick, after the immediate close and the queued close.
            if (ShopManager.consumeForceClose(sp.method_5667())) {
                sp.method_7346();
            }
        }
    }

    private static class_1269 onUseBlock(net.minecraft.class_1657 player, class_1937 world, net.minecraft.class_1268 hand, class_3965 hitResult) {
        // field_5811 is the value this handler returns whenever it does not act, so other handling
        // of the click goes on.
        if (world.method_8608()) return class_1269.field_5811;
        if (!(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;

        // Empêcher de poser une trémie à côté ou en dessous d'un coffre shop
        class_1799 stack = player.method_5998(hand);
        // Only block items whose block is a class_2377 are checked. The target is the clicked
        // block moved one step along the clicked face, so clicking the top of a block at y=64
        // checks y=65.
        if (!stack.method_7960() && stack.method_7909() instanceof net.minecraft.class_1747 bi) {
            net.minecraft.class_2248 block = bi.method_7711();
            if (block instanceof net.minecraft.class_2377) {
                class_2338 clicked = hitResult.method_17777();
                net.minecraft.class_2350 face = hitResult.method_17780();
                class_2338 placePos = clicked.method_10093(face);
                if (isHopperPlacementForbidden(world, placePos)) {
                    // Both the target and the clicked positions are resent to the player, so the
                    // client's predicted placement is undone.
                    serverPlayer.field_13987.method_14364(new net.minecraft.class_2626(world, placePos));
                    serverPlayer.field_13987.method_14364(new net.minecraft.class_2626(world, clicked));
                    serverPlayer.method_7353(class_2561.method_43470("§cYou cannot place a hopper beside or below a shop chest."), true);
                    return class_1269.field_5814;
                }
            }
        }

        class_2338 pos = hitResult.method_17777();
        class_2680 state = world.method_8320(pos);

        // Clicking an existing shop sign buys from it; any other sign is offered to shop creation,
        // and if that refuses, field_5811 lets normal sign interaction happen.
        if (ShopManager.isSignBlock(state)) {
            ShopRecord shop = ShopManager.getShopAtSign(world, world.method_27983(), pos);
            if (shop != null) {
                // The cast relies on the method_8608 guard above having excluded client worlds.
                handleSignPurchase((net.minecraft.class_3218) world, serverPlayer, shop, pos);
                return class_1269.field_5812;
            }
            if (tryCreateShopFromSign((net.minecraft.class_3218) world, serverPlayer, pos)) {
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        }

        // Seul le propriétaire peut ouvrir un coffre de shop
        if (ShopManager.isChestLike(world, pos)) {
            // Shop records are tried in order for this chest, then the other half of a double
            // chest, then the cluster search. Clicking either half of a shop double chest
            // therefore finds the record.
            ShopRecord shop = ShopManager.getShopAtChest(world, world.method_27983(), pos);
            if (shop == null) {
                class_2338 other = ShopManager.getSecondChestPos(world, pos);
                if (other != null) {
                    shop = ShopManager.getShopAtChest(world, world.method_27983(), other);
                }
            }
            if (shop == null) {
                shop = ShopManager.findShopByChestCluster(world, pos, ShopManager.MAX_CLUSTER);
            }
            // The owner falls through to the normal open; only other players are refused.
            if (shop != null && !shop.getOwnerUuid().equals(serverPlayer.method_5667())) {
                // Ne pas fermer le GUI si le joueur accroupi essaie de poser un block (trémie, étagère, etc.)
                boolean holdingBlockItem = stack.method_7909() instanceof net.minecraft.class_1747;
                boolean sneaking = serverPlayer.method_5715();
                // A sneaking player holding a block item is let through so they can place it
                // against the chest; hopper placement was already filtered above.
                if (holdingBlockItem && sneaking) {
                    return class_1269.field_5811; // laisser Minecraft faire
                }
                // Forcer la fermeture de l'écran coffre
                ShopManager.markForceClose(serverPlayer.method_5667());
                // The screen is closed immediately, again after the current server task, and once
                // more by the tick handler, so a screen that opens later in the same interaction
                // still gets shut.
                serverPlayer.method_7346();
                world.method_8503().execute(serverPlayer::method_7346); // refermer une fois la tâche en cours terminée
                serverPlayer.method_7353(class_2561.method_43470("§cThis chest is part of a shop. Only its owner can open it."), false);
                return class_1269.field_5814;
            }
        }
        return class_1269.field_5811;
    }

    private static class_1269 onAttackBlock(net.minecraft.class_1657 player, class_1937 world, net.minecraft.class_1268 hand, class_2338 pos, net.minecraft.class_2350 direction) {
        if (world.method_8608()) return class_1269.field_5811;
        if (!(player instanceof class_3222 sp)) return class_1269.field_5811;
        // Only non-owners attacking a shop sign or chest are stopped; everyone else passes with
        // field_5811.
        if (!isShopBlockProtectedFrom(world, pos, sp)) return class_1269.field_5811;
        // Resends the block to the client so it does not keep showing the block as damaged or
        // gone.
        sp.field_13987.method_14364(new net.minecraft.class_2626(world, pos));
        sp.method_7353(class_2561.method_43470("§cThis chest/sign belongs to a shop and cannot be broken."), true);
        return class_1269.field_5814;
    }

    /** Creates a shop from a sign where line 1 is [Shop], line 2 item, line 3 price, line 4 quantity. */
    private static boolean tryCreateShopFromSign(net.minecraft.class_3218 world, class_3222 player, class_2338 signPos) {
        // These first two checks fail silently, so ordinary signs produce no message; every later
        // failure tells the player why.
        if (!(world.method_8321(signPos) instanceof class_2625 sign)) return false;
        String line0 = getSignLine(sign, 0);
        if (line0 == null || !line0.trim().equalsIgnoreCase(SHOP_TAG)) return false;
        String itemStr = getSignLine(sign, 1);
        String priceStr = getSignLine(sign, 2);
        String qtyStr = getSignLine(sign, 3);
        if (itemStr == null || itemStr.isBlank()) {
            player.method_7353(class_2561.method_43470("§cLigne 2: indiquez l'item (ex: minecraft:diamond)."), false);
            return false;
        }
        // Unparseable lines become 0 and fail the positive check, so "abc" or "-5" as a price is
        // refused.
        int price = parseInt(priceStr, 0);
        int qty = parseInt(qtyStr, 0);
        if (price <= 0 || qty <= 0) {
            player.method_7353(class_2561.method_43470("§cLines 3 and 4: price and quantity (positive integers)."), false);
            return false;
        }
        // A bare name gets the minecraft namespace, so "diamond" becomes "minecraft:diamond". The
        // id must also parse with method_12829 and be present in the field_41178 registry.
        String itemId = toItemId(itemStr.trim());
        net.minecraft.class_2960 itemLoc = net.minecraft.class_2960.method_12829(itemId);
        if (itemId == null || itemLoc == null || net.minecraft.class_7923.field_41178.method_17966(itemLoc).isEmpty()) {
            player.method_7353(class_2561.method_43470("§cItem invalide: " + itemStr.trim()), false);
            return false;
        }
        // chest2 stays null for a single chest; createShop receives both chest positions.
        class_2338 attached = ShopManager.getAttachedBlockPos(world, signPos);
        if (attached == null || !ShopManager.isChestLike(world.method_8320(attached))) {
            player.method_7353(class_2561.method_43470("§cThe sign must be attached to a chest (wall or floor)."), false);
            return false;
        }
        class_2338 chest2 = ShopManager.getSecondChestPos(world, attached);
        // A null result from createShop ends creation with false and no message from this method.
        ShopRecord created = ShopManager.createShop(world, player.method_5667(), signPos, attached, chest2, itemId, price, qty, null);
        if (created != null) {
            player.method_7353(class_2561.method_43470("§aShop created: " + qty + "x " + itemId + " for " + price + " " + EconomyDisplayConfig.getCurrencyName() + "."), false);
            // After creation the sign is waxed, rewritten with four lines that include the owner's
            // name, and announced through notifySignAdded.
            ShopManager.setSignWaxed(world, signPos);
            ShopManager.writeSignFourLines(world, signPos, created, player.method_5477().getString());
            ShopManager.notifySignAdded(world, signPos);
            return true;
        }
        return false;
    }

    private static String getSignLine(class_2625 sign, int line) {
        try {
            // Any exception while reading the line turns into null, which callers treat as a
            // missing line.
            return sign.method_49853().method_49859(line, false).getString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Surrounding whitespace is trimmed. Null, blank, non-numeric and out-of-range text such as
     * "99999999999" all return def.
     */
    private static int parseInt(String s, int def) {
        if (s == null || s.isBlank()) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Text that already contains a colon is kept unchanged, whatever its namespace.
     */
    private static String toItemId(String s) {
        if (s == null || s.isBlank()) return null;
        return s.contains(":") ? s : "minecraft:" + s;
    }

    private static void handleSignPurchase(net.minecraft.class_3218 world, class_3222 buyer, ShopRecord shop, class_2338 signPos) {
        // Stock is read only when the chest position is loaded; otherwise the buyer gets a message
        // and nothing else happens.
        if (!world.method_22340(shop.getChestBlockPos())) {
            buyer.method_7353(class_2561.method_43470("§cShop temporarily unavailable (chunk not loaded)."), false);
            return;
        }
        // If fewer items are in stock than one sale needs, for example 3 against a quantityPerSale
        // of 4, the sign shows "Rupture" and no purchase is tried.
        int stock = ShopManager.getStockInChest(world, shop);
        if (stock < shop.quantityPerSale) {
            updateSignLine3(world, signPos, class_2561.method_43470("§4Rupture"));
            buyer.method_7353(class_2561.method_43470("§cRupture de stock."), false);
            return;
        }
        // tryPurchase returns a message on success and null otherwise. After a sale the stock is
        // read again, so the sign shows the remaining count, or "Rupture" when it reaches 0.
        class_2561 result = ShopManager.tryPurchase(world, buyer, shop);
        if (result != null) {
            buyer.method_7353(result, false);
            int newStock = ShopManager.getStockInChest(world, shop);
            updateSignLine3(world, signPos, newStock > 0 ? class_2561.method_43470("§aStock: " + newStock) : class_2561.method_43470("§4Rupture"));
        } else {
            if (stock < shop.quantityPerSale) {
                buyer.method_7353(class_2561.method_43470("§cRupture de stock."), false);
            } else {
                // A null result from tryPurchase is reported to the buyer together with the shop's
                // price.
                buyer.method_7353(class_2561.method_43470("§cInsufficient balance. Price: " + shop.price + " " + EconomyDisplayConfig.getCurrencyName() + "."), false);
            }
        }
    }

    /**
     * Does nothing if the block is no longer a sign. Otherwise it writes the new line, calls
     * method_5431, and resends the unchanged block state through method_8413 so the new text goes
     * out.
     */
    private static void updateSignLine3(class_1937 world, class_2338 signPos, class_2561 text) {
        if (!(world.method_8321(signPos) instanceof class_2625 sign)) return;
        ShopManager.updateSignLine3(sign, text, true);
        sign.method_5431();
        world.method_8413(signPos, sign.method_11010(), sign.method_11010(), 3);
    }

    private static boolean onBlockBreakBefore(class_1937 world, net.minecraft.class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity) {
        // Returning true lets the break go ahead; only false cancels it.
        if (!(player instanceof class_3222 sp)) return true;
        if (world.method_8608()) return true; // Client: don't touch shops; server will handle

        if (ShopManager.isSign(world, pos)) {
            ShopRecord shop = ShopManager.getShopAtSign(world, world.method_27983(), pos);
            // Non-owners cannot break a shop sign. An owner breaking their sign reaches the
            // removal at the end of this method.
            if (shop != null && !sp.method_5667().equals(shop.getOwnerUuid())) {
                sp.field_13987.method_14364(new net.minecraft.class_2626(world, pos));
                sp.method_7353(class_2561.method_43470("§cOnly the owner can remove the sign."), false);
                return false;
            }
        }
        if (ShopManager.isChestLike(world, pos)) {
            ShopRecord shop = ShopManager.getShopAtChest(world, world.method_27983(), pos);
            // Unlike onUseBlock, there is no lookup through the second chest half here, only the
            // cluster search.
            if (shop == null) shop = ShopManager.findShopByChestCluster(world, pos, ShopManager.MAX_CLUSTER);
            if (shop != null && !sp.method_5667().equals(shop.getOwnerUuid())) {
                sp.field_13987.method_14364(new net.minecraft.class_2626(world, pos));
                sp.method_7353(class_2561.method_43470("§cThis chest is part of a shop. Only its owner can break it."), false);
                return false;
            }
            // An owner breaking a shop chest removes the shop by its sign and announces the
            // removed sign positions. The early return keeps removeShopsAt below from running.
            if (shop != null && sp.method_5667().equals(shop.getOwnerUuid())) {
                // Owner breaking their own shop chest: remove the shop
                List<class_2338> removed = ShopManager.removeShopBySign(world.method_27983(), shop.getSignBlockPos());
                if (!removed.isEmpty()) {
                    ShopManager.notifySignsRemoved((net.minecraft.class_3218) world, ShopManager.getDimensionId(world), removed);
                }
                return true;
            }
        }

        // Reached by an owner breaking their sign, and by any sign or chest with no shop found.
        // Records tied to this position are removed and their sign positions announced.
        boolean isSign = ShopManager.isSign(world, pos);
        boolean isChest = ShopManager.isChestLike(world, pos);
        if (isSign || isChest) {
            List<class_2338> removed = ShopManager.removeShopsAt(world.method_27983(), pos);
            if (!removed.isEmpty()) {
                ShopManager.notifySignsRemoved((net.minecraft.class_3218) world, ShopManager.getDimensionId(world), removed);
            }
        }
        return true;
    }

    private static void onExplosionDetonate(class_1937 world, net.minecraft.class_1927 explosion, List<class_2338> affected) {
        if (world.method_8608()) return;
        // The removal acts on the list the event passes in, so shop blocks drop out of the
        // explosion's affected blocks and every other entry is left alone.
        affected.removeIf(pos -> isShopBlockAt(world, pos));
    }

    private static boolean isShopBlockAt(class_1937 world, class_2338 pos) {
        // Unloaded positions count as not being shop blocks, so they stay in the explosion list.
        if (!world.method_22340(pos)) return false;
        if (ShopManager.isSign(world, pos)) {
            return ShopManager.getShopAtSign(world, world.method_27983(), pos) != null;
        }
        if (ShopManager.isChestLike(world, pos)) {
            if (ShopManager.getShopAtChest(world, world.method_27983(), pos) != null) return true;
            return ShopManager.findShopByChestCluster(world, pos, ShopManager.MAX_CLUSTER) != null;
        }
        return false;
    }

    /**
     * Uses the same lookup chain as isShopBlockAt but returns the record itself, for the owner
     * checks.
     */
    private static ShopRecord getShopRecordAt(class_1937 world, class_2338 pos) {
        if (!world.method_22340(pos)) return null;
        if (ShopManager.isSign(world, pos)) {
            return ShopManager.getShopAtSign(world, world.method_27983(), pos);
        }
        if (ShopManager.isChestLike(world, pos)) {
            ShopRecord shop = ShopManager.getShopAtChest(world, world.method_27983(), pos);
            if (shop == null) shop = ShopManager.findShopByChestCluster(world, pos, ShopManager.MAX_CLUSTER);
            return shop;
        }
        return null;
    }

    private static boolean isShopBlockProtectedFrom(class_1937 world, class_2338 pos, class_3222 player) {
        ShopRecord shop = getShopRecordAt(world, pos);
        return shop != null && !shop.getOwnerUuid().equals(player.method_5667());
    }

    /** True if the block is a chest belonging to a shop. */
    private static boolean isShopChestAt(class_1937 world, class_2338 chestPos) {
        if (!world.method_22340(chestPos)) return false;
        class_2680 state = world.method_8320(chestPos);
        // Only class_2281 blocks count here, a narrower test than ShopManager.isChestLike.
        if (!(state.method_26204() instanceof net.minecraft.class_2281)) return false;
        return getShopRecordAt(world, chestPos) != null;
    }

    /** Position where the hopper would be placed. Returns true if it is directly below or directly beside (same Y as) a shop chest. */
    private static boolean isHopperPlacementForbidden(class_1937 world, class_2338 placePos) {
        // Checks the block above the target and the four horizontal neighbours. Diagonal positions
        // below a chest are not refused here but are still removed by cleanupIllegalHoppers.
        if (isShopChestAt(world, placePos.method_10084())) return true; // chest right above
        for (net.minecraft.class_2350 d : new net.minecraft.class_2350[]{
                net.minecraft.class_2350.field_11043, net.minecraft.class_2350.field_11035,
                net.minecraft.class_2350.field_11034, net.minecraft.class_2350.field_11039}) {
            if (isShopChestAt(world, placePos.method_10093(d))) return true;
        }
        return false;
    }

    /**
     * Returns the positions around a chest where hoppers are forbidden:
     * below the chest, the 4 sides at same Y, and the 4 sides one block below.
     */
    private static Set<class_2338> getHopperForbiddenPositionsAroundChest(class_2338 chestPos) {
        // For a chest at (10,64,10) the set holds (10,63,10), the four neighbours at y=64 and the
        // four at y=63: nine positions in all. The set drops duplicates when shop chests sit next
        // to each other.
        Set<class_2338> out = new HashSet<>();
        out.add(chestPos.method_10074()); // below
        for (net.minecraft.class_2350 d : net.minecraft.class_2350.class_2353.field_11062) {
            out.add(chestPos.method_10093(d)); // 4 sides same Y
            out.add(chestPos.method_10074().method_10093(d)); // 4 sides below
        }
        return out;
    }

    /** Removes any hoppers placed directly below, beside or diagonally below any shop chest in this dimension. */
    private static void cleanupIllegalHoppers(net.minecraft.class_3218 world) {
        // Only shops whose dimension string equals this level's id are counted, and shops with a
        // null dimension are skipped. Both halves of a double chest add positions.
        String dimStr = ShopManager.getDimensionId(world);
        Set<class_2338> forbidden = new HashSet<>();
        for (ShopRecord shop : ShopManager.getShops()) {
            if (shop.dimension == null || !shop.dimension.equals(dimStr)) continue;
            class_2338 c1 = shop.getChestBlockPos();
            if (c1 != null) forbidden.addAll(getHopperForbiddenPositionsAroundChest(c1));
            class_2338 c2 = shop.getChest2BlockPos();
            if (c2 != null) forbidden.addAll(getHopperForbiddenPositionsAroundChest(c2));
        }
        for (class_2338 pos : forbidden) {
            if (!world.method_22340(pos)) continue;
            if (world.method_8320(pos).method_26204() instanceof net.minecraft.class_2377) {
                // Any class_2377 block found at a loaded forbidden position is removed with
                // method_22352.
                world.method_22352(pos, false);
            }
        }
    }
}
