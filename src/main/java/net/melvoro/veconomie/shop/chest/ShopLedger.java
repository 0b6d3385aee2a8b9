/*
 * Persists shop chest state and runs each shop trade or stock edit as a journaled transaction, so
 * that a crash partway through can be completed on the next start. A transaction first writes a
 * per-player journal holding the shop's final state, the player's final inventory and the changed
 * balances. It then applies money, the shop file, the live chest, the inventory and the player
 * file, and deletes the journal last. While a journal exists, the player and the shop stay in the
 * static pending map and locked set, which block new commits, edits and shop saves. start must run
 * before any other call.
 */
package net.melvoro.veconomie.shop.chest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.data.MoneyManager;

public final class ShopLedger {
    private static Path directory;
    private static MinecraftServer server;
    /**
     * Keyed by player UUID and holding the journal as last written to disk; commit and editStock
     * refuse a player who already has an entry, so each player has at most one open journal.
     */
    private static final Map<UUID, class_2487> pending = new HashMap<>();
    /**
     * Ids of shops with an unfinished journal; saveShop skips these so a routine save cannot
     * overwrite the journaled shop state before the player side is recovered.
     */
    private static final java.util.Set<UUID> lockedShops = new java.util.HashSet<>();

    private ShopLedger() {}

    /**
     * Replays leftover journals; a journal without the recovered flag gets its balances and shop
     * file reapplied, then is flagged and rewritten. Every journal, flagged or not, stays pending
     * and keeps its shop locked until recoverPlayer deletes it.
     */
    public static void start(MinecraftServer s) {
        server = s;
        directory = s.method_27050(class_5218.field_24188).resolve("veconomie/shop_chests");
        pending.clear();
        lockedShops.clear();
        try {
            Files.createDirectories(directory);
            try (var files = Files.list(directory)) {
                // Only .txn files are journals; shop .nbt files and migration records in the same
                // directory are skipped.
                for (Path file : files.filter(p -> p.toString().endsWith(".txn")).toList()) {
                    class_2487 journal = read(file);
                    if (!journal.method_10577("recovered")) {
                        MoneyManager.applyShopBalances(balances(journal));
                        write(shopPath(journal.method_10562("shop").method_25926("shop")), journal.method_10562("shop"));
                        // The flag is written after the shop side is applied, so a crash between
                        // the two makes the next start apply that journal again.
                        journal.method_10556("recovered", true);
                        write(file, journal);
                    }
                    pending.put(journal.method_25926("player"), journal);
                    lockedShops.add(journal.method_10562("shop").method_25926("shop"));
                }
            }
        } catch (IOException e) {
            // Startup is aborted rather than continuing with journals that were not replayed.
            throw new java.io.UncheckedIOException("Shop journal recovery failed; do not open this world until storage is writable", e);
        }
    }

    public static boolean locked(java.util.UUID shop) { return lockedShops.contains(shop); }

    private static Path shopPath(UUID id) { return directory.resolve(id + ".nbt"); }
    private static Path journalPath(UUID player) { return directory.resolve(player + ".txn"); }

