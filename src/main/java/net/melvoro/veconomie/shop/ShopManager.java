package net.melvoro.veconomie.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2508;
import net.minecraft.class_2551;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2622;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2746;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_8242;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.MoneyManager;
import net.melvoro.veconomie.network.SyncShopSignsPacket;
import net.melvoro.veconomie.shop.chest.AtomicFiles;
import net.melvoro.veconomie.shop.chest.ShopTransfers;
import net.melvoro.veconomie.utils.FormatUtils;

/**
 * Server-side shop manager with JSON persistence.
 * Shops are stored per-world dimension; same sign position in different dimensions = different shops.
 *
 * In-memory: {@link #buildChestIndex} and {@link #getConnectedChestCluster} for
 * {@link #findShopByChestCluster}; {@link #save()} after mutations.
 * Cluster cap: {@link #MAX_CLUSTER}.
 */
public class ShopManager {
    // ═══════════════════════════════════════════════════════════
    // FORCE CLOSE
    // ═══════════════════════════════════════════════════════════
    private static final Set<UUID> FORCE_CLOSE = new HashSet<>();

    public static void markForceClose(UUID uuid) { FORCE_CLOSE.add(uuid); }
    /**
     * Returns true at most once per mark, because the removal clears the flag. A second call
     * without a new mark returns false.
     */
    public static boolean consumeForceClose(UUID uuid) { return FORCE_CLOSE.remove(uuid); }
    public static int getForceCloseCount() { return FORCE_CLOSE.size(); }

    // ═══════════════════════════════════════════════════════════
    // CHEST → SHOP NEIGHBORHOOD (cluster)
    // ═══════════════════════════════════════════════════════════
    /** Maximum number of chests collected by the cluster flood-fill. */
    public static final int MAX_CLUSTER = 200;

    /**
     * Maps each shop chest position (primary and second) in the world's dimension to its shop.
     */
    public static Map<class_2338, ShopRecord> buildChestIndex(class_1937 world) {
        String dimStr = getDimensionId(world);
        Map<class_2338, ShopRecord> out = new HashMap<>();
        for (ShopRecord s : shops) {
            // A shop with a null dimension matches every dimension here.
            if (s.dimension != null && !s.dimension.equals(dimStr)) continue;
            class_2338 c1 = s.getChestBlockPos();
            if (c1 != null) out.put(c1.method_10062(), s);
            class_2338 c2 = s.getChest2BlockPos();
            // If two shops list the same chest position, the shop later in the list overwrites the
            // earlier one in the index.
            if (c2 != null) out.put(c2.method_10062(), s);
        }
        return out;
    }

    /**
     * Connected horizontal flood-fill of chests (including the partner half of a double chest) with cap.
     *
     * @param start   position of the clicked chest
     * @param max     maximum number of blocks to collect (e.g. {@link #MAX_CLUSTER})
     * @return set of chest blocks in the neighborhood
     */
    public static Set<class_2338> getConnectedChestCluster(class_1937 world, class_2338 start, int max) {
        Set<class_2338> out = new HashSet<>();
        Queue<class_2338> q = new ArrayDeque<>();
        if (!world.method_22340(start)) return out;
        if (!isChestLike(world, start)) return out;

        q.add(start.method_10062());
        // The cap counts collected blocks, so the result never holds more than max positions. A
        // max of zero or less returns an empty set.
        while (!q.isEmpty() && out.size() < max) {
            class_2338 cur = q.poll();
            // A position can be queued more than once, because enqueueing only checks against
            // collected blocks. Repeats and non-chests are dropped here.
            if (out.contains(cur) || !isChestLike(world, cur)) continue;
            out.add(cur.method_10062());

            // The partner is queued without a chest check. That check happens when it is polled.
            class_2338 other = getSecondChestPos(world, cur);
            if (other != null && world.method_22340(other) && !out.contains(other)) {
                q.add(other.method_10062());
            }

            for (class_2338 d : CARDINALS) {
                // Offsets keep the y coordinate, so chests stacked vertically never join a
                // cluster.
                class_2338 n = cur.method_10069(d.method_10263(), d.method_10264(), d.method_10260());
                if (world.method_22340(n) && !out.contains(n) && isChestLike(world, n)) {
                    q.add(n.method_10062());
                }
            }
        }
        return out;
    }

    private static final class_2338[] CARDINALS = {
        new class_2338(1, 0, 0),
        new class_2338(-1, 0, 0),
        new class_2338(0, 0, 1),
        new class_2338(0, 0, -1)
    };

    public static ShopRecord findShopByChestCluster(class_1937 world, class_2338 clickedPos, int maxCluster) {
        // The index is rebuilt from every shop on each call.
        Map<class_2338, ShopRecord> index = buildChestIndex(world);
        Set<class_2338> cluster = getConnectedChestCluster(world, clickedPos, maxCluster);
        // HashSet order is not defined, so when a cluster touches several shops, which one is
        // returned is not fixed.
        for (class_2338 p : cluster) {
            ShopRecord s = index.get(p);
            if (s != null) return s;
        }
        return null;
    }

