/*
 * Keeps per-job tier requirement tables in a singleton, read from and written to a JSON file under
 * the world directory. setConfigFile fixes the file location and then calls load. load parses the
 * file into a raw map and turns each of four fixed job ids into a JobMissionsEntry with
 * toLongList. It falls back to writeDefaultConfig when no path is set, when the file is missing,
 * or when parsing fails with no job kept. The static configFile is shared by load and both
 * writers, the tables live in the instance's jobs map, and the tier getters look entries up by
 * JobType id and clamp the tier into the list bounds.
 */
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads and saves job mission requirements from veconomie/job_missions.json in the world directory.
 * Requirements are lists indexed by job tier (0-10): index = required value to reach that tier.
 */
public class JobMissionsConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Null until setConfigFile runs; while it is null, load only fills defaults in memory and both
     * writers skip disk output.
     */
    private static File configFile = null;

    /**
     * Each list is indexed by tier, so element n is the amount needed for tier n. Gson writes
     * these public fields under their own names, and load reads the same names back as hard-coded
     * strings, so renaming a field stops existing files from loading into it. A job fills only its
     * own lists; the others stay empty in the defaults, and the getters answer an empty list with
     * 0.
     */
    public static class JobMissionsEntry {
        public List<Long> blocksRequiredByTier = new ArrayList<>();
        public List<Long> oresRequiredByTier = new ArrayList<>();
        public List<Long> cropsRequiredByTier = new ArrayList<>();
        public List<Long> animalsBredRequiredByTier = new ArrayList<>();
        public List<Long> stepsRequiredByTier = new ArrayList<>();
        public List<Long> hostilesKilledRequiredByTier = new ArrayList<>();
        public List<Long> villagerTradesRequiredByTier = new ArrayList<>();  // merchant
    }

    /**
     * Keyed by job id string and matched against JobType.getId() in getEntry; the shown code only
     * ever puts miner, farmer, adventurer and merchant here.
     */
    private final Map<String, JobMissionsEntry> jobs = new HashMap<>();

    public static void setConfigFile(Path worldDir) {
        // Resolves <world>/veconomie/job_missions.json and creates the veconomie folder if it is
        // absent, so later FileWriter calls can create the file inside it.
        configFile = worldDir.resolve("veconomie").resolve("job_missions.json").toFile();
        if (configFile.getParentFile() != null && !configFile.getParentFile().exists())
            configFile.getParentFile().mkdirs();
        load();
    }

    private static JobMissionsConfig instance;

    public static JobMissionsConfig getInstance() {
        // Created on first call; load, the writers and the getters all act on this one instance.
        if (instance == null) instance = new JobMissionsConfig();
        return instance;
    }

    public static void load() {
        JobMissionsConfig cfg = getInstance();
        // With no path, or no file at that path, defaults are put in memory and are written to
        // disk only when a path is set, which creates the file for the next load.
        if (configFile == null) {
            writeDefaultConfig(cfg);
            return;
        }
        if (!configFile.exists()) {
            writeDefaultConfig(cfg);
            return;
        }
        try (FileReader reader = new FileReader(configFile)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> root = GSON.fromJson(reader, Map.class);
            // An empty file parses to null, and the method returns keeping whatever jobs were
            // already held, without writing anything.
            if (root == null) return;
            cfg.jobs.clear();
            // Only these four ids are read, so other top-level keys in the file are ignored, and a
            // job whose value is not a JSON object is left out of jobs.
            for (String jobId : List.of("miner", "farmer", "adventurer", "merchant")) {
                Object o = root.get(jobId);
                if (!(o instanceof Map)) continue;
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) o;
                JobMissionsEntry entry = new JobMissionsEntry();
                entry.blocksRequiredByTier = toLongList(map.get("blocksRequiredByTier"));
                entry.oresRequiredByTier = toLongList(map.get("oresRequiredByTier"));
                entry.cropsRequiredByTier = toLongList(map.get("cropsRequiredByTier"));
                entry.animalsBredRequiredByTier = toLongList(map.get("animalsBredRequiredByTier"));
                entry.stepsRequiredByTier = toLongList(map.get("stepsRequiredByTier"));
                entry.hostilesKilledRequiredByTier = toLongList(map.get("hostilesKilledRequiredByTier"));
                entry.villagerTradesRequiredByTier = toLongList(map.get("villagerTradesRequiredByTier"));
                cfg.jobs.put(jobId, entry);
            }
            // A file without a merchant entry gets the default merchant table, and the file is
            // rewritten so that it contains this table on the next load.
            if (!cfg.jobs.containsKey("merchant")) {
                cfg.jobs.put("merchant", defaultMerchantEntry());
                writeConfig(cfg);
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            // Defaults replace the tables only when no job was kept; otherwise the jobs parsed
            // before the failure stay in use.
            if (cfg.jobs.isEmpty()) writeDefaultConfig(cfg);
        }
    }

    private static JobMissionsEntry defaultMerchantEntry() {
        JobMissionsEntry merchant = new JobMissionsEntry();
        // Eleven values, one per tier from 0 to 10; for example, tier 3 needs 90 trades.
        merchant.villagerTradesRequiredByTier = List.of(0L, 15L, 40L, 90L, 180L, 320L, 550L, 850L, 1300L, 2000L, 3000L);
        return merchant;
    }

    private static void writeConfig(JobMissionsConfig cfg) {
        if (configFile == null) return;
        try (FileWriter w = new FileWriter(configFile)) {
            Map<String, Object> root = new LinkedHashMap<>();
            // Serializes whatever jobs currently holds, in that map's iteration order.
            for (Map.Entry<String, JobMissionsEntry> e : cfg.jobs.entrySet()) {
                root.put(e.getKey(), e.getValue());
            }
            GSON.toJson(root, w);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Numbers are truncated by longValue, non-numbers become 0, and a missing or non-array value
     * starts as an empty list. The result is padded with zeros to at least 11 entries, while
     * longer lists are kept whole. For example, [5, "x", 12.9] becomes [5, 0, 12, 0, 0, 0, 0, 0,
     * 0, 0, 0].
     */
    private static List<Long> toLongList(Object o) {
        List<Long> out = new ArrayList<>();
        if (o instanceof List) {
            for (Object x : (List<?>) o) {
                if (x instanceof Number) out.add(((Number) x).longValue());
                else out.add(0L);
            }
        }
        while (out.size() < 11) out.add(0L);
        return out;
    }

    /**
     * Replaces the whole table with built-in values for the four jobs and, when a path is set,
     * writes them in the fixed order miner, farmer, adventurer, merchant. Lists not set here stay
     * empty, so the miner's crop requirement, for example, reads as 0.
     */
    private static void writeDefaultConfig(JobMissionsConfig cfg) {
        cfg.jobs.clear();
        JobMissionsEntry miner = new JobMissionsEntry();
        miner.blocksRequiredByTier = List.of(0L, 200L, 800L, 2500L, 6000L, 12000L, 25000L, 45000L, 80000L, 130000L, 200000L);
        miner.oresRequiredByTier = List.of(0L, 10L, 40L, 120L, 300L, 600L, 1200L, 2000L, 3500L, 5500L, 8000L);
        cfg.jobs.put("miner", miner);
        JobMissionsEntry farmer = new JobMissionsEntry();
        farmer.cropsRequiredByTier = List.of(0L, 300L, 1200L, 3500L, 8000L, 15000L, 30000L, 55000L, 95000L, 150000L, 220000L);
        farmer.animalsBredRequiredByTier = List.of(0L, 5L, 20L, 60L, 120L, 250L, 500L, 900L, 1500L, 2400L, 3500L);
        cfg.jobs.put("farmer", farmer);
        JobMissionsEntry adventurer = new JobMissionsEntry();
        adventurer.stepsRequiredByTier = List.of(0L, 10000L, 40000L, 120000L, 300000L, 600000L, 1000000L, 1600000L, 2400000L, 3500000L, 5000000L);
        adventurer.hostilesKilledRequiredByTier = List.of(0L, 25L, 120L, 350L, 800L, 1600L, 3000L, 5000L, 8000L, 12000L, 18000L);
        cfg.jobs.put("adventurer", adventurer);
        JobMissionsEntry merchant = defaultMerchantEntry();
        cfg.jobs.put("merchant", merchant);
        if (configFile != null) {
            try (FileWriter w = new FileWriter(configFile)) {
                Map<String, Object> root = new LinkedHashMap<>();
                root.put("miner", miner);
                root.put("farmer", farmer);
                root.put("adventurer", adventurer);
                root.put("merchant", merchant);
                GSON.toJson(root, w);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null job, or an id with no entry such as any custom job, yields null, and every getter
     * turns that into 0.
     */
    private JobMissionsEntry getEntry(JobType job) {
        if (job == null) return null;
        return jobs.get(job.getId());
    }

    /** Required blocks to reach the given tier. Index = tier, clamped to the list bounds. */
    public long getBlocksRequiredForTier(JobType job, int tier) {
        JobMissionsEntry e = getEntry(job);
        if (e == null || e.blocksRequiredByTier.isEmpty()) return 0L;
        // For the default miner list of 11 values, tier 12 reads index 10 (200000) and tier -1
        // reads index 0 (0).
        int idx = Math.max(0, Math.min(tier, e.blocksRequiredByTier.size() - 1));
        return e.blocksRequiredByTier.get(idx);
    }

    /**
     * Same lookup and clamping as the blocks getter, applied to the ore list.
     */
    public long getOresRequiredForTier(JobType job, int tier) {
        JobMissionsEntry e = getEntry(job);
        if (e == null || e.oresRequiredByTier.isEmpty()) return 0L;
        int idx = Math.max(0, Math.min(tier, e.oresRequiredByTier.size() - 1));
        return e.oresRequiredByTier.get(idx);
    }

    public long getCropsRequiredForTier(JobType job, int tier) {
        JobMissionsEntry e = getEntry(job);
        if (e == null || e.cropsRequiredByTier.isEmpty()) return 0L;
        int idx = Math.max(0, Math.min(tier, e.cropsRequiredByTier.size() - 1));
        return e.cropsRequiredByTier.get(idx);
    }

    public long getAnimalsBredRequiredForTier(JobType job, int tier) {
        JobMissionsEntry e = getEntry(job);
        if (e == null || e.animalsBredRequiredByTier.isEmpty()) return 0L;
        int idx = Math.max(0, Math.min(tier, e.animalsBredRequiredByTier.size() - 1));
        return e.animalsBredRequiredByTier.get(idx);
    }

    public long getStepsRequiredForTier(JobType job, int tier) {
        JobMissionsEntry e = getEntry(job);
        if (e == null || e.stepsRequiredByTier.isEmpty()) return 0L;
        int idx = Math.max(0, Math.min(tier, e.stepsRequiredByTier.size() - 1));
        return e.stepsRequiredByTier.get(idx);
    }

    public long getHostilesKilledRequiredForTier(JobType job, int tier) {
        JobMissionsEntry e = getEntry(job);
        if (e == null || e.hostilesKilledRequiredByTier.isEmpty()) return 0L;
        int idx = Math.max(0, Math.min(tier, e.hostilesKilledRequiredByTier.size() - 1));
        return e.hostilesKilledRequiredByTier.get(idx);
    }

    public long getVillagerTradesRequiredForTier(JobType job, int tier) {
        JobMissionsEntry e = getEntry(job);
        if (e == null || e.villagerTradesRequiredByTier.isEmpty()) return 0L;
        // With the default merchant table, tier 4 reads 180 trades, and any tier above 10 reads
        // the last value, 3000.
        int idx = Math.max(0, Math.min(tier, e.villagerTradesRequiredByTier.size() - 1));
        return e.villagerTradesRequiredByTier.get(idx);
    }
}
