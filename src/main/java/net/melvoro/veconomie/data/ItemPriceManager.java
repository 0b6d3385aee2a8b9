/*
 * Prices items as a ratio times one shared diamond base price, so changing the base rescales every
 * price at once. The static initializer seeds the ratio table, BASE_ITEM_IDS snapshots those
 * seeded ids, and setSaveFile then loads world data that may replace the table entirely. Ids
 * without a namespace get "minecraft:" put in front before every lookup. Each change through
 * setDiamondBasePrice, setRatio, setPrice or removePrice rewrites the file, and a file in the
 * older flat price format is turned into ratios on load and saved back in the new format.
 */
package net.melvoro.veconomie.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ItemPriceManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static File saveFile = null;

    /**
     * Used both as the starting base and as the fallback when a flat-format file has no diamond
     * entry.
     */
    private static final int DEFAULT_DIAMOND_BASE = 200;
    private static int diamondBasePrice = DEFAULT_DIAMOND_BASE;

    /**
     * Keys are full namespaced ids and values multiply diamondBasePrice, so "minecraft:diamond" at
     * 1.0 costs exactly the base.
     */
    private static final Map<String, Double> ratios = new HashMap<>();

    static {
        // TREASURE
        ratios.put("minecraft:enchanted_golden_apple", 140.625);
        ratios.put("minecraft:ancient_debris", 10.905);
        ratios.put("minecraft:netherite_block", 392.725);
        ratios.put("minecraft:netherite_ingot", 43.635);
        ratios.put("minecraft:netherite_scrap", 21.815);

        // DIAMONDS
        ratios.put("minecraft:diamond_block", 9.0);
        ratios.put("minecraft:diamond", 1.0);
        ratios.put("minecraft:diamond_ore", 3.0);
        ratios.put("minecraft:emerald_ore", 6.0);

        // MISC
        ratios.put("minecraft:sponge", 0.7);
        ratios.put("minecraft:wet_sponge", 0.7);

        // ARMOR
        ratios.put("minecraft:chainmail_boots", 3.515);
        ratios.put("minecraft:chainmail_chestplate", 3.515);
        ratios.put("minecraft:chainmail_helmet", 3.515);
        ratios.put("minecraft:chainmail_leggings", 3.515);
        ratios.put("minecraft:diamond_horse_armor", 0.42);
        ratios.put("minecraft:golden_horse_armor", 0.38);
        ratios.put("minecraft:iron_horse_armor", 0.38);

        // LEGENDARY
        ratios.put("minecraft:elytra", 0.07);
        ratios.put("minecraft:heart_of_the_sea", 0.07);

        // MUSIC DISCS
        ratios.put("minecraft:music_disc_13", 0.84);
        ratios.put("minecraft:music_disc_cat", 0.84);
        ratios.put("minecraft:music_disc_blocks", 0.84);
        ratios.put("minecraft:music_disc_chirp", 0.84);
        ratios.put("minecraft:music_disc_far", 0.84);
        ratios.put("minecraft:music_disc_mall", 0.84);
        ratios.put("minecraft:music_disc_mellohi", 0.84);
        ratios.put("minecraft:music_disc_stal", 0.84);
        ratios.put("minecraft:music_disc_strad", 0.84);
        ratios.put("minecraft:music_disc_ward", 0.84);
        ratios.put("minecraft:music_disc_11", 0.84);
        ratios.put("minecraft:music_disc_wait", 0.84);
        ratios.put("minecraft:music_disc_pigstep", 1.255);
        ratios.put("minecraft:music_disc_otherside", 2.265);
        ratios.put("minecraft:music_disc_5", 2.81);
        ratios.put("minecraft:music_disc_relic", 5.405);
    }

    // === Ensemble des items "de base" définis dans le code (figé au démarrage) ===
    private static final Set<String> BASE_ITEM_IDS =
        java.util.Collections.unmodifiableSet(new java.util.HashSet<>(ratios.keySet()));

    /**
     * The set was copied from ratios once at class initialization, so later loads, removals or
     * additions don't change it; isBaseItem reports the built-in seed, not the current table.
     */
    public static Set<String> getBaseItemIds() { return BASE_ITEM_IDS; }
    public static boolean isBaseItem(String itemId) {
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        return BASE_ITEM_IDS.contains(key);
    }

    public static int getDiamondBasePrice() { return diamondBasePrice; }
    public static void setDiamondBasePrice(int price) {
        // Non-positive prices are ignored without saving, which keeps the base that setPrice
        // divides by above zero.
        if (price <= 0) return;
        diamondBasePrice = price;
        save();
    }

    public static Double getRatio(String itemId) {
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        return ratios.get(key);
    }

    /**
     * Example: with base 200, "music_disc_13" becomes "minecraft:music_disc_13", ratio 0.84 gives
     * 168, and sponge at 0.7 gives 140. Untracked items return null so callers can tell "not
     * priced" from a price of 0.
     */
    public static Integer getPrice(String itemId) {
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        Double r = ratios.get(key);
        if (r == null) return null;
        return (int) Math.round(diamondBasePrice * r);
    }

    public static boolean isTradeable(String itemId) {
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        return ratios.containsKey(key);
    }

    /**
     * Computed view of per-item prices derived from {@link #getRatio(String)} and
     * {@link #getDiamondBasePrice()}. This view is UNMODIFIABLE.
     */
    public static Map<String, Integer> getAllPrices() {
        // Wraps the live ratios map, so the view follows later base or ratio changes without
        // rebuilding; put is rejected by the AbstractMap base.
        return new PriceView(ratios);
    }

    /** Vue simple: conversion lazy ratio → prix. */
    private static final class PriceView extends java.util.AbstractMap<String, Integer> {
        private final Map<String, Double> ratios;
        PriceView(Map<String, Double> ratios) { this.ratios = ratios; }
        /**
         * Builds a fresh map on each call, costing one getPrice per item, and edits to the
         * returned set never reach ratios.
         */
        @Override public Set<Map.Entry<String, Integer>> entrySet() {
            Map<String, Integer> built = new HashMap<>();
            for (String id : ratios.keySet()) built.put(id, getPrice(id));
            return built.entrySet();
        }
        @Override public Integer get(Object key) {
            // get normalizes a bare id through getPrice, whereas containsKey below matches the key
            // exactly as given.
            if (!(key instanceof String s)) return null;
            return getPrice(s);
        }
        @Override public boolean containsKey(Object key) {
            return key instanceof String s && ratios.containsKey(s);
        }
        @Override public Set<String> keySet() {
            return java.util.Collections.unmodifiableSet(ratios.keySet());
        }
    }

    /**
     * Normalizes the id, parses it with method_12829 and looks it up with method_17966 on
     * field_41178, returning null when either step yields nothing; setRatio, setPrice and
     * ensureJobItemsHavePrices use this to reject unknown ids.
     */
    public static net.minecraft.class_1792 getItem(String itemId) {
        String fullId = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        net.minecraft.class_2960 id = net.minecraft.class_2960.method_12829(fullId);
        if (id == null) return null;
        return net.minecraft.class_7923.field_41178.method_17966(id).orElse(null);
    }

    public static void setSaveFile(Path worldDir) {
        saveFile = worldDir.resolve("veconomie").resolve("prices.json").toFile();
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        load();
    }

    public static void load() {
        if (saveFile == null || !saveFile.exists()) return;
        try (FileReader reader = new FileReader(saveFile)) {
            Map<String, Object> loaded = GSON.fromJson(reader, Map.class);
            if (loaded == null) return;

            // New schema: {"diamond_base": 200, "ratios": {"minecraft:iron_ingot": 5.0}}
            if (loaded.containsKey("diamond_base") && loaded.get("ratios") instanceof Map) {
                Number base = (Number) loaded.get("diamond_base");
                if (base != null) diamondBasePrice = Math.max(1, base.intValue());
                ratios.clear();
                @SuppressWarnings("unchecked")
                Map<String, Number> ratioMap = (Map<String, Number>) loaded.get("ratios");
                for (Map.Entry<String, Number> e : ratioMap.entrySet()) {
                    if (e.getValue() == null) continue;
                    ratios.put(e.getKey(), e.getValue().doubleValue());
                }
                return;
            }

            // Legacy schema: {"minecraft:diamond": 200, "minecraft:iron_ingot": 120, ...}
            // Migrate: ratio = price / diamond_price
            int base = DEFAULT_DIAMOND_BASE;
            if (loaded.get("minecraft:diamond") instanceof Number n) {
                base = Math.max(1, n.intValue());
            }
            diamondBasePrice = base;
            ratios.clear();
            for (Map.Entry<String, Object> e : loaded.entrySet()) {
                if (!(e.getValue() instanceof Number n)) continue;
                double r = n.doubleValue() / diamondBasePrice;
                ratios.put(e.getKey(), r);
            }
            // Rewrites the file in the new format, so later loads take the new-format branch.
            save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void save() {
        if (saveFile == null) return;
        try (FileWriter writer = new FileWriter(saveFile)) {
            Map<String, Object> root = new HashMap<>();
            // This is the shape the new-format branch of load reads back.
            root.put("diamond_base", diamondBasePrice);
            root.put("ratios", ratios);
            GSON.toJson(root, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean setRatio(String itemId, double ratio) {
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        // An id that doesn't resolve to an item, or a ratio of 0 or less, returns false and leaves
        // both table and file unchanged.
        if (getItem(key) == null) return false;
        if (ratio <= 0) return false;
        ratios.put(key, ratio);
        save();
        return true;
    }

    /** Compute ratio from absolute price. */
    public static boolean setPrice(String itemId, int basePrice) {
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        if (getItem(key) == null) return false;
        if (diamondBasePrice <= 0) return false;
        // Example: a price of 50 with base 200 stores ratio 0.25, so getPrice returns 50 until the
        // base changes; a base of 400 would then make it 100.
        ratios.put(key, (double) basePrice / diamondBasePrice);
        save();
        return true;
    }

    public static boolean removePrice(String itemId) {
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        // Returns whether an entry existed, and the file is only rewritten when something was
        // actually removed.
        boolean had = ratios.containsKey(key);
        if (had) {
            ratios.remove(key);
            save();
        }
        return had;
    }

    /**
     * Garantit que chaque item de métier connu de la configuration des métiers possède
     * un ratio côté shop : les items sans ratio reçoivent le ratio par défaut des métiers.
     */
    public static void ensureJobItemsHavePrices(net.minecraft.class_5455 registryManager) {
        // Returns without changes when no registry manager is given, jobs are disabled or the
        // configured default ratio is not positive.
        if (registryManager == null) return;
        net.melvoro.veconomie.job.JobConfig config = net.melvoro.veconomie.job.JobConfig.getInstance();
        if (!config.isJobsEnabled()) return;
        double defaultRatio = config.getDefaultJobItemRatio();
        if (defaultRatio <= 0) return;
        for (String itemId : config.getAllJobItemIds(registryManager)) {
            String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
            // Existing ratios are kept; only unpriced items that resolve through getItem get the
            // default, and each setRatio call saves the file.
            if (ratios.containsKey(key)) continue;
            if (getItem(key) == null) continue;
            setRatio(key, defaultRatio);
        }
    }
}