    /**
     * Requires start to have run; with no stored file the shop keeps whatever state it already
     * has.
     */
    static void loadShop(ShopChestEntity shop) {
        if (directory == null) throw new IllegalStateException("Shop ledger is not initialized");
        Path path = shopPath(shop.shopId);
        if (Files.exists(path)) try { shop.restore(read(path), server.method_30611()); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    static void saveShop(ShopChestEntity shop) {
        // A no-op before start and while the shop is locked, because the journal holds the shop's
        // state then.
        if (directory == null || locked(shop.shopId)) return;
        try {
            write(shopPath(shop.shopId), shop.snapshot(server.method_30611()));
        } catch (IOException e) {
            // A failed write halts the server, as the message says, instead of letting live stock
            // drift from the file.
            server.method_3747(false); throw new UncheckedIOException("Shop save failed; stopping to protect stock", e);
        }
    }

    /**
     * Each inventory slot i below the smaller of the journal list length and the inventory size is
     * overwritten; entries without a stack become empty. Only stock-edit journals set
     * cursorCaptured, so trade journals never touch the cursor. The player file is checkpointed
     * before the journal is deleted, so the restored inventory reaches disk before the record that
     * could recreate it disappears.
     */
    public static void recoverPlayer(class_3222 player) {
        class_2487 journal = pending.get(player.method_5667());
        if (journal == null) return;
        class_2499 items = journal.method_10554("playerItems", 10);
        for (int i = 0; i < Math.min(items.size(), player.method_31548().method_5439()); i++)
            player.method_31548().method_5447(i, items.method_10602(i).method_10545("stack")
                    ? class_1799.method_57360(server.method_30611(), items.method_10602(i).method_10562("stack")).orElse(class_1799.field_8037)
                    : class_1799.field_8037);
        player.method_31548().method_5431();
        if (journal.method_10577("cursorCaptured"))
            ((ShopCursorState) player).veconomie$restoreShopCursor(journal.method_10545("cursor") ? class_1799.method_57360(server.method_30611(), journal.method_10562("cursor")).orElse(class_1799.field_8037) : class_1799.field_8037);
        try {
            checkpointPlayer(player);
            Files.delete(journalPath(player.method_5667())); pending.remove(player.method_5667()); lockedShops.remove(journal.method_10562("shop").method_25926("shop"));
        } catch (IOException e) { server.method_3747(false); throw new UncheckedIOException(e); }
    }

    /**
     * Refuses with an IOException, before any change, when the player or the shop has an open
     * journal. The journal is written and the shop locked before money, shop file, live entity,
     * inventory and player file are updated in that order. If any step fails, the server is halted
     * and the journal and lock remain, so the next start replays it.
     */
    public static void commit(class_3222 player, ShopChestEntity shop, List<class_1799> stockAfter, List<class_1799> playerAfter, int budgetAfter, Map<UUID, Integer> moneyAfter) throws IOException {
        if (pending.containsKey(player.method_5667()) || locked(shop.shopId)) throw new IOException("A transaction needs recovery");

        class_2487 journal = new class_2487();
        journal.method_25927("player", player.method_5667());
        // The snapshot keeps the shop's other fields; only budget, revision and stock are
        // replaced, e.g. revision 4 becomes 5.
        class_2487 shopAfter = shop.snapshot(server.method_30611());
        shopAfter.method_10569("budget", budgetAfter);
        shopAfter.method_10569("revision", shop.revision + 1);
        shopAfter.method_10566("stock", items(stockAfter));
        journal.method_10566("shop", shopAfter);
        journal.method_10566("playerItems", items(playerAfter));
        class_2487 money = new class_2487();
        // Balances are stored under UUID strings, which balances parses back during recovery.
        moneyAfter.forEach((id, value) -> money.method_10569(id.toString(), value));
        journal.method_10566("balances", money);
        write(journalPath(player.method_5667()), journal);
        pending.put(player.method_5667(), journal);
        lockedShops.add(shop.shopId);

        try {
            MoneyManager.applyShopBalances(moneyAfter);
            write(shopPath(shop.shopId), shopAfter);
            shop.restore(shopAfter, server.method_30611());
            shop.method_5431();
            ShopTransfers.apply(player.method_31548(), playerAfter);
            checkpointPlayer(player);
            Files.delete(journalPath(player.method_5667())); pending.remove(player.method_5667()); lockedShops.remove(journal.method_10562("shop").method_25926("shop"));
        } catch (IOException | RuntimeException e) {
            server.method_3747(false);
            throw new IOException("Prepared shop transaction requires restart recovery", e);
        }
    }

    /**
     * Returns silently if the player or the shop already has a journal. The pre-edit state is
     * journaled first, so a crash during the edit rolls the shop, inventory and cursor back to it.
     */
    public static void editStock(class_3222 player, ShopChestEntity shop, Runnable edit) {
        if (pending.containsKey(player.method_5667()) || locked(shop.shopId)) return;
        class_2487 before = stockEditSnapshot(player, shop);
        try { write(journalPath(player.method_5667()), before); }
        catch (IOException e) {
            // If even the first journal write fails, the edit is skipped and only the player is
            // told.
            player.method_7353(class_2561.method_43470("Storage error. Inventory move cancelled."), true);
            player.field_7512.method_34252();
            return;
        }
        // batchStockChanges stays on for the whole edit and is switched off in the finally block,
        // even when the edit throws.
        pending.put(player.method_5667(), before); lockedShops.add(shop.shopId); shop.batchStockChanges(true);
        try {
            edit.run(); shop.changed();
            class_2487 after = stockEditSnapshot(player, shop);
            // The journal is replaced by the post-edit state before the shop file is written, so
            // from here on recovery rolls forward instead of back.
            write(journalPath(player.method_5667()), after); pending.put(player.method_5667(), after);
            write(shopPath(shop.shopId), after.method_10562("shop")); checkpointPlayer(player);
            Files.delete(journalPath(player.method_5667())); pending.remove(player.method_5667()); lockedShops.remove(shop.shopId);
        } catch (IOException | RuntimeException e) {
            server.method_3747(false); throw new IllegalStateException("Shop inventory edit requires restart recovery", e);
        } finally { shop.batchStockChanges(false); }
    }

    /**
     * balances is empty, so replaying this journal at start changes no money. cursorCaptured is
     * always true, while cursor is written only when the held stack is non-empty; recovery then
     * reads a missing cursor as empty.
     */
    private static class_2487 stockEditSnapshot(class_3222 player, ShopChestEntity shop) {
        class_2487 n = new class_2487(); n.method_25927("player", player.method_5667());
        n.method_10566("shop", shop.snapshot(server.method_30611()));
        n.method_10566("playerItems", items(ShopTransfers.snapshot(player.method_31548(), player.method_31548().method_5439())));
        n.method_10556("cursorCaptured", true);
        class_1799 cursor = player.field_7512.method_34255();
        if (!cursor.method_7960()) n.method_10566("cursor", cursor.method_57358(server.method_30611()));
        n.method_10566("balances", new class_2487()); return n;
    }

    /**
     * Serialises the player's data into memory and writes it atomically to a file named by the
     * player's id string. When the server's check on the player's profile passes, level.dat is
     * also rewritten with that data merged in under Data.
     */
    private static void checkpointPlayer(class_3222 player) throws IOException {
        class_2487 data = player.method_5647(new class_2487());
        Path path = server.method_27050(class_5218.field_24182).resolve(player.method_5845() + ".dat");
        var out = new java.io.ByteArrayOutputStream();
        net.minecraft.class_2507.method_10634(data, out); AtomicFiles.write(path, out.toByteArray());
        if (server.method_19466(player.method_7334())) {
            class_2487 level = new class_2487();
            level.method_10566("Data", server.method_27728().method_163(server.method_30611(), data));
            write(server.method_27050(class_5218.field_24188).resolve("level.dat"), level);
        }
    }

    /**
     * Every stack gets an entry, empty ones just lacking a stack key, so list indices stay aligned
     * with slot indices for recoverPlayer.
     */
    private static class_2499 items(List<class_1799> stacks) {
        class_2499 list = new class_2499();
        for (class_1799 stack : stacks) {
            class_2487 n = new class_2487();
            if (!stack.method_7960()) n.method_10566("stack", stack.method_57358(server.method_30611()));
            list.add(n);
        }
        return list;
    }

    private static Map<UUID, Integer> balances(class_2487 journal) {
        Map<UUID, Integer> values = new HashMap<>();
        class_2487 n = journal.method_10562("balances");
        // A key that is not a UUID string makes UUID.fromString throw, which aborts start.
        for (String id : n.method_10541()) values.put(UUID.fromString(id), n.method_10550(id));
        return values;
    }

    /**
     * Positions are reduced to distinct chunks so each chunk is saved once; join waits for each
     * save. A runtime failure halts the server and is rethrown.
     */
    public static void checkpointChunks(net.minecraft.class_3218 world, java.util.Collection<class_2338> positions) {
        java.util.HashSet<class_1923> chunks = new java.util.HashSet<>();
        for (class_2338 pos : positions) chunks.add(new class_1923(pos));
        var storage = world.method_14178().field_17254;
        try {
            for (class_1923 pos : chunks) {
                net.minecraft.class_2818 chunk = world.method_8497(pos.field_9181, pos.field_9180);
                storage.method_17910(pos, net.minecraft.class_2852.method_12410(world, chunk)).join();
            }
            storage.method_23697();
        } catch (RuntimeException e) {
            world.method_8503().method_3747(false); throw e;
        }
    }

    /**
     * The tag is fully serialised in memory before AtomicFiles writes it, so a serialisation
     * failure never leaves a partial file.
     */
    static void write(Path path, class_2487 nbt) throws IOException {
        var bytes = new java.io.ByteArrayOutputStream();
        net.minecraft.class_2507.method_10634(nbt, bytes);
        AtomicFiles.write(path, bytes.toByteArray());
    }
    static class_2487 read(Path path) throws IOException { return net.minecraft.class_2507.method_30613(path, net.minecraft.class_2505.method_53898()); }
}