    private static String dimensionToString(class_5321<class_1937> dimension) {
        // The text after " / " is kept and a trailing "]" is removed, e.g. "[minecraft /
        // overworld]" becomes "overworld". This must stay in step with normalizeDimensionString,
        // or loaded shops stop matching getDimensionId.
        String s = dimension.toString();
        int idx = s.indexOf(" / ");
        if (idx >= 0) {
            String part = s.substring(idx + 3).trim();
            if (part.endsWith("]")) part = part.substring(0, part.length() - 1);
            return part;
        }
        // Without " / ", the whole toString is returned unchanged.
        return s;
    }

    /** Dimension id as used in shop dimension strings. */
    public static String getDimensionId(class_1937 world) {
        return dimensionToString(world.method_27983());
    }

    // ═══════════════════════════════════════════════════════════
    // PERSISTENCE
    // ═══════════════════════════════════════════════════════════

    private static final List<ShopRecord> shops = new ArrayList<>();
    private static File saveFile;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type SHOP_LIST_TYPE = new TypeToken<List<ShopRecord>>() {}.getType();

    /**
     * Initializes persistence and loads the saved shops.
     *
     * @param savePath world save directory
     */
    public static void setSaveFile(Path savePath) {
        saveFile = savePath.resolve("veconomie").resolve("shops.json").toFile();
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        // Loading replaces the in-memory list with the file contents.
        load();
    }

    /**
     * Normalize old dimension strings (e.g. "[minecraft / overworld]") to the part after " / " without the closing bracket.
     */
    private static String normalizeDimensionString(String dimension) {
        // Already normalized strings contain no " / " and come back unchanged, so loading twice is
        // harmless.
        if (dimension == null || dimension.isEmpty()) return dimension;
        int idx = dimension.indexOf(" / ");
        if (idx >= 0) {
            String part = dimension.substring(idx + 3).trim();
            if (part.endsWith("]")) part = part.substring(0, part.length() - 1);
            return part;
        }
        return dimension;
    }

    /**
     * Load file: supports wrapper {@code { "shops": [...] }} and loose array.
     */
    public static void load() {
        // The list is cleared first, so a missing or empty file leaves no shops.
        shops.clear();
        if (saveFile == null || !saveFile.exists()) {
            return;
        }
        try (FileReader reader = new FileReader(saveFile)) {
            JsonElement raw = GSON.fromJson(reader, JsonElement.class);
            if (raw == null) {
                return;
            }
            shops.clear();
            if (raw.isJsonObject()) {
                JsonObject root = raw.getAsJsonObject();
                // An object without a "shops" key, or a top-level JSON value that is neither
                // object nor array, loads no shops.
                if (root.has("shops")) {
                    List<ShopRecord> loaded = GSON.fromJson(root.get("shops"), SHOP_LIST_TYPE);
                    if (loaded != null) {
                        for (ShopRecord shop : loaded) {
                            if (shop.dimension != null) {
                                shop.dimension = normalizeDimensionString(shop.dimension);
                            }
                        }
                        shops.addAll(loaded);
                    }
                }
            } else if (raw.isJsonArray()) {
                List<ShopRecord> loaded = GSON.fromJson(raw.getAsJsonArray(), SHOP_LIST_TYPE);
                if (loaded != null) {
                    for (ShopRecord shop : loaded) {
                        if (shop.dimension != null) {
                            shop.dimension = normalizeDimensionString(shop.dimension);
                        }
                    }
                    shops.addAll(loaded);
                }
            }
        } catch (IOException e) {
            VEconomieMod.LOGGER.error("Failed to load shops", e);
            saveFile = null; // keep the unread file: save() writes nothing over it
        }
    }

