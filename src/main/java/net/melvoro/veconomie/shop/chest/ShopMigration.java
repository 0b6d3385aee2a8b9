/*
 * Converts a registered legacy shop, a chest or double chest plus a sign, into one shop chest,
 * using a .migration file as a write-ahead record. convertAt checks the shop and gathers its stock
 * into 27 slots. Once confirmed, it writes the record with dimension, positions and the new shop
 * snapshot, then calls finish. finish empties the old chests, places and restores the shop chest,
 * removes the sign and legacy registration, saves the chunks and deletes the record. Records left
 * by a crash are reloaded by start and retried each tick by the handler from register, and their
 * positions reject use, breaking and explosions meanwhile.
 */
package net.melvoro.veconomie.shop.chest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.shop.ShopManager;
import net.melvoro.veconomie.shop.ShopRecord;

public final class ShopMigration {
    /**
     * Set by start; convertAt resolves record paths against it, so start must have run first.
     */
    private static java.nio.file.Path directory;
    /**
     * Keyed by record path; each value holds dimension, chest, sign, an optional second and the
     * shop snapshot.
     */
    private static final Map<Path, class_2487> pending = new HashMap<>();

    /**
     * The directory must already exist, as ShopLedger.start creates it; otherwise Files.list fails
     * and startup aborts with an unchecked exception.
     */
    public static void start(MinecraftServer server) {
        directory = server.method_27050(class_5218.field_24188).resolve("veconomie/shop_chests");
        pending.clear();
        try (var files = Files.list(directory)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".migration")).toList()) pending.put(file, ShopLedger.read(file));
            // Empty the legacy chests of pending conversions; their stock is
            // already staged in the migration file.
            for (class_2487 n : pending.values()) {
                net.minecraft.class_3218 world = server.method_3847(net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_41223, class_2960.method_60654(n.method_10558("dimension"))));
                // A record whose dimension has no world is skipped here and stays pending.
                if (world == null) continue;
                // Only loaded positions are emptied now; the chunk-load hook empties the rest, and
                // the instanceof check skips the sign and any block already replaced.
                for (class_2338 pos : positions(n)) if (world.method_22340(pos)) {
                    net.minecraft.class_2586 entity = world.method_8321(pos);
                    if (entity instanceof net.minecraft.class_2595 chest) { chest.method_5448(); chest.method_5431(); }
                }
            }
        } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
    }

    public static void register() {
        // Chests in chunks loading later are emptied as they load, so stock staged in a record
        // never also sits in a legacy chest.
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents.CHUNK_LOAD.register((world, chunk) -> {
            for (class_2487 n : pending.values()) {
                if (!n.method_10558("dimension").equals(world.method_27983().method_29177().toString())) continue;
                for (class_2338 pos : positions(n)) if (new class_1923(pos).equals(chunk.method_12004())) {
                    net.minecraft.class_2586 entity = chunk.method_8321(pos);
                    if (entity instanceof net.minecraft.class_2595 chest) { chest.method_5448(); chest.method_5431(); }
                }
            }
        });
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (pending.isEmpty()) return;
            // Iterates a copy because finish removes entries from pending.
            for (Map.Entry<Path, class_2487> entry : new ArrayList<>(pending.entrySet())) {
                class_2487 n = entry.getValue();
                net.minecraft.class_3218 world = server.method_3847(net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_41223, class_2960.method_60654(n.method_10558("dimension"))));
                // finish runs only once every position is loaded, e.g. a double chest straddling a
                // chunk border waits for both chunks.
                if (world != null && positions(n).stream().allMatch(world::method_22340)) finish(world, entry.getKey(), n);
            }
        });
        net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (locked(world, hit.method_17777())) {
                player.method_7353(net.minecraft.class_2561.method_43470("This shop is being converted. Please wait."), true);
                return net.minecraft.class_1269.field_5814;
            }
            return net.minecraft.class_1269.field_5811;
        });
        // Breaking proceeds only for positions not held by a pending record.
        net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, entity) -> !locked(world, pos));
        // Locked positions are dropped from the explosion's list, so those blocks survive it.
        net.melvoro.veconomie.events.VEconomieEvents.EXPLOSION_DETONATE.register((world, explosion, positions) -> positions.removeIf(pos -> locked(world, pos)));
    }

    /**
     * Matches on dimension id string and exact position among chest, sign and second.
     */
    private static boolean locked(net.minecraft.class_1937 world, class_2338 pos) {
        if (pending.isEmpty()) return false;
        for (class_2487 n : pending.values())
            if (world.method_27983().method_29177().toString().equals(n.method_10558("dimension")) && positions(n).contains(pos)) return true;
        return false;
    }

    private static List<class_2338> positions(class_2487 n) {
        List<class_2338> result = new ArrayList<>();
        result.add(class_2338.method_10092(n.method_10537("chest")));
        result.add(class_2338.method_10092(n.method_10537("sign")));
        // second is present only when convertAt had one to record, even if it equals the primary
        // chest.
        if (n.method_10545("second")) result.add(class_2338.method_10092(n.method_10537("second")));
        return result;
    }

    /**
     * Returns 1 on success or preview and 0 after reporting an error; anything other than a block
     * hit is an error.
     */
    public static int convert(class_3222 player, boolean confirmed) {
        class_239 hit = player.method_5745(6.0, 0.0F, false);
        if (!(hit instanceof class_3965 block)) return error(player, "Look at your legacy shop chest or sign.");
        return convertAt(player, block.method_17777(), confirmed);
    }

    static int convertAt(class_3222 player, class_2338 target, boolean confirmed) {
        net.minecraft.class_3218 world = player.method_51469();
        // Takes the first record whose dimension matches, a null dimension matching any, and whose
        // chest, second chest or sign equals the target.
        ShopRecord record = ShopManager.getShops().stream().filter(s -> (s.dimension == null || s.dimension.equals(world.method_27983().method_29177().toString())) && (target.equals(s.getChestBlockPos()) || target.equals(s.getChest2BlockPos()) || target.equals(s.getSignBlockPos()))).findFirst().orElse(null);
        if (record == null) return error(player, "No legacy shop at this position.");
        if (!record.getOwnerUuid().equals(player.method_5667()) && !player.method_5687(2)) return error(player, "Only the owner or an administrator can convert this shop.");
        class_2338 primary = record.getChestBlockPos(), second = record.getChest2BlockPos(), sign = record.getSignBlockPos();
        if (primary == null || sign == null) return error(player, "Invalid legacy shop; conversion refused.");
        // A second chest equal to the primary is left out so its contents are not counted twice.
        List<class_2338> chests = new ArrayList<>(); chests.add(primary); if (second != null && !second.equals(primary)) chests.add(second);
        // Refuses when any shop position is unloaded or already held by another pending
        // conversion.
        if (!world.method_22340(sign) || chests.stream().anyMatch(p -> !world.method_22340(p) || ShopMigration.locked(world, p)))
            return error(player, "All shop chunks must be loaded and available.");
        // Any other record in the same dimension using one of these chests blocks the conversion.
        for (ShopRecord other : ShopManager.getShops()) {
            if (other == record || (other.dimension != null && !other.dimension.equals(world.method_27983().method_29177().toString()))) continue;
            if (chests.contains(other.getChestBlockPos()) || chests.contains(other.getChest2BlockPos()))
                return error(player, "A chest is shared by several shops. Resolve the shared stock first.");
        }
        // Stock starts as 27 empty slots and each chest stack is merged in. move works on a copy
        // in a throwaway origin list, so the chest itself is untouched until finish. If the stacks
        // cannot all fit, such as 30 unmergeable stacks, conversion is refused.
        List<class_1799> stock = new ArrayList<>(); for (int i = 0; i < 27; i++) stock.add(class_1799.field_8037);
        for (class_2338 pos : chests) {
            if (!(world.method_8321(pos) instanceof net.minecraft.class_2595 chest)) return error(player, "Only vanilla legacy chests can be converted automatically.");
            // A chest joined to a neighbour that is not one of the registered chests is refused.
            class_2338 linked = ShopManager.getSecondChestPos(world, pos); if (linked != null && !chests.contains(linked)) return error(player, "The double chest differs from the registered shop. Fix the legacy link first.");
            for (int i = 0; i < chest.method_5439(); i++) {
                class_1799 item = chest.method_5438(i); if (item.method_7960()) continue;
                List<class_1799> origin = new ArrayList<>(); origin.add(item.method_7972());
                if (!ShopTransfers.move(origin, stock, item, item.method_7947())) return error(player, "Stock exceeds 27 slots. Remove surplus items before converting.");
            }
        }
        // Without confirmation everything has been checked but nothing is written.
        if (!confirmed) { player.method_7353(net.minecraft.class_2561.method_43470("Conversion keeps all items, removes the sign and leaves any second chest empty. The new shop starts closed. Run /shop convert confirm to proceed."), false); return 1; }

        ShopChestEntity replacement = new ShopChestEntity(primary, ShopChests.BLOCK.method_9564());
        replacement.owner = record.getOwnerUuid(); replacement.ownerName = net.melvoro.veconomie.data.PlayerNames.resolve(player.method_5682(), record.getOwnerUuid()); replacement.replaceStock(stock);
        // Prefers the first stock stack whose registry id equals the record's item, so the
        // template keeps that stack's data; otherwise it uses a fresh stack of the item.
        net.minecraft.class_1799 template = stock.stream().filter(s -> !s.method_7960() && net.minecraft.class_7923.field_41178.method_10221(s.method_7909()).toString().equals(record.itemId)).findFirst()
                .orElseGet(() -> new class_1799(net.minecraft.class_7923.field_41178.method_10223(class_2960.method_60654(record.itemId))));
        ShopOffer offer = new ShopOffer(template, record.quantityPerSale, record.price, false);
        if (offer.valid()) replacement.offers[0] = offer; // The new chest is intentionally closed until the owner reviews it.

        class_2487 n = new class_2487();
        n.method_10582("dimension", world.method_27983().method_29177().toString()); n.method_10544("chest", primary.method_10063()); n.method_10544("sign", sign.method_10063());
        if (second != null) n.method_10544("second", second.method_10063());
        n.method_10566("shop", replacement.snapshot(world.method_30349()));
        Path path = directory.resolve(replacement.shopId + ".migration");
        try {
            // shops.json is copied to legacy-<id>.json before the record is written. An
            // IOException from the copy or the record write ends the command before finish runs.
            java.nio.file.Path legacy = directory.getParent().resolve("shops.json");
            if (java.nio.file.Files.exists(legacy)) java.nio.file.Files.copy(legacy, directory.resolve("legacy-" + replacement.shopId + ".json"));
            ShopLedger.write(path, n); pending.put(path, n); finish(world, path, n);
            player.method_7353(net.minecraft.class_2561.method_43470("Shop converted. Right-click the new Shop Chest to review the offer and open it."), false); return 1;
        } catch (IOException e) { return error(player, "Backup failed. No conversion was started."); }
    }

    /**
     * Steps are ordered so the record is deleted only after the chunks are saved; a crash earlier
     * leaves the record to be retried. On retry, the block is placed only if missing and restore
     * overwrites the shop's state. Any failure halts the server.
     */
    private static void finish(net.minecraft.class_3218 world, Path path, class_2487 n) {
        class_2338 primary = class_2338.method_10092(n.method_10537("chest")), sign = class_2338.method_10092(n.method_10537("sign"));
        try {
            // The sign is excluded even though positions lists it.
            for (class_2338 pos : positions(n)) if (!pos.equals(sign) && world.method_8321(pos) instanceof net.minecraft.class_2595 chest) { chest.method_5448(); chest.method_5431(); }
            if (!world.method_8320(primary).method_27852(ShopChests.BLOCK)) world.method_8501(primary, ShopChests.BLOCK.method_9564());
            // Placing the block must have produced a shop chest entity, else the conversion fails.
            if (!(world.method_8321(primary) instanceof ShopChestEntity shop)) throw new IOException("Could not place converted shop");
            shop.restore(n.method_10562("shop"), world.method_30349()); shop.changed();
            world.method_8501(sign, net.minecraft.class_2246.field_10124.method_9564());
            ShopManager.notifySignsRemoved(world, ShopManager.getDimensionId(world), ShopManager.removeShopBySign(world.method_27983(), sign));
            // Every online player gets a full sync after the legacy entry is removed.
            for (class_3222 player : world.method_8503().method_3760().method_14571()) ShopManager.sendFullSyncToPlayer(player);
            ShopLedger.checkpointChunks(world, positions(n));
            Files.delete(path); pending.remove(path);
        } catch (IOException | RuntimeException e) { world.method_8503().method_3747(false); throw new IllegalStateException("Shop conversion requires restart recovery", e); }
    }

    private static int error(class_3222 player, String text) { player.method_7353(net.minecraft.class_2561.method_43470(text), false); return 0; }
}
