package net.melvoro.veconomie.job;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Singleton holding the job settings read from veconomie/jobs_config.json in the world directory.
 * Unknown job ids map to no entry.
 */
public class JobConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static File configFile = null;

    // ── Global runtime flags ──────────────────────────────────────────────────
    private boolean jobsEnabled = false;
    private boolean monopolyMode = false;

    // ── Global progression constants ──────────────────────────────────────────
    /** XP granted to a job every time the player sells 1 matching item unit.
     *  Higher values → faster leveling. */
    private int xpPerItemSold = 1;

    /** XP multiplier used to derive the cumulative XP required to reach each level.
     *  XP(level) = levelXpMultiplier × (level − 1).
     *  Lower  values → levels reachable with few sales (fast progression).
     *  Higher values → each level demands many more sales (grinding). */
    private int levelXpMultiplier = 100;

    // ── Default item ratio ────────────────────────────────────────────────────
    /**
     * Reference item ratio stored in the config file.
     *
     * <p>Default: 0.005.</p>
     */
    private double defaultJobItemRatio = 0.005;

    // ── Per-job config ────────────────────────────────────────────────────────
    private final Map<String, JobEntry> jobs = new HashMap<>();

    // ── Instance ──────────────────────────────────────────────────────────────
    private static JobConfig instance;

    // ── Accessors ─────────────────────────────────────────────────────────────
    public boolean isJobsEnabled() { return jobsEnabled; }
    public void setJobsEnabled(boolean v) { this.jobsEnabled = v; }
    public boolean isMonopolyMode() { return monopolyMode; }
    public void setMonopolyMode(boolean v) { this.monopolyMode = v; }

    public int getXpPerItemSold() { return xpPerItemSold; }

    public int getLevelXpMultiplier() { return levelXpMultiplier; }

    /**
     * Returns the cumulative XP required to be AT {@code level}.
     * Level 1 always requires 0 XP. Level N requires {@code levelXpMultiplier × (N−1)}.
     */
    public long getXpRequiredForLevel(int level) {
        // Level 1 and anything below it, including 0 and negatives, cost nothing.
        if (level <= 1) return 0L;
        // The cast to long comes before the multiply, so large levels do not overflow int. With
        // multiplier 100, level 5 needs 100 × 4 = 400 XP.
        return (long) levelXpMultiplier * (level - 1);
    }

    /**
     * Returns the JobEntry for a JobType (matched by type id), or null if not configured.
     */
    public JobEntry getJobEntry(JobType type) {
        // A null type yields null, the same as an unconfigured job.
        return type != null ? jobs.get(type.getId()) : null;
    }

    /** Returns a read-only view of the jobs map. */
    public Map<String, JobEntry> getJobs() {
        // This is a view, not a copy: the JobEntry objects inside it can still be changed through
        // their public fields.
        return Collections.unmodifiableMap(jobs);
    }

    /** Ensures the given job id has an entry (creates a default one if missing). */
    public void ensureJobEntry(String jobId) {
        // An existing entry is left untouched.
        jobs.computeIfAbsent(jobId, k -> new JobEntry());
    }

    /**
     * Adds an item id to a job entry (duplicates prevented). Returns false if the job has no entry.
     */
    public boolean addItemId(String jobId, String itemId) {
        JobEntry entry = jobs.get(jobId);
        if (entry == null) return false;
        // A bare id gets the "minecraft:" prefix, so "stone" and "minecraft:stone" are the same
        // key. removeItemId and isItemAllowedForJob use the same rule.
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        if (!entry.item_ids.contains(key)) entry.item_ids.add(key);
        return true;
    }

    /**
     * Removes the given item id from a job entry. Returns true if removed.
     */
    public boolean removeItemId(String jobId, String itemId) {
        JobEntry entry = jobs.get(jobId);
        if (entry == null) return false;
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        // Returns false when the job has no entry and also when the id was not listed.
        return entry.item_ids.remove(key);
    }

    /** Returns the configured default job item ratio. */
    public double getDefaultJobItemRatio() {
        return defaultJobItemRatio;
    }

    /**
     * Returns the union of all explicitly-listed item IDs across every job, plus any
     * item covered by an {@code item_tag} when a {@code registryManager} is supplied.
     * Jobs flagged with {@code all_items} are skipped.
     */
    public Set<String> getAllJobItemIds(class_5455 registryManager) {
        Set<String> out = new LinkedHashSet<>();
        for (JobEntry e : jobs.values()) {
            // An all_items job has no finite list, so it adds nothing to the union.
            if (e.all_items) continue;
            for (String id : e.item_ids) {
                // The LinkedHashSet drops duplicates across jobs and keeps first-seen order.
                out.add(id.contains(":") ? id : "minecraft:" + id);
            }
            // Without a registryManager, tags are ignored and only the explicit ids are returned.
            if (registryManager != null && !e.item_tags.isEmpty()) {
                // Any exception here drops that job's tag items silently. Its explicit ids were
                // already added.
                try {
                    var regOpt = registryManager.method_33310(class_7924.field_41197);
                    if (regOpt.isPresent()) {
                        for (String tagName : e.item_tags) {
                            class_2960 tagLoc = class_2960.method_12829(
                                    tagName.contains(":") ? tagName : "minecraft:" + tagName);
                            // A tag name that yields null is skipped, and the other tags are still
                            // processed.
                            if (tagLoc == null) continue;
                            class_6862<class_1792> tagKey =
                                    class_6862.method_40092(class_7924.field_41197, tagLoc);
                            regOpt.get().method_40266(tagKey).ifPresent(named ->
                                    named.method_40239().forEach(holder ->
                                            out.add(class_7923.field_41178.method_10221(holder.comp_349()).toString())));
                        }
                    }
                } catch (Exception ignored) {}
            }
        }
        return out;
    }

    /**
     * Returns true if the given item is qualifying for the given job (matches an
     * item_id directly, an item_tag, or all_items).
     */
    public boolean isItemAllowedForJob(JobType jobType, String itemId, class_5455 registryManager) {
        JobEntry entry = getJobEntry(jobType);
        if (entry == null) return false;
        // all_items is checked before the id and tag lists, so it overrides them.
        if (entry.all_items) return true;
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        if (entry.item_ids.contains(key)) return true;
        if (registryManager != null && !entry.item_tags.isEmpty()) {
            // A failure during the tag lookup makes the method report the item as not allowed.
            try {
                var regOpt = registryManager.method_33310(class_7924.field_41197);
                if (regOpt.isPresent()) {
                    var holderOpt = regOpt.get().method_55841(class_2960.method_12829(key));
                    // An item that cannot be found this way cannot match any tag, so the method
                    // falls through to false.
                    if (holderOpt.isPresent()) {
                        for (String tagName : entry.item_tags) {
                            class_2960 tagLoc = class_2960.method_12829(
                                    tagName.contains(":") ? tagName : "minecraft:" + tagName);
                            if (tagLoc != null && holderOpt.get().method_40220(
                                    class_6862.method_40092(class_7924.field_41197, tagLoc))) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {}
        }
        return false;
    }

    /**
     * Resolves the price multiplier for the player's given job level.
     * Starts from base_price_multiplier, adds each unlocked perk's price_bonus_percent
     * and adds its price_penalty_reduction; never below 0.01.
     */
    public double getPriceMultiplier(JobType jobType, int level) {
        JobEntry entry = getJobEntry(jobType);
        if (entry == null) return 1.0;
        // The bonus percent is divided by 100, but price_penalty_reduction is added as a raw
        // fraction. Miner at level 2: 1.0 + 0.05 + 0.05 = 1.10. Adventurer at level 3: 0.5 + 0.05
        // + 0.05 = 0.60.
        double mult = entry.base_price_multiplier;
        for (PerkEntry p : entry.perks) {
            // A perk counts once the level reaches perk.level, so the order of perks in the list
            // does not matter.
            if (level >= p.level) {
                mult += p.price_bonus_percent / 100.0;
                mult += p.price_penalty_reduction;
            }
        }
        // The 0.01 floor keeps negative or zero config values from producing free or negative
        // prices.
        return Math.max(0.01, mult);
    }

    /**
     * Returns the total tax-reduction percentage earned up to {@code level}.
     * Tax reductions stack additively across all unlocked perks.
     */
    public double getTaxReductionPercent(JobType jobType, int level) {
        JobEntry entry = getJobEntry(jobType);
        if (entry == null) return 0.0;
        double reduction = 0.0;
        for (PerkEntry p : entry.perks) {
            if (level >= p.level) reduction += p.tax_reduction_percent;
        }
        // There is no cap. The default miner reaches 2+3+3+3+3+4 = 18 at level 10, and the farmer
        // reaches 12.
        return reduction;
    }

    // ── File I/O ──────────────────────────────────────────────────────────────

    public static void setConfigFile(Path worldDir) {
        // Setting the path reloads immediately, so callers get file values without a separate
        // load().
        configFile = worldDir.resolve("veconomie").resolve("jobs_config.json").toFile();
        if (configFile.getParentFile() != null && !configFile.getParentFile().exists())
            configFile.getParentFile().mkdirs();
        load();
    }

    public static JobConfig getInstance() {
        if (instance == null) instance = new JobConfig();
        return instance;
    }

    public static void load() {
        // While no path is set, the defaults are filled in memory only, because save() does
        // nothing without a path.
        JobConfig cfg = getInstance();

        // No config file path set yet: use in-memory defaults.
        if (configFile == null) {
            writeDefaultConfig(cfg);
            return;
        }

        if (!configFile.exists()) {
            // First run: generate the defaults and save them.
            instance = cfg = new JobConfig();
            writeDefaultConfig(cfg);
            return;
        }

        try (FileReader reader = new FileReader(configFile)) {
            Map<String, Object> root = GSON.fromJson(reader, Map.class);
            // An empty file yields null and leaves the current values as they are, including any
            // missing merchant entry.
            if (root == null) return;

            // Missing keys or keys of the wrong type keep the current value.
            if (root.get("jobs_enabled") instanceof Boolean b) cfg.jobsEnabled = b;
            if (root.get("monopoly_mode") instanceof Boolean b) cfg.monopolyMode = b;
            // Gson reads untyped numbers as Double, so intValue truncates 1.9 to 1.
            if (root.get("xp_per_item_sold") instanceof Number n) cfg.xpPerItemSold = n.intValue();
            // Values below 10 are raised to 10.
            if (root.get("level_xp_multiplier") instanceof Number n) cfg.levelXpMultiplier = Math.max(10, n.intValue());
            if (root.get("default_job_item_ratio") instanceof Number n) {
                cfg.defaultJobItemRatio = Math.max(0.0001, n.doubleValue());
            }

            // Jobs are replaced only when "jobs" is present as an object. Otherwise the in-memory
            // jobs stay.
            if (root.get("jobs") instanceof Map<?, ?> jobsMap) {
                cfg.jobs.clear();
                for (var e : jobsMap.entrySet()) {
                    if (!(e.getKey() instanceof String id) || !(e.getValue() instanceof Map)) continue;
                    // Converting back to JSON and reading it as JobEntry applies the JobEntry
                    // field defaults to any keys the file omits.
                    JobEntry entry = GSON.fromJson(GSON.toJson(e.getValue()), JobEntry.class);
                    if (entry != null) cfg.jobs.put(id, entry);
                }
            }

            // Ensure the merchant job always has an entry.
            if (!cfg.jobs.containsKey("merchant")) {
                cfg.jobs.put("merchant", defaultMerchantEntry());
                // The file is written back only when the merchant entry had to be added.
                save();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            // Defaults are used only when no jobs survived. Because the path is set, they
            // overwrite the unreadable file.
            if (cfg.jobs.isEmpty()) writeDefaultConfig(cfg);
        }
    }

    private static JobEntry defaultMerchantEntry() {
        JobEntry merchant = new JobEntry();
        merchant.item_ids = new ArrayList<>();
        merchant.all_items = false;
        merchant.base_price_multiplier = 1.0;
        return merchant;
    }

    public static void save() {
        // With no path set, nothing is written.
        if (configFile == null) return;
        JobConfig cfg = getInstance();

        Map<String, Object> root = new LinkedHashMap<>();
        root.put("jobs_enabled", cfg.jobsEnabled);
        root.put("monopoly_mode", cfg.monopolyMode);
        root.put("xp_per_item_sold", cfg.xpPerItemSold);
        root.put("level_xp_multiplier", cfg.levelXpMultiplier);
        root.put("default_job_item_ratio", cfg.defaultJobItemRatio);
        // JobEntry objects are written using their field names as keys, which is the shape load()
        // reads back.
        root.put("jobs", cfg.jobs);

        try (FileWriter w = new FileWriter(configFile)) {
            GSON.toJson(root, w);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Populates the default job configuration in memory and saves it when a config file is set.
     */
    private static void writeDefaultConfig(JobConfig cfg) {
        // Only the ratio and the jobs are reset here. The flags and XP settings keep their current
        // values.
        cfg.defaultJobItemRatio = 0.005;
        cfg.jobs.clear();

        // ── Miner ─────────────────────────────────────────────────────────────
        JobEntry miner = new JobEntry();
        miner.item_ids.addAll(List.of(
            "minecraft:stone",
            "minecraft:deepslate",
            "minecraft:cobblestone",
            "minecraft:iron_ingot",
            "minecraft:gold_ingot",
            "minecraft:diamond",
            "minecraft:coal",
            "minecraft:raw_iron",
            "minecraft:raw_gold",
            "minecraft:raw_copper",
            "minecraft:copper_ingot",
            "minecraft:iron_ore",
            "minecraft:gold_ore",
            "minecraft:diamond_ore",
            "minecraft:deepslate_iron_ore",
            "minecraft:deepslate_gold_ore",
            "minecraft:deepslate_diamond_ore"
        ));
        miner.base_price_multiplier = 1.0;
        for (int i = 1; i <= 10; i++) {
            // The bonuses for levels 1–10 sum to 29, so a level 10 miner gets 1.0 + 0.29 = 1.29.
            double bonus = i == 1 ? 5 : i == 2 ? 5 : i == 3 ? 2 : i == 4 ? 3 : i == 5 ? 2
                         : i == 6 ? 2 : i == 7 ? 2 : i == 8 ? 3 : i == 9 ? 2 : 3;
            double tax   = i == 2 ? 2 : i == 4 ? 3 : i == 5 ? 3 : i == 7 ? 3 : i == 8 ? 3 : i == 10 ? 4 : 0;
            miner.perks.add(perk(i, bonus, tax, 0));
        }
        cfg.jobs.put("miner", miner);

        // ── Farmer ────────────────────────────────────────────────────────────
        JobEntry farmer = new JobEntry();
        farmer.item_ids.addAll(List.of(
            // Crops
            "minecraft:wheat",
            "minecraft:carrot",
            "minecraft:potato",
            "minecraft:beetroot",
            // Logs
            "minecraft:oak_log",
            "minecraft:spruce_log",
            "minecraft:birch_log",
            "minecraft:jungle_log",
            "minecraft:acacia_log",
            "minecraft:dark_oak_log",
            // Seeds and fruits
            "minecraft:wheat_seeds",
            "minecraft:melon",
            "minecraft:pumpkin",
            "minecraft:sugar_cane",
            "minecraft:bamboo",
            "minecraft:apple",
            "minecraft:golden_apple",
            "minecraft:sweet_berries",
            "minecraft:glow_berries"
        ));
        farmer.base_price_multiplier = 1.0;
        for (int i = 1; i <= 10; i++) {
            double bonus = i == 1 ? 5 : i == 2 ? 5 : i == 3 ? 2 : i == 4 ? 3 : i == 5 ? 2
                         : i == 6 ? 2 : i == 7 ? 2 : i == 8 ? 3 : i == 9 ? 2 : 3;
            double tax   = i == 2 ? 2 : i == 5 ? 3 : i == 8 ? 3 : i == 10 ? 4 : 0;
            farmer.perks.add(perk(i, bonus, tax, 0));
        }
        cfg.jobs.put("farmer", farmer);

        // ── Adventurer ────────────────────────────────────────────────────────
        // Covers all items at a 0.5 base multiplier; perks from level 2 adjust it
        // through price_penalty_reduction.
        JobEntry adventurer = new JobEntry();
        adventurer.item_ids = new ArrayList<>();
        adventurer.all_items = true;
        // Penalty reductions from levels 2–10 sum to 0.28, raising the multiplier from 0.5 to 0.78
        // at level 10.
        adventurer.base_price_multiplier = 0.5;
        // The level 1 perk carries no effect.
        adventurer.perks.add(perk(1, 0, 0, 0));
        adventurer.perks.add(perk(2, 0, 0, 0.05));
        adventurer.perks.add(perk(3, 0, 0, 0.05));
        adventurer.perks.add(perk(4, 0, 0, 0.02));
        adventurer.perks.add(perk(5, 0, 0, 0.03));
        adventurer.perks.add(perk(6, 0, 0, 0.02));
        adventurer.perks.add(perk(7, 0, 0, 0.03));
        adventurer.perks.add(perk(8, 0, 0, 0.02));
        adventurer.perks.add(perk(9, 0, 0, 0.03));
        adventurer.perks.add(perk(10, 0, 0, 0.03));
        cfg.jobs.put("adventurer", adventurer);

        // ── Merchant (no items) ───────────────────────────────────────────────
        cfg.jobs.put("merchant", defaultMerchantEntry());

        if (configFile != null) save();
    }

    private static PerkEntry perk(int level, double priceBonus, double taxReduction, double penaltyReduction) {
        PerkEntry p = new PerkEntry();
        p.level = level;
        p.price_bonus_percent = priceBonus;
        p.tax_reduction_percent = taxReduction;
        p.price_penalty_reduction = penaltyReduction;
        return p;
    }

    // ── Nested classes ────────────────────────────────────────────────────────
    public static class JobEntry {
        /**
         * Field names double as the JSON keys in jobs_config.json, so renaming a field stops
         * existing files from reading it.
         */
        public List<String> item_tags = new ArrayList<>();
        public List<String> item_ids = new ArrayList<>();
        public boolean all_items = false;
        public double base_price_multiplier = 1.0;
        public List<PerkEntry> perks = new ArrayList<>();
    }

    /**
     * price_bonus_percent and tax_reduction_percent are in percent, while price_penalty_reduction
     * is a fraction added straight to the multiplier.
     */
    public static class PerkEntry {
        public int level;
        public double price_bonus_percent = 0.0;
        public double tax_reduction_percent = 0.0;
        public double price_penalty_reduction = 0.0;
    }
}