    /**
     * Save to file (wrapper object, atomic write).
     */
    private static void save() {
        if (saveFile == null) {
            return;
        }
        JsonObject root = new JsonObject();
        // The wrapper form is always written, so a file holding a loose array is rewritten as a
        // wrapper on the first save.
        root.add("shops", GSON.toJsonTree(shops));
        try {
            AtomicFiles.write(saveFile.toPath(), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The in-memory change made before save() is not undone when this is thrown, so memory
            // and file can differ.
            throw new UncheckedIOException("Failed to save shops", e);
        }
    }

    /**
     * Get shop at sign position in the world's dimension.
     * Removes it, notifies clients and returns null if the sign/chest are missing or have changed block type.
     */
    public static ShopRecord getShopAtSign(class_1937 world, class_5321<class_1937> dimension, class_2338 signPos) {
        final String dimStr = getDimensionId(world);
        for (var it = shops.iterator(); it.hasNext(); ) {
            var shop = it.next();
            if (shop.dimension != null && !shop.dimension.equals(dimStr)) continue;
            class_2338 s = shop.getSignBlockPos();
            if (s != null && s.equals(signPos)) {
                // Only the first shop at this sign is considered. A shop in an unloaded chunk is
                // returned as valid.
                if (validateShop(world, shop)) return shop;
                // Removing through the iterator keeps the loop going while the list is changed.
                it.remove();
                save();
                if (world instanceof class_3218 sl) {
                    notifySignsRemoved(sl, getDimensionId(world), Collections.singletonList(s));
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Get shop by chest position. Dimension-aware. Removes and returns null if the shop is invalid.
     */
    public static ShopRecord getShopAtChest(class_1937 world, class_5321<class_1937> dimension, class_2338 chestPos) {
        final String dimStr = getDimensionId(world);
        for (var it = shops.iterator(); it.hasNext(); ) {
            var shop = it.next();
            if (shop.dimension != null && !shop.dimension.equals(dimStr)) continue;
            if (chestPos.equals(shop.getChestBlockPos()) ||
                    (shop.chestPos2 != null && chestPos.equals(shop.getChest2BlockPos()))) {
                // The sign position is read before removal so clients can be told which sign went
                // away.
                class_2338 signPos = shop.getSignBlockPos();
                if (validateShop(world, shop)) return shop;
                it.remove();
                save();
                if (world instanceof class_3218 sl && signPos != null) {
                    notifySignsRemoved(sl, getDimensionId(world), Collections.singletonList(signPos));
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Check whether the shop still has a sign and a chest at its positions.
     * If the chunk is not loaded yet, the shop is treated as valid and NOT removed.
     */
    private static boolean validateShop(class_1937 world, ShopRecord shop) {
        class_2338 signPos = shop.getSignBlockPos();
        class_2338 chestPos = shop.getChestBlockPos();
        // A shop without a sign or primary chest position is always invalid and gets removed by
        // the callers.
        if (signPos == null || chestPos == null) return false;
        // If either position is in an unloaded chunk, the blocks cannot be checked, so the shop is
        // kept.
        if (!world.method_22340(signPos) || !world.method_22340(chestPos)) {
            return true;
        }
        // Only the primary chest is checked. The second chest position is not validated.
        return isSign(world, signPos) && isChest(world, chestPos);
    }

    public static void removeShop(ShopRecord shop) {
        shops.remove(shop);
        save();
    }

    /**
     * Remove the first shop whose sign position is at the given position.
     */
    public static List<class_2338> removeShopBySign(class_5321<class_1937> dimension, class_2338 signPos) {
        List<class_2338> removed = new ArrayList<>();
        final String dimStr = dimensionToString(dimension);
        for (var it = shops.iterator(); it.hasNext(); ) {
            var shop = it.next();
            if (shop.dimension != null && !shop.dimension.equals(dimStr)) continue;
            class_2338 s = shop.getSignBlockPos();
            // The result holds at most one position, and the file is saved only when something was
            // removed.
            if (s != null && s.equals(signPos)) {
                it.remove();
                removed.add(signPos);
                save();
                break;
            }
        }
        return removed;
    }

    /**
     * Remove every shop touching the given position (sign or chest) in the given dimension.
     *
     * @return list of sign positions that were removed (to notify clients)
     */
    public static List<class_2338> removeShopsAt(class_5321<class_1937> dimension, class_2338 pos) {
        final String dimStr = dimensionToString(dimension);
        // Collect sign positions before removing
        List<class_2338> removedSignPositions = new ArrayList<>();
        shops.removeIf(shop -> {
            // Unlike the lookups, this never removes shops whose dimension is null.
            if (shop.dimension == null || !shop.dimension.equals(dimStr)) return false;
            if (pos.equals(shop.getSignBlockPos()) ||
                    pos.equals(shop.getChestBlockPos()) ||
                    (shop.chestPos2 != null && pos.equals(shop.getChest2BlockPos()))) {
                class_2338 signPos = shop.getSignBlockPos();
                if (signPos != null) removedSignPositions.add(signPos);
                return true;
            }
            return false;
        });
        // Saves even when nothing matched.
        save();
        return removedSignPositions;
    }

    /**
     * Create a new shop on a server world if price and quantity are positive. Dimension is taken from the world.
     *
     * @param world           world (must be a server world)
     * @param ownerUuid       the owner player UUID
     * @param signPos         sign position
     * @param chestPos        primary chest
     * @param chestPos2       second chest of a double chest, or null
     * @param itemId          the item registry id (e.g. "minecraft:diamond")
     * @param price           the total price for quantityPerSale (the bundle)
     * @param quantityPerSale how many items per sale (bundle size)
     * @param displayName     optional custom sign name; null or blank = "Shop of &lt;owner&gt;"
     * @return the new ShopRecord, or null if validation failed
     */
    public static ShopRecord createShop(class_1937 world, UUID ownerUuid,
                                        class_2338 signPos, class_2338 chestPos, class_2338 chestPos2,
                                        String itemId, int price, int quantityPerSale,
                                        String displayName) {
        // Client worlds are rejected, so shops are created only on the server.
        if (!(world instanceof class_3218)) return null;
        if (price <= 0 || quantityPerSale <= 0) return null;
        String dimension = getDimensionId(world);
        signPos = signPos.method_10062();
        chestPos = chestPos.method_10062();
        if (chestPos2 != null) chestPos2 = chestPos2.method_10062();
        var shop = new ShopRecord(ownerUuid, signPos, chestPos, chestPos2, itemId, price, quantityPerSale, dimension, displayName);
        // There is no check for an existing shop at this sign. Lookups by sign return whichever
        // was added first.
        shops.add(shop);
        save();
        return shop;
    }

    /** Sign title line (uses the stored displayName or a default). */
    public static String getShopTitleLine(ShopRecord shop, String ownerDisplayName) {
        if (shop.displayName != null && !shop.displayName.isBlank()) {
            return shop.displayName;
        }
        return "Shop of " + ownerDisplayName;
    }

    /** Line 1 = item name. */
    public static String formatSignLine1Item(ShopRecord shop) {
        return getItemDisplayName(shop.itemId);
    }

    /** Line 2 = price and quantity. */
    public static String formatSignLine2PriceQty(ShopRecord shop) {
        return FormatUtils.formatPrice(shop.price) + " " + EconomyDisplayConfig.getCurrencyName()
                + " / x" + shop.quantityPerSale;
    }

    private static class_2561 line0Title(ShopRecord shop, String ownerDisplayName) {
        String owner = ownerDisplayName != null && !ownerDisplayName.isBlank() ? ownerDisplayName : "Unknown";
        // Unlike getShopTitleLine, this trims the custom name and falls back to "Unknown" for a
        // blank owner name.
        String title = shop.displayName != null && !shop.displayName.isBlank()
                ? shop.displayName.trim()
                : "Shop of " + owner;
        return class_2561.method_43470(title).method_27695(class_124.field_1065, class_124.field_1067);
    }

    private static class_2561 line1Item(ShopRecord shop) {
        String itemName = getItemDisplayName(shop.itemId);
        return class_2561.method_43470(itemName).method_27692(class_124.field_1075);
    }

    private static class_2561 line2Price(ShopRecord shop) {
        String price = FormatUtils.formatPrice(shop.price);
        return class_2561.method_43470("Price: ").method_27692(class_124.field_1060)
                .method_10852(class_2561.method_43470(price).method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(" " + EconomyDisplayConfig.getCurrencyName()).method_27692(class_124.field_1080));
    }

    private static class_2561 line3QtyStock(int qty, int stock) {
        return class_2561.method_43470("Qty: ").method_27692(class_124.field_1076)
                .method_10852(class_2561.method_43470(String.valueOf(qty)).method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(" | ").method_27692(class_124.field_1063))
                .method_10852(class_2561.method_43470("Stock: ").method_27692(class_124.field_1060))
                .method_10852(class_2561.method_43470(String.valueOf(stock)).method_27692(class_124.field_1068));
    }

    /**
     * Write the four sign lines on both sides (server) and push the update to clients.
     *
     * @param ownerDisplayName owner's display name for default title
     */
    public static void writeSignFourLines(class_1937 world, class_2338 signPos, ShopRecord shop, String ownerDisplayName) {
        class_2586 be = world.method_8321(signPos);
        if (!(be instanceof class_2625 sign)) return;
        int stock = getStockInChest(world, shop);
        class_2561 l0 = line0Title(shop, ownerDisplayName);
        class_2561 l1 = line1Item(shop);
        class_2561 l2 = line2Price(shop);
        // The stock line is replaced only at zero. A stock below the bundle size still shows
        // quantity and stock.
        class_2561 l3 = stock <= 0
                ? class_2561.method_43470("OUT OF STOCK").method_27695(class_124.field_1079, class_124.field_1067)
                : line3QtyStock(shop.quantityPerSale, stock);

        // Both sides get the same four lines. The boolean passed to method_49840 selects the side,
        // with true used for the side read by method_49853, as in updateSignLine3.
        sign.method_49840(setSignLine(setSignLine(setSignLine(setSignLine(sign.method_49853(), 0, l0), 1, l1), 2, l2), 3, l3), true);
        sign.method_49840(setSignLine(setSignLine(setSignLine(setSignLine(sign.method_49854(), 0, l0), 1, l1), 2, l2), 3, l3), false);
        sign.method_5431();
        class_2680 state = world.method_8320(signPos);
        world.method_8413(signPos, state, state, 3);
        if (world instanceof class_3218 sl) {
            sl.method_14178().method_14128(signPos);
            // The packet goes to every player in this world, not only those near the sign.
            sendSignUpdateToTrackingPlayers(sl, signPos, sign);
        }
    }

    /**
     * Set the sign to waxed so it cannot be edited by clients.
     * Uses reflection to find a setter by name.
     */
    public static void setSignWaxed(class_1937 world, class_2338 signPos) {
        class_2586 be = world.method_8321(signPos);
        if (!(be instanceof class_2625 sign)) return;
        boolean done = false;
        // Each setter is tried with |=, so all three are attempted even after one succeeds.
        done |= tryInvoke(sign, "setWaxed", true);
        done |= tryInvoke(sign, "setIsWaxed", true);
        done |= tryInvoke(sign, "setLocked", true);
        if (done) {
            sign.method_5431();
            class_2680 state = world.method_8320(signPos);
            world.method_8413(signPos, state, state, 3);
            if (world instanceof class_3218 sl) {
                sl.method_14178().method_14128(signPos);
            }
            return;
        }
        // Fallback: set a boolean block state property named "waxed" if the sign block has one.
        class_2680 state = world.method_8320(signPos);
        // Only class_2508 blocks reach the property fallback. class_2551 signs return here
        // unchanged.
        if (!(state.method_26204() instanceof class_2508)) return;

        for (class_2769<?> prop : state.method_28501()) {
            if ("waxed".equals(prop.method_11899()) && prop instanceof class_2746 b) {
                // The block is written only when the property is not already true.
                if (!state.method_11654(b)) {
                    world.method_8652(signPos, state.method_11657(b, Boolean.TRUE), 3);
                }
                break;
            }
        }
    }

    private static boolean tryInvoke(Object target, String methodName, Object... args) {
        try {
            for (Method m : target.getClass().getMethods()) {
                // The first public method with this name and argument count is invoked, whatever
                // its parameter types. A mismatch throws, which is caught and reported as false.
                if (m.getName().equals(methodName) && m.getParameterCount() == args.length) {
                    m.invoke(target, args);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a copy of the sign text with the given line replaced.
     */
    private static class_8242 setSignLine(class_8242 signText, int line, class_2561 msg) {
        return signText.method_49857(line, msg);
    }

    /**
     * Update only line 3 (qty | stock) on the given side.
     */
    public static void updateSignLine3(class_2625 sign, class_2561 text, boolean front) {
        // Only the text is set. Callers must mark the sign changed and send updates themselves.
        sign.method_49840(setSignLine(front ? sign.method_49853() : sign.method_49854(), 3, text), front);
    }

    /** Send block entity update packet to all players in the world. */
    private static void sendSignUpdateToTrackingPlayers(class_3218 world, class_2338 signPos, class_2625 sign) {
        class_2622 packet = sign.method_38249();
        // A null packet means no player is updated.
        if (packet == null) return;
        for (class_3222 p : world.method_18456()) {
            p.field_13987.method_14364(packet);
        }
    }

    /** Human-readable item name from registry id (e.g. "Diamond"). */
    public static String getItemDisplayName(String itemId) {
        class_2960 id = class_2960.method_12829(itemId);
        // An unparsable id or unknown item falls back to the raw id string.
        if (id == null) return itemId;
        class_1792 item = class_7923.field_41178.method_17966(id).orElse(null);
        if (item == null) return itemId;
        return new class_1799(item, 1).method_7964().getString();
    }

    // ═══════════════════════════════════════════════════════════
    // CHEST HELPERS (stock / removal / purchase)
    // ═══════════════════════════════════════════════════════════

    /** Positions of the chests for this shop in display order. */
    public static List<class_2338> getChestPositionsInDisplayOrder(class_1937 world, ShopRecord shop) {
        class_2338 p1 = shop.getChestBlockPos();
        class_2338 p2 = shop.getChest2BlockPos();
        if (p1 == null) return List.of();
        if (p2 == null) return List.of(p1);
        class_2680 state1 = world.method_8320(p1);
        class_2745 type1 = getChestTypeAt(state1);
        // The type that resolveChestType maps from "left" puts the primary chest first, and
        // "right" puts the second chest first. Single or unknown types keep the stored order.
        if (type1 == class_2745.field_12574) return List.of(p1, p2);
        if (type1 == class_2745.field_12571) return List.of(p2, p1);
        return List.of(p1, p2);
    }

    /** Resolve the chest type from the chest block property, or by property name for other blocks. */
    private static class_2745 getChestTypeAt(class_2680 state) {
        if (state.method_28498(class_2281.field_10770)) {
            return state.method_11654(class_2281.field_10770);
        }
        ChestTypeAndFacing tf = getChestTypeAndFacingByPropertyName(state);
        // Blocks with no usable type and facing properties are treated as the single type.
        return tf != null ? tf.type : class_2745.field_12569;
    }

    /**
     * Container block entity at the position (also covers chest-like blocks that are not vanilla chests).
     */
    private static class_1263 getEffectiveContainer(class_1937 world, class_2338 pos) {
        if (!world.method_22340(pos)) return null;
        class_2586 entity = world.method_8321(pos);
        return entity instanceof class_1263 inventory ? inventory : null;
    }

    /** Count of goods in all shop chests. */
    public static int getStockInChest(class_1937 world, ShopRecord shop) {
        int total = 0;
        Set<class_1263> seen = new HashSet<>();
        for (class_2338 pos : getChestPositionsInDisplayOrder(world, shop)) {
            class_1263 c = getEffectiveContainer(world, pos);
            // Unloaded or non-container positions add nothing, so a shop whose chests are all
            // unloaded reports 0 stock.
            if (c == null) continue;
            // Containers are de-duplicated by identity, so two positions that yield the same
            // inventory object are counted once.
            if (!seen.add(c)) continue;
            total += countItemInChestAt(world, pos, shop.itemId);
        }
        return total;
    }

    private static int countItemInChestAt(class_1937 world, class_2338 pos, String itemId) {
        class_1263 inventory = getEffectiveContainer(world, pos);
        if (inventory == null) return 0;
        int count = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;
            // Matching is by registry id string only, so every stack of that item counts, whatever
            // its other data.
            String id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            if (id.equals(itemId)) count += stack.method_7947();
        }
        return count;
    }

    /** Removes up to {@code quantity} shop items from the chests; returns how many were removed. */
    public static int removeFromChest(class_1937 world, ShopRecord shop, int quantity) {
        int left = quantity;
        Set<class_1263> seen = new HashSet<>();
        for (class_2338 pos : getChestPositionsInDisplayOrder(world, shop)) {
            class_1263 c = getEffectiveContainer(world, pos);
            if (c == null) continue;
            if (!seen.add(c)) continue;
            // A zero or negative quantity removes nothing and makes the method return 0.
            if (left <= 0) break;
            left = removeItemFromChestAt(world, pos, shop.itemId, left);
        }
        // The result ranges from 0 to quantity, and a partial removal is kept as it is.
        return quantity - left;
    }

    private static int removeItemFromChestAt(class_1937 world, class_2338 pos, String itemId, int toRemove) {
        if (toRemove <= 0) return toRemove;
        class_1263 inventory = getEffectiveContainer(world, pos);
        if (inventory == null) return toRemove;
        // The state is read before the loop and passed unchanged to the update after it.
        var state = world.method_8320(pos);
        for (int i = 0; i < inventory.method_5439() && toRemove > 0; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;
            String id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            if (id.equals(itemId)) {
                int take = Math.min(stack.method_7947(), toRemove);
                stack.method_7934(take);
                toRemove -= take;
                if (inventory instanceof class_2586 be) be.method_5431();
            }
        }
        world.method_8413(pos, state, state, 3);
        return toRemove;
    }

    /** Check if position is a sign block (standing or on a wall). */
    public static boolean isSign(class_1937 world, class_2338 pos) {
        var state = world.method_8320(pos);
        return state.method_26204() instanceof class_2508 || state.method_26204() instanceof class_2551;
    }

    /** Vanilla chest block or the copper chest. */
    public static boolean isChestLike(class_2680 state) {
        class_2248 block = state.method_26204();
        if (block instanceof class_2281) return true;
        class_2960 id = class_7923.field_41175.method_10221(block);
        return "minecraft:copper_chest".equals(id.toString());
    }

    /** Loaded position with a container block entity of at least 27 slots. */
    public static boolean isChestLike(class_1937 world, class_2338 pos) {
        if (world == null || !world.method_22340(pos)) return false;
        class_2586 be = world.method_8321(pos);
        // Any container block entity with at least 27 slots counts, not only chest blocks.
        return be instanceof class_1263 c && c.method_5439() >= 27;
    }

    /** Check if position is a chest (single or double part). */
    public static boolean isChest(class_1937 world, class_2338 pos) {
        // Either the block check or the container check is enough.
        return isChestLike(world.method_8320(pos)) || isChestLike(world, pos);
    }

    /**
     * Buys one bundle: item moves are computed on snapshots first, then balances are written,
     * and only then the snapshots are applied to the chests and the buyer's inventory.
     *
     * @return feedback message or null on failure
     */
    public static class_2561 tryPurchase(class_3218 world, class_3222 buyer, ShopRecord shop) {
        if (shop.price <= 0 || shop.quantityPerSale <= 0) return null;
        // Owners cannot buy from their own shop.
        if (shop.getOwnerUuid().equals(buyer.method_5667())) return null;
        if (MoneyManager.getAvailableBalance(buyer.method_5667()) < shop.price) return null;
        // The sum is taken in long so it cannot wrap. For example, an owner balance of
        // 2,147,483,000 plus a price of 1,000 gives 2,147,484,000, which is above
        // Integer.MAX_VALUE (2,147,483,647), so the purchase is refused instead of the balance
        // wrapping negative.
        if ((long) MoneyManager.getBalance(shop.getOwnerUuid()) + (long) shop.price > Integer.MAX_VALUE) return null;
        List<class_1263> inventories = new ArrayList<>();
        List<List<class_1799>> after = new ArrayList<>();
        // The LinkedHashSet drops a repeated position (primary equal to second) while keeping
        // display order, so the same position is not snapshotted twice.
        for (class_2338 pos : new LinkedHashSet<>(getChestPositionsInDisplayOrder(world, shop))) {
            class_1263 inventory = getEffectiveContainer(world, pos);
            // One unloaded or non-container chest aborts the whole purchase before anything is
            // changed.
            if (inventory == null) return null;
            inventories.add(inventory);
            after.add(ShopTransfers.snapshot(inventory, inventory.method_5439())); }
        // Only the first 36 slots of the buyer's inventory are snapshotted, so bought items can
        // land only in those slots.
        List<class_1799> playerAfter = ShopTransfers.snapshot(buyer.method_31548(), 36);
        int remaining = shop.quantityPerSale;
        for (List<class_1799> contents : after) {
            // Items are taken from chests in display order, earliest slots first. For example,
            // with a bundle of 10 and matching stacks of 6 and 64, it takes 6 and then 4.
            for (int i = 0; i < contents.size() && remaining > 0; i++) {
                class_1799 stack = contents.get(i);
                if (stack.method_7960()
                        || !class_7923.field_41178.method_10221(stack.method_7909()).toString().equals(shop.itemId)) {
                    continue; }
                int count = Math.min(remaining, stack.method_7947());
                // Single-slot source list holding a copy of the stack; after the move it holds the remainder for this slot.
                var src = new ArrayList<class_1799>();
                src.add(stack.method_7972());
                // If the buyer's snapshot has no room, this returns before any balance or
                // inventory is written.
                if (!ShopTransfers.move(src, playerAfter, stack, count)) return null;
                contents.set(i, src.getFirst());
                remaining -= count; } }
        // Too little stock across all chests ends the purchase here, with chests, inventory and
        // balances unchanged.
        if (remaining != 0) return null;
        // Both balances are written in a single call, computed from getBalance rather than the
        // available balance checked above. On IOException no items are moved.
        try { MoneyManager.applyShopBalances(Map.of(
            buyer.method_5667(), MoneyManager.getBalance(buyer.method_5667()) - shop.price,
            shop.getOwnerUuid(), MoneyManager.getBalance(shop.getOwnerUuid()) + shop.price)); }
        catch (IOException e) { return null; }
        // Snapshots reach the real inventories only after the balances are stored, so a balance
        // failure leaves all items in place.
        for (int i = 0; i < inventories.size(); i++)
            ShopTransfers.apply(inventories.get(i), after.get(i));
        ShopTransfers.apply(buyer.method_31548(), playerAfter);
        return class_2561.method_43470("\u00a7aPurchase successful: "
                + shop.quantityPerSale + "x " + getItemDisplayName(shop.itemId) + " for "
                + FormatUtils.formatPrice(shop.price) + " " + EconomyDisplayConfig.getCurrencyName() + ".");
    }

    private static class_1799 shopToItemStack(ShopRecord shop, int count) {
        class_2960 id = class_2960.method_12829(shop.itemId);
        if (id == null) return class_1799.field_8037;
        class_1792 item = class_7923.field_41178.method_17966(id).orElse(null);
        if (item == null) return class_1799.field_8037;
        return new class_1799(item, count);
    }

    /**
     * Get all shops (for listing / browsing).
     */
    public static List<ShopRecord> getShops() {
        // This is the live list. Changes made through it bypass save() and client notification.
        return shops;
    }

    // ═══════════════════════════════════════════════════════════
    // SHOP SIGN SYNC (server → client)
    // ═══════════════════════════════════════════════════════════

    /** Send full list of shop sign positions to a player, one packet per dimension. */
    public static void sendFullSyncToPlayer(class_3222 player) {
        // Shops with a null dimension or no sign position are left out. With no shops, no packet
        // is sent at all.
        Map<String, List<class_2338>> byDim = shops.stream()
                .filter(s -> s.getSignBlockPos() != null && s.dimension != null)
                .collect(Collectors.groupingBy(s -> s.dimension,
                        Collectors.mapping(ShopRecord::getSignBlockPos, Collectors.toList())));
        for (var e : byDim.entrySet()) {
            ServerPlayNetworking.send(player, SyncShopSignsPacket.fullSync(e.getKey(), e.getValue()));
        }
    }

    /** Notify all clients that a shop sign was added/updated. */
    public static void notifySignAdded(class_1937 world, class_2338 signPos) {
        if (!(world instanceof class_3218 sw)) return;
        String dim = dimensionToString(world.method_27983());
        SyncShopSignsPacket packet = SyncShopSignsPacket.add(dim, signPos);
        // Every online player receives the packet, whatever dimension they are in. The dimension
        // travels inside the packet.
        for (class_3222 p : sw.method_8503().method_3760().method_14571()) {
            ServerPlayNetworking.send(p, packet);
        }
    }

    /** Notify all clients that shop sign(s) were removed. */
    public static void notifySignsRemoved(class_3218 world, String dimension, List<class_2338> signPositions) {
        if (signPositions == null) return;
        for (class_2338 pos : signPositions) {
            // One packet is sent per position to each online player.
            SyncShopSignsPacket packet = SyncShopSignsPacket.remove(dimension, pos);
            for (class_3222 p : world.method_8503().method_3760().method_14571()) {
                ServerPlayNetworking.send(p, packet);
            }
        }
    }

    // ═══════════════════════════════════════════════════════════
    // VANILLA SIGN / CHEST HELPERS
    // ═══════════════════════════════════════════════════════════

    /** Get the block position that a sign is attached to. */
    public static class_2338 getAttachedBlockPos(class_1937 world, class_2338 signPos) {
        var state = world.method_8320(signPos);
        if (state.method_26204() instanceof class_2551) {
            class_2350 facing = state.method_11654(class_2551.field_11726);
            // A wall sign is attached on the side opposite its facing.
            return signPos.method_10093(facing.method_10153());
        }
        if (state.method_26204() instanceof class_2508) {
            return signPos.method_10074();
        }
        // Anything that is not a sign returns null.
        return null;
    }

    /** Check if the state is a sign block (standing or on a wall). */
    public static boolean isSignBlock(class_2680 state) {
        return state.method_26204() instanceof class_2508 || state.method_26204() instanceof class_2551;
    }

    /** Get second chest position for a double chest (null if single). */
    public static class_2338 getSecondChestPos(class_1937 world, class_2338 chestPos) {
        var state = world.method_8320(chestPos);
        if (!isChestLike(state) && !isChestLike(world, chestPos)) return null;

        // Vanilla chest: partner must be the same block, same facing and the opposite chest type.
        if (state.method_26204() instanceof class_2281) {
            // A single chest has no partner.
            if (state.method_11654(class_2281.field_10770) == class_2745.field_12569) return null;
            class_2338 partner = chestPos.method_10093(class_2281.method_9758(state));
            // An unloaded partner counts as no partner.
            if (!world.method_22340(partner)) return null;
            var other = world.method_8320(partner);
            return other.method_27852(state.method_26204())
                    && other.method_11654(class_2281.field_10768) == state.method_11654(class_2281.field_10768)
                    && other.method_11654(class_2281.field_10770) == state.method_11654(class_2281.field_10770).method_11824()
                    ? partner : null;
        }

        // Non-vanilla blocks that have "type" and "facing" properties are paired the same way as
        // vanilla chests.
        class_2338 vanilla = getSecondChestPosVanilla(world, chestPos, state);
        if (vanilla != null) return vanilla;

        // Other chest-like blocks: same block with a container block entity on a horizontal side.
        var block = state.method_26204();
        // When that gives no partner, the first horizontal neighbour of the same block with a
        // container is taken. This happens even for a block whose type is single.
        for (class_2350 d : class_2350.class_2353.field_11062) {
            class_2338 p2 = chestPos.method_10093(d);
            if (!world.method_22340(p2)) continue;
            var s2 = world.method_8320(p2);
            if (s2.method_26204() != block) continue;
            var be2 = world.method_8321(p2);
            if (be2 instanceof class_1263) return p2;
        }
        return null;
    }

    /** Partner position derived from the chest type and facing. */
    private static class_2338 getSecondChestPosVanilla(class_1937 world, class_2338 chestPos, class_2680 state) {
        class_2745 type;
        class_2350 facing;
        if (state.method_28498(class_2281.field_10770)
                && state.method_28498(class_2281.field_10768)) {
            type = state.method_11654(class_2281.field_10770);
            facing = state.method_11654(class_2281.field_10768);
        } else {
            ChestTypeAndFacing typeAndFacing = getChestTypeAndFacingByPropertyName(state);
            if (typeAndFacing == null) return null;
            type = typeAndFacing.type;
            facing = typeAndFacing.facing;
        }
        if (type == class_2745.field_12569) return null;
        if (type == class_2745.field_12574) {
            // The "left" and "right" types look in opposite directions relative to facing.
            return chestPos.method_10093(facing.method_10170());
        }
        return chestPos.method_10093(facing.method_10160());
    }

    private record ChestTypeAndFacing(class_2745 type, class_2350 facing) {}

    private static ChestTypeAndFacing getChestTypeAndFacingByPropertyName(class_2680 state) {
        class_2769<?> typeProp = null;
        class_2769<?> facingProp = null;
        // Properties are matched only by the names "type" and "facing", and both must be present.
        for (var p : state.method_26204().method_9595().method_11659()) {
            String name = p.method_11899();
            if ("type".equals(name)) typeProp = p;
            else if ("facing".equals(name)) facingProp = p;
        }
        if (typeProp == null || facingProp == null) return null;
        Object typeVal = state.method_11654(typeProp);
        Object facingVal = state.method_11654(facingProp);
        class_2745 type = resolveChestType(typeVal);
        class_2350 facing = resolveDirection(facingVal);
        if (type == null || facing == null) return null;
        return new ChestTypeAndFacing(type, facing);
    }

    private static class_2745 resolveChestType(Object v) {
        if (v instanceof class_2745 ct) return ct;
        // A non-enum value is matched by its lowercase text. Anything else returns null.
        String s = v != null ? v.toString().toLowerCase() : "";
        return switch (s) {
            case "single" -> class_2745.field_12569;
            case "left" -> class_2745.field_12574;
            case "right" -> class_2745.field_12571;
            default -> null;
        };
    }

    private static class_2350 resolveDirection(Object v) {
        if (v instanceof class_2350 d) return d;
        if (v != null) {
            for (class_2350 d : class_2350.values()) {
                // Directions are matched by name, ignoring case.
                if (d.method_10151().equalsIgnoreCase(v.toString())) return d;
            }
        }
        return null;
    }
}
