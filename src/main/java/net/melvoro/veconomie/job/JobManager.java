/*
 * Holds each player's job progress in a static in-memory map, saves it to veconomie/jobs.json
 * under the world directory, and answers the sell, buy, multiplier and bonus queries that depend
 * on a player's effective job. setSaveFile must run before anything is persisted, because it
 * points this class and the three config stores at their files and then loads. setServer supplies
 * the server used for the registry manager, display refreshes and level-up notifications; while it
 * is null those side effects are skipped. Gameplay hooks raise a track's counters or XP and then
 * try a level-up. Every change rewrites the whole save file.
 */
package net.melvoro.veconomie.job;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5455;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.data.ItemPriceManager;
import net.melvoro.veconomie.network.JobLevelUpEffectPacket;

/** Central manager for the job system: per-job progression tracks, trade rules and bonuses.
 *  When jobs are disabled (jobsEnabled=false), selling and buying are not restricted by job. */
public class JobManager {

    /**
     * Pretty printing keeps jobs.json readable; the same instance both reads and writes it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stays null until setSaveFile runs, and while it is null both load and save return without
     * touching disk.
     */
    private static File saveFile = null;
    /**
     * Null until setServer runs; every server-dependent step below checks for null first.
     */
    private static MinecraftServer server = null;
    /**
     * Holds one JobData per player UUID, and each JobData holds one track per job. load clears it
     * and reset replaces single entries.
     */
    private static final Map<UUID, JobData> playerData = new HashMap<>();

    // ===== INIT =====

    public static void setSaveFile(Path worldDir) {
        // Produces <worldDir>/veconomie/jobs.json. The folder is created here so the first save
        // can write to it.
        saveFile = worldDir.resolve("veconomie").resolve("jobs.json").toFile();
        if (saveFile.getParentFile() != null && !saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        // The config paths are set before load() so that any code that reads config during or
        // after loading uses this world's files.
        CustomJobStore.setConfigFile(worldDir);
        JobConfig.setConfigFile(worldDir);
        JobMissionsConfig.setConfigFile(worldDir);
        load();
    }

    /**
     * Without this call, display updates, level-up notifications and job item price checks are all
     * skipped.
     */
    public static void setServer(MinecraftServer s) { server = s; }

    // ===== ENABLE / DISABLE =====

    public static boolean isEnabled() {
        return JobConfig.getInstance().isJobsEnabled();
    }

    public static void setEnabled(boolean enabled) {
        // The flag lives in JobConfig and not in this class, so it is saved to the config file
        // right away.
        JobConfig.getInstance().setJobsEnabled(enabled);
        JobConfig.save();
        // When enabling, ensure all job items have prices
        if (enabled && server != null) {
            // Prices are only ensured when enabling while a server is attached. Disabling leaves
            // prices as they are.
            ItemPriceManager.ensureJobItemsHavePrices(server.method_30611());
        }
    }

    /**
     * Monopoly mode only changes canSell: with it on, a player with a job can sell only base items
     * and items their job allows.
     */
    public static boolean isMonopoly() {
        return JobConfig.getInstance().isMonopolyMode();
    }

    public static void setMonopoly(boolean monopoly) {
        JobConfig.getInstance().setMonopolyMode(monopoly);
        JobConfig.save();
    }

    /**
     * Reloads the two JSON configs only. Player progress in playerData and the custom job store
     * are not reread.
     */
    public static void reloadConfig() {
        JobConfig.load();
        JobMissionsConfig.load();
        // Re-ensure job item prices after reload
        if (isEnabled() && server != null) {
            ItemPriceManager.ensureJobItemsHavePrices(server.method_30611());
        }
    }

    // ===== PLAYER DATA =====

    public static JobData getData(UUID playerUuid) {
        // The first lookup for an unknown UUID creates an empty JobData. A query such as canSell
        // can therefore add an entry, which the next save writes out.
        return playerData.computeIfAbsent(playerUuid, JobData::new);
    }

    /** Returns the effective job = track with highest (level, xp). */
    public static JobType getEffectiveJob(UUID playerUuid) {
        JobData data = getData(playerUuid);
        JobType best = null;
        // Tracks are compared in JobType.values() order. Because the comparison uses strict
        // greater-than, a full tie in level and XP keeps the earlier job. Example: MINER level 4
        // with 120 XP against FARMER level 4 with 80 XP picks MINER.
        for (JobType job : JobType.values()) {
            JobProgress track = data.track(job);
            // Untouched tracks never compete. If every track is untouched the result is null,
            // which callers treat as "no job".
            if (track.isUntouched()) continue;
            if (best == null) {
                best = job;
                continue;
            }
            JobProgress bestTrack = data.track(best);
            if (track.getLevel() > bestTrack.getLevel()
                    || (track.getLevel() == bestTrack.getLevel() && track.getXp() > bestTrack.getXp())) {
                best = job;
            }
        }
        return best;
    }

    /** Returns the job used for display. If {@code chosenDisplayJob} is set and its track has
     *  progress, it wins over the XP-best job. Otherwise falls back to {@link #getEffectiveJob}. */
    public static JobType getDisplayJob(UUID playerUuid) {
        JobData data = getData(playerUuid);
        JobType chosen = data.getChosenDisplayJob();
        // A chosen job whose track has since become untouched, for example after reset, is ignored
        // and the XP-best job is shown.
        if (chosen != null && !data.track(chosen).isUntouched()) return chosen;
        return getEffectiveJob(playerUuid);
    }

    /** Manually pick which of the player's jobs to display. This does NOT change the effective
     *  job (sell multipliers / bonuses still follow XP). Returns false if {@code chosen} is null
     *  or the player has no progress on it. */
    public static boolean setDisplayJob(UUID playerUuid, JobType chosen) {
        JobData data = getData(playerUuid);
        // The choice is persisted right away and the display refreshed, so a later getDisplayJob
        // call returns it.
        if (chosen == null || data.track(chosen).isUntouched()) return false;
        data.setChosenDisplayJob(chosen);
        save();
        if (server != null) JobDisplayHelper.updateDisplay(server, playerUuid);
        return true;
    }

    public static int getEffectiveLevel(UUID playerUuid) {
        JobType job = getEffectiveJob(playerUuid);
        // Gives 0 when the player has no effective job. Otherwise the level of the effective
        // track, which setLevel keeps in 1–10.
        return job == null ? 0 : getData(playerUuid).track(job).getLevel();
    }

    // ===== ITEM-TO-JOB RESOLUTION =====

    /** Resolve which job owns a given item: the first job without all_items whose item rules allow it,
     *  otherwise ADVENTURER. */
    private static JobType resolveJobForItem(String itemId, class_5455 registryManager) {
        // Check each job's explicit allow list (via isItemAllowedForJob)
        for (JobType job : JobType.values()) {
            // Jobs flagged all_items are skipped because they would claim every item. The first
            // other job in enum order that allows the item owns it. An item no such job allows
            // goes to ADVENTURER.
            JobConfig.JobEntry entry = JobConfig.getInstance().getJobEntry(job);
            if (entry == null || entry.all_items) continue;
            if (JobConfig.getInstance().isItemAllowedForJob(job, itemId, registryManager)) {
                return job;
            }
        }
        return JobType.ADVENTURER;
    }

    // ===== GAMEPLAY HOOKS =====

    public static void addJobXp(UUID playerUuid, String itemId, int amount) {
        // Gives no XP when jobs are disabled, or when canSell rejects the item for this player.
        if (!isEnabled()) return;
        class_5455 registryManager = server != null ? server.method_30611() : null;
        if (!canSell(itemId, playerUuid, registryManager)) return;

        // XP goes to the job that owns the item, which can differ from the player's effective job.
        // Example: an effective MINER selling an item owned by FARMER raises the FARMER track.
        JobType job = resolveJobForItem(itemId, registryManager);
        JobData data = getData(playerUuid);
        JobProgress track = data.track(job);
        // With getXpPerItemSold() of 2 and amount 16, the track gains 32 XP.
        int xpGain = JobConfig.getInstance().getXpPerItemSold() * amount;
        track.setXp(track.getXp() + xpGain);
        save();
        // Built-in jobs level only through mission counters, so their XP changes nothing here.
        // Other jobs derive their level from XP.
        if (job.isBuiltIn()) tryLevelUp(data, job);
        else recalcLevelFromXp(data, job);
        if (server != null) JobDisplayHelper.updateDisplay(server, playerUuid);
    }

    /** XP-based level formula (cap 10) for non-built-in jobs: 1 + xp / levelXpMultiplier.
     *  Fires a level-up notification when the level rises. */
    private static void recalcLevelFromXp(JobData data, JobType job) {
        JobProgress track = data.track(job);
        // With a multiplier of 100, 350 XP gives 1 + 3 = level 4, and 950 or more XP is capped at
        // 10. The level only ever rises here, so a level set higher by an admin is kept.
        int newLevel = Math.min(10, 1 + (int)(track.getXp() / JobConfig.getInstance().getLevelXpMultiplier()));
        if (newLevel > track.getLevel()) {
            track.setLevel(newLevel);
            save();
            notifyLevelUp(data.getPlayerUuid(), job, newLevel);
        }
    }

    public static boolean canSell(String itemId, UUID playerUuid, class_5455 registryManager) {
        // With jobs disabled only this check runs, so even untradeable items pass; canBuy checks
        // tradeability first.
        if (!isEnabled()) return true;
        if (!ItemPriceManager.isTradeable(itemId)) return false;
        JobType job = getEffectiveJob(playerUuid);
        // Players with no progress on any job may sell every tradeable item.
        if (job == null) return true; // No job = can sell everything
        boolean allowed = ItemPriceManager.isBaseItem(itemId)
                || JobConfig.getInstance().isItemAllowedForJob(job, itemId, registryManager);
        // The allowed result only matters in monopoly mode. Otherwise any tradeable item may be
        // sold by anyone.
        if (JobConfig.getInstance().isMonopolyMode()) return allowed;
        return true;
    }

    public static boolean canBuy(String itemId, UUID playerUuid, class_5455 registryManager) {
        if (!ItemPriceManager.isTradeable(itemId)) return false;
        if (!isEnabled()) return true; // Jobs disabled: can buy any tradeable item
        // Base items can be bought without a job. Other items need some job, and they may belong
        // to any job, not just the player's own.
        if (ItemPriceManager.isBaseItem(itemId)) return true;
        if (getEffectiveJob(playerUuid) == null) return false;
        // Bare ids are given the minecraft namespace so that "diamond" matches the
        // "minecraft:diamond" entry in the job item set.
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        Set<String> allJobItems = JobConfig.getInstance().getAllJobItemIds(registryManager);
        return allJobItems.contains(key);
    }

    public static double getSellMultiplier(String itemId, UUID playerUuid, class_5455 registryManager) {
        if (!isEnabled()) return 1.0;
        JobType job = getEffectiveJob(playerUuid);
        if (job == null) return 1.0;
        // The multiplier comes from JobConfig for the effective job at its current level. It stays
        // 1.0 when jobs are off or the player has no job.
        return JobConfig.getInstance().getPriceMultiplier(job, getData(playerUuid).track(job).getLevel());
    }

    public static double getTaxReduction(UUID playerUuid) {
        if (!isEnabled()) return 0.0;
        JobType job = getEffectiveJob(playerUuid);
        if (job == null) return 0.0;
        // The config stores a percentage and this returns a fraction, so 15 becomes 0.15.
        return JobConfig.getInstance().getTaxReductionPercent(job, getData(playerUuid).track(job).getLevel()) / 100.0;
    }

    // ===== ECONOMY BONUSES =====

    public static double getBulkBonusPercent(UUID playerUuid, String itemId, int amount) {
        // Empty or negative lots never get a bonus.
        if (!isEnabled() || amount <= 0) return 0.0;
        JobType job = getEffectiveJob(playerUuid);
        // Applies to Farmer and Miner only.
        if (job != JobType.MINER && job != JobType.FARMER) return 0.0;
        int level = getData(playerUuid).track(job).getLevel();
        // 32+ &level≥5 → +3%, 64+ &level≥8 → +5%, 64+ &level≥10 → +7%.
        if (amount >= 64 && level >= 10) return 7.0;
        if (amount >= 64 && level >= 8) return 5.0;
        if (amount >= 32 && level >= 5) return 3.0;
        return 0.0;
    }

    /** Probabilité (0.0-1.0) qu'un lot soit majoré d'une unité supplémentaire à la vente
     *  (Miner, Farmer). */
    public static double getExtraUnitChance(UUID playerUuid) {
        // The brackets are level 3–5 for 5%, 6–8 for 8% and 9 or more for 12%, for Miner and
        // Farmer only.
        if (!isEnabled()) return 0.0;
        JobType job = getEffectiveJob(playerUuid);
        if (job != JobType.MINER && job != JobType.FARMER) return 0.0;
        int level = getData(playerUuid).track(job).getLevel();
        if (level >= 9) return 0.12;
        if (level >= 6) return 0.08;
        if (level >= 3) return 0.05;
        return 0.0;
    }

    /** Bonus Adventurer (%) de valeur sur les loot rares (voir {@link #isRareItem}). */
    public static double getRareValueBonusPercent(UUID playerUuid) {
        // The bonus depends only on job and level, not on the item. Whether an item counts as rare
        // is decided separately by isRareItem.
        if (!isEnabled()) return 0.0;
        JobType job = getEffectiveJob(playerUuid);
        if (job != JobType.ADVENTURER) return 0.0;
        int level = getData(playerUuid).track(job).getLevel();
        if (level >= 9) return 12.0;
        if (level >= 6) return 10.0;
        if (level >= 3) return 5.0;
        return 0.0;
    }

    /** Loot rares reconnus pour le bonus Adventurer — diamant, netherite, émeraude et
     *  la pomme dorée enchantée. */
    private static final Set<String> RARE_ITEM_IDS = Set.of(
            "minecraft:diamond",
            "minecraft:diamond_block",
            "minecraft:netherite_scrap",
            "minecraft:netherite_ingot",
            "minecraft:enchanted_golden_apple",
            "minecraft:emerald",
            "minecraft:emerald_block"
    );

    public static boolean isRareItem(String itemId) {
        // Bare ids get the minecraft namespace so they match the set. An id in another namespace
        // is never rare.
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        return RARE_ITEM_IDS.contains(key);
    }

    /**
     * Applies only to a Miner at level 7 or higher, and only to the three raw ore items, each
     * worth +5%.
     */
    public static double getAutoSmeltBonusPercent(UUID playerUuid, String itemId) {
        if (!isEnabled()) return 0.0;
        JobType job = getEffectiveJob(playerUuid);
        if (job != JobType.MINER) return 0.0;
        if (getData(playerUuid).track(job).getLevel() < 7) return 0.0;
        String key = itemId.contains(":") ? itemId : "minecraft:" + itemId;
        if (key.equals("minecraft:raw_iron") || key.equals("minecraft:raw_gold") || key.equals("minecraft:raw_copper")) return 5.0;
        return 0.0;
    }

    // ===== MANUAL ADMIN OPS =====

    public static void setLevel(UUID playerUuid, JobType job, int level) {
        // Out-of-range input is clamped, so 15 becomes 10 and 0 becomes 1. XP and counters are
        // left alone.
        getData(playerUuid).track(job).setLevel(Math.max(1, Math.min(10, level)));
        save();
        if (server != null) JobDisplayHelper.updateDisplay(server, playerUuid);
    }

    /**
     * A negative amount subtracts XP, but the total never goes below 0. Unlike recalcLevelFromXp,
     * the level is then set directly from the formula, so it can fall.
     */
    public static void addXp(UUID playerUuid, JobType job, long amount) {
        JobProgress track = getData(playerUuid).track(job);
        long newXp = Math.max(0, track.getXp() + amount);
        track.setXp(newXp);
        // This formula is applied to built-in jobs too, even though they normally level by
        // missions. Example: with a multiplier of 100, going from 250 to 150 XP drops the level
        // from 3 to 2.
        track.setLevel(Math.min(10, 1 + (int)(newXp / JobConfig.getInstance().getLevelXpMultiplier())));
        save();
        if (server != null) JobDisplayHelper.updateDisplay(server, playerUuid);
    }

    /**
     * Same clamping and level recomputation as addXp, but replaces the total instead of adding to
     * it.
     */
    public static void setXp(UUID playerUuid, JobType job, long amount) {
        JobProgress track = getData(playerUuid).track(job);
        long xp = Math.max(0, amount);
        track.setXp(xp);
        track.setLevel(Math.min(10, 1 + (int)(xp / JobConfig.getInstance().getLevelXpMultiplier())));
        save();
        if (server != null) JobDisplayHelper.updateDisplay(server, playerUuid);
    }

    public static void reset(UUID playerUuid) {
        // Replaces the whole JobData, so weapon kills and the chosen display job are cleared along
        // with every track.
        playerData.put(playerUuid, new JobData(playerUuid));
        save();
        if (server != null) JobDisplayHelper.updateDisplay(server, playerUuid);
    }

    // ===== LEVEL UP MECHANIC =====

    /** Checks whether a built-in job's track meets the mission requirements for leveling
     *  to {@code nextTier} (2-10). */
    public static boolean meetsRequirements(JobData data, JobType job, int nextTier) {
        // Only tiers 2–10 of built-in jobs can be checked. Other jobs always fail here and level
        // through XP.
        if (nextTier < 2 || nextTier > 10 || job == null || !job.isBuiltIn()) return false;
        JobProgress track = data.track(job);
        JobMissionsConfig cfg = JobMissionsConfig.getInstance();
        if (job == JobType.MINER) {
            // Both counters must reach their tier thresholds. Merchant depends on villager trades
            // alone.
            return track.getBlocksMined() >= cfg.getBlocksRequiredForTier(job, nextTier)
                    && track.getOresMined() >= cfg.getOresRequiredForTier(job, nextTier);
        }
        if (job == JobType.FARMER) {
            return track.getCropsHarvested() >= cfg.getCropsRequiredForTier(job, nextTier)
                    && track.getAnimalsBred() >= cfg.getAnimalsBredRequiredForTier(job, nextTier);
        }
        if (job == JobType.ADVENTURER) {
            return track.getSteps() >= cfg.getStepsRequiredForTier(job, nextTier)
                    && track.getHostilesKilled() >= cfg.getHostilesKilledRequiredForTier(job, nextTier);
        }
        if (job == JobType.MERCHANT) {
            return track.getVillagerTrades() >= cfg.getVillagerTradesRequiredForTier(job, nextTier);
        }
        return false;
    }

    public static void tryLevelUp(JobData data, JobType job) {
        JobProgress track = data.track(job);
        // Rises at most one level per call. A level 3 track whose counters already meet tier 6
        // reaches only 4 here and climbs further on later calls.
        int next = track.getLevel() + 1;
        if (next > 10) return;
        if (!meetsRequirements(data, job, next)) return;
        track.setLevel(next);
        save();
        notifyLevelUp(data.getPlayerUuid(), job, next);
    }

    private static void notifyLevelUp(UUID playerUuid, JobType job, int newLevel) {
        // With no server nothing is refreshed or sent. The level itself has already been saved by
        // the caller.
        if (server == null) return;
        JobDisplayHelper.updateDisplay(server, playerUuid);

        // Players not currently found get no text, sound or packet. Their display was still
        // refreshed above.
        class_3222 player = server.method_3760().method_14602(playerUuid);
        if (player != null) {
            String rankedName = JobDisplayHelper.getRankedName(job, newLevel);
            player.method_7353(
                    class_2561.method_43470("§aNew rank unlocked: " + rankedName + " !"),
                    false);
            player.method_17356(
                    soundForLevel(newLevel),
                    class_3419.field_15248,
                    1.0F, 1.0F);
            ServerPlayNetworking.send(player,
                    new JobLevelUpEffectPacket(job.getId(), newLevel));
        }
    }

    private static class_3414 soundForLevel(int level) {
        // The checks run from the top, so level 10, levels 7–9, levels 4–6 and lower levels each
        // get their own value.
        if (level >= 10) return class_3417.field_14773;
        if (level >= 7) return class_3417.field_15188;
        if (level >= 4) return class_3417.field_15195;
        return class_3417.field_14709;
    }

    // ===== GAMEPLAY ACTION HOOKS =====

    public static void addBlocksMined(UUID playerUuid, long amount) {
        // Every counter hook ignores calls while jobs are disabled and ignores non-positive
        // amounts, then saves before trying a level-up on its fixed job.
        if (!isEnabled() || amount <= 0) return;
        JobData data = getData(playerUuid);
        JobProgress track = data.track(JobType.MINER);
        track.setBlocksMined(track.getBlocksMined() + amount);
        save();
        tryLevelUp(data, JobType.MINER);
    }

    public static void addOresMined(UUID playerUuid, long amount) {
        if (!isEnabled() || amount <= 0) return;
        JobData data = getData(playerUuid);
        JobProgress track = data.track(JobType.MINER);
        track.setOresMined(track.getOresMined() + amount);
        save();
        tryLevelUp(data, JobType.MINER);
    }

    public static void addCropsHarvested(UUID playerUuid, long amount) {
        if (!isEnabled() || amount <= 0) return;
        JobData data = getData(playerUuid);
        JobProgress track = data.track(JobType.FARMER);
        track.setCropsHarvested(track.getCropsHarvested() + amount);
        save();
        tryLevelUp(data, JobType.FARMER);
    }

    public static void addAnimalsBred(UUID playerUuid, long amount) {
        if (!isEnabled() || amount <= 0) return;
        JobData data = getData(playerUuid);
        JobProgress track = data.track(JobType.FARMER);
        track.setAnimalsBred(track.getAnimalsBred() + amount);
        save();
        tryLevelUp(data, JobType.FARMER);
    }

    public static void addSteps(UUID playerUuid, long amount) {
        if (!isEnabled() || amount <= 0) return;
        JobData data = getData(playerUuid);
        JobProgress track = data.track(JobType.ADVENTURER);
        track.setSteps(track.getSteps() + amount);
        save();
        tryLevelUp(data, JobType.ADVENTURER);
    }

    public static void addHostilesKilled(UUID playerUuid, long amount) {
        if (!isEnabled() || amount <= 0) return;
        JobData data = getData(playerUuid);
        JobProgress track = data.track(JobType.ADVENTURER);
        track.setHostilesKilled(track.getHostilesKilled() + amount);
        save();
        tryLevelUp(data, JobType.ADVENTURER);
    }

    public static void addVillagerTrades(UUID playerUuid, long amount) {
        if (!isEnabled() || amount <= 0) return;
        JobData data = getData(playerUuid);
        JobProgress track = data.track(JobType.MERCHANT);
        track.setVillagerTrades(track.getVillagerTrades() + amount);
        save();
        tryLevelUp(data, JobType.MERCHANT);
    }

    /** Increments a specific weapon's kill counter for the given player. No level-up triggered. */
    public static void addWeaponKill(UUID playerUuid, String weaponType, long amount) {
        // Unlike the other hooks, this one also counts while jobs are disabled, and it never
        // changes levels.
        if (amount <= 0) return;
        getData(playerUuid).addWeaponKill(weaponType, amount);
        save();
    }

    // ===== DEV / ADMIN TOOLS =====

    /** Wipes all gameplay action counters and the XP on a track and resets it to level 1.
     *  Weapon kills are kept. */
    public static void resetProgress(UUID playerUuid, JobType job) {
        // Every counter is cleared here, even those other jobs use, because each track holds all
        // of them.
        JobProgress track = getData(playerUuid).track(job);
        track.setBlocksMined(0);
        track.setOresMined(0);
        track.setCropsHarvested(0);
        track.setAnimalsBred(0);
        track.setSteps(0);
        track.setHostilesKilled(0);
        track.setVillagerTrades(0);
        track.setLevel(1);
        track.setXp(0);
        save();
        if (server != null) JobDisplayHelper.updateDisplay(server, playerUuid);
    }

    /** Raises all action counters just enough to satisfy the requirement for {@code targetTier}
     *  and sets the level to it. Tier 1 only sets the level to 1. */
    public static void simulateToTier(UUID playerUuid, JobType job, int targetTier) {
        // Tiers outside 1–10 and a null job are ignored without any change.
        if (targetTier < 1 || targetTier > 10) return;
        if (job == null) return;
        JobProgress track = getData(playerUuid).track(job);

        // Tier 1 has no requirements, so only the level is set and the counters are left as they
        // are.
        if (targetTier == 1) {
            track.setLevel(1);
            save();
            if (server != null) JobDisplayHelper.updateDisplay(server, playerUuid);
            return;
        }

        JobMissionsConfig cfg = JobMissionsConfig.getInstance();
        if (job == JobType.MINER) {
            // Counters are only ever raised to the thresholds, never lowered. A track already past
            // them keeps its higher values.
            long blocksReq = cfg.getBlocksRequiredForTier(job, targetTier);
            long oresReq = cfg.getOresRequiredForTier(job, targetTier);
            if (track.getBlocksMined() < blocksReq) track.setBlocksMined(blocksReq);
            if (track.getOresMined() < oresReq) track.setOresMined(oresReq);
        } else if (job == JobType.FARMER) {
            long cropsReq = cfg.getCropsRequiredForTier(job, targetTier);
            long bredReq = cfg.getAnimalsBredRequiredForTier(job, targetTier);
            if (track.getCropsHarvested() < cropsReq) track.setCropsHarvested(cropsReq);
            if (track.getAnimalsBred() < bredReq) track.setAnimalsBred(bredReq);
        } else if (job == JobType.ADVENTURER) {
            long stepsReq = cfg.getStepsRequiredForTier(job, targetTier);
            long killsReq = cfg.getHostilesKilledRequiredForTier(job, targetTier);
            if (track.getSteps() < stepsReq) track.setSteps(stepsReq);
            if (track.getHostilesKilled() < killsReq) track.setHostilesKilled(killsReq);
        } else if (job == JobType.MERCHANT) {
            long tradesReq = cfg.getVillagerTradesRequiredForTier(job, targetTier);
            if (track.getVillagerTrades() < tradesReq) track.setVillagerTrades(tradesReq);
        } else {
            // Other jobs: synchronize the XP counter with the level formula.
            long xpReq = (long) JobConfig.getInstance().getLevelXpMultiplier() * (targetTier - 1);
            // The XP is the smallest amount the level formula maps to the target. Example: with a
            // multiplier of 100 and tier 5, XP becomes 400, and 1 + 400/100 = 5.
            if (track.getXp() < xpReq) track.setXp(xpReq);
        }
        track.setLevel(targetTier);
        save();
        if (server != null) JobDisplayHelper.updateDisplay(server, playerUuid);
    }

    // ===== PERSISTENCE (v2: per-job tracks) =====

    public static MinecraftServer getServer() {
        // Null until setServer runs.
        return server;
    }

    /** Set to {@code true} during {@link #load} when at least one record carried a legacy
     *  single-job field at the root (e.g. {@code "job": "miner", "level": 3, ...}). Those
     *  saves need to be rewritten under the v2 schema so they don't re-trigger migration. */
    private static boolean migratedLegacyData = false;

    /**
     * Each player record is read as a raw JsonObject so that both the v2 "tracks" layout and the
     * older flat single-job layout can be told apart per record.
     */
    private static void load() {
        // Clearing first means a reload replaces memory instead of merging into it. A missing file
        // leaves every player empty.
        playerData.clear();
        if (saveFile == null || !saveFile.exists()) return;
        try (FileReader reader = new FileReader(saveFile)) {
            Type type = new TypeToken<Map<String, JsonObject>>(){}.getType();
            Map<String, JsonObject> raw = GSON.fromJson(reader, type);
            // The flag is reset per load, so only records in this file decide whether a rewrite
            // happens.
            migratedLegacyData = false;
            if (raw == null) return;
            for (var e : raw.entrySet()) {
                try {
                    // A key that is not a valid UUID throws, and the catch below skips just that
                    // record.
                    UUID uuid = UUID.fromString(e.getKey());
                    JsonObject obj = e.getValue();
                    if (obj == null) continue;
                    JobData d = new JobData(uuid);
                    if (obj.has("tracks")) {
                        // Current v2 schema: explicit per-job tracks block.
                        JsonObject tracks = obj.getAsJsonObject("tracks");
                        for (JobType job : JobType.values()) {
                            // Jobs missing from the tracks block keep their default track. Ids
                            // that match no JobType are ignored.
                            if (tracks.has(job.getId())) {
                                applyTrackJson(d.track(job), tracks.getAsJsonObject(job.getId()));
                            }
                        }
                        if (obj.has("weaponKills")) {
                            JsonObject wk = obj.getAsJsonObject("weaponKills");
                            for (String key : wk.keySet()) {
                                // Adds to the new JobData's map, which starts empty, so the result
                                // is the stored count.
                                d.addWeaponKill(key, wk.get(key).getAsLong());
                            }
                        }
                        if (obj.has("chosenDisplayJob")) {
                            d.setChosenDisplayJob(JobType.fromId(obj.get("chosenDisplayJob").getAsString()));
                        }
                    } else if (obj.has("job")) {
                        // v1 single-job migration: assign the flat fields to the declared job.
                        JobType legacyJob = JobType.fromId(obj.get("job").getAsString());
                        // An unknown legacy job name falls back to ADVENTURER instead of dropping
                        // the record.
                        if (legacyJob == null) legacyJob = JobType.ADVENTURER;
                        JobProgress track = d.track(legacyJob);
                        int rawLevel = obj.has("level") ? obj.get("level").getAsInt() : 1;
                        // Old levels above 10 are scaled down: 11 becomes 3, 23 becomes 5, and 50
                        // becomes 10. The clamp then keeps the result within 1–10.
                        if (rawLevel > 10) rawLevel = (rawLevel + 4) / 5; // levels above 10 are scaled down by 5
                        track.setLevel(Math.max(1, Math.min(10, rawLevel)));
                        // The flat layout has no villagerTrades field, so that counter keeps its
                        // default.
                        track.setXp(obj.has("xp") ? obj.get("xp").getAsLong() : 0);
                        track.setBlocksMined(obj.has("blocksMined") ? obj.get("blocksMined").getAsLong() : 0);
                        track.setOresMined(obj.has("oresMined") ? obj.get("oresMined").getAsLong() : 0);
                        track.setCropsHarvested(obj.has("cropsHarvested") ? obj.get("cropsHarvested").getAsLong() : 0);
                        track.setAnimalsBred(obj.has("animalsBred") ? obj.get("animalsBred").getAsLong() : 0);
                        track.setSteps(obj.has("steps") ? obj.get("steps").getAsLong() : 0);
                        track.setHostilesKilled(obj.has("hostilesKilled") ? obj.get("hostilesKilled").getAsLong() : 0);
                        // Flag the dirty save — we'll rewrite under v2 at the end of load().
                        migratedLegacyData = true;
                    }
                    // Records with neither "tracks" nor "job" are still stored, as an empty
                    // JobData.
                    playerData.put(uuid, d);
                } catch (Exception ex) { /* skip malformed record */ }
            }
            // The rewrite runs once after all records are read, so every migrated record is saved
            // in v2 form together.
            if (migratedLegacyData) {
                // Back up the original file, then write the migrated state.
                try {
                    // The .bak copy overwrites any earlier backup. If the copy fails, the migrated
                    // save still proceeds.
                    Files.copy(saveFile.toPath(),
                            saveFile.toPath().resolveSibling(saveFile.getName() + ".bak"),
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException ignored) {}
                save();
            }
        } catch (IOException e) { e.printStackTrace(); }
    }

    private static void applyTrackJson(JobProgress track, JsonObject obj) {
        // Missing keys keep the track's defaults. Unlike the legacy path, the stored level is
        // applied as it is, without clamping.
        if (obj.has("level"))            track.setLevel(obj.get("level").getAsInt());
        if (obj.has("xp"))               track.setXp(obj.get("xp").getAsLong());
        if (obj.has("blocksMined"))      track.setBlocksMined(obj.get("blocksMined").getAsLong());
        if (obj.has("oresMined"))        track.setOresMined(obj.get("oresMined").getAsLong());
        if (obj.has("cropsHarvested"))   track.setCropsHarvested(obj.get("cropsHarvested").getAsLong());
        if (obj.has("animalsBred"))      track.setAnimalsBred(obj.get("animalsBred").getAsLong());
        if (obj.has("steps"))            track.setSteps(obj.get("steps").getAsLong());
        if (obj.has("hostilesKilled"))   track.setHostilesKilled(obj.get("hostilesKilled").getAsLong());
        if (obj.has("villagerTrades"))   track.setVillagerTrades(obj.get("villagerTrades").getAsLong());
    }

    private static void save() {
        // Without a save file, changes live only in memory.
        if (saveFile == null) return;
        Map<String, JobDataDtoV2> out = new HashMap<>();
        for (var e : playerData.entrySet()) {
            JobData d = e.getValue();
            JobDataDtoV2 dto = new JobDataDtoV2();
            dto.tracks = new HashMap<>();
            // Every JobType gets a track entry, including untouched ones, so the file always lists
            // every job for every player.
            for (JobType job : JobType.values()) {
                JobProgress track = d.track(job);
                JobTrackDto trackDto = new JobTrackDto();
                trackDto.level = track.getLevel();
                trackDto.xp = track.getXp();
                trackDto.blocksMined = track.getBlocksMined();
                trackDto.oresMined = track.getOresMined();
                trackDto.cropsHarvested = track.getCropsHarvested();
                trackDto.animalsBred = track.getAnimalsBred();
                trackDto.steps = track.getSteps();
                trackDto.hostilesKilled = track.getHostilesKilled();
                trackDto.villagerTrades = track.getVillagerTrades();
                dto.tracks.put(job.getId(), trackDto);
            }
            // The map is copied into a new HashMap for the DTO.
            dto.weaponKills = new HashMap<>(d.getWeaponKillsMap());
            // Gson leaves out null fields by default, so a player with no chosen display job has
            // no such key, and load leaves the choice unset.
            dto.chosenDisplayJob = d.getChosenDisplayJob() != null ? d.getChosenDisplayJob().getId() : null;
            out.put(e.getKey().toString(), dto);
        }
        // FileWriter truncates the file and rewrites every player. On an IOException the trace is
        // printed and the in-memory state remains as it was.
        try (FileWriter writer = new FileWriter(saveFile)) {
            GSON.toJson(out, writer);
        } catch (IOException e) { e.printStackTrace(); }
    }

    // ===== SERIALIZATION DTOs (v2) =====

    private static class JobDataDtoV2 {
        /**
         * Keyed by job id, matching the "tracks" object that load reads.
         */
        Map<String, JobTrackDto> tracks;
        /**
         * The field names become the JSON keys, so they must stay "weaponKills" and
         * "chosenDisplayJob" for load to find them.
         */
        Map<String, Long> weaponKills;
        /** null when the player never picked a preferred display job (display falls back to
         *  {@link #getEffectiveJob}). */
        String chosenDisplayJob;
    }

    private static class JobTrackDto {
        /**
         * These field names are the keys that applyTrackJson looks up, so renaming one would make
         * load ignore that value.
         */
        int level;
        long xp;
        long blocksMined;
        long oresMined;
        long cropsHarvested;
        long animalsBred;
        long steps;
        long hostilesKilled;
        long villagerTrades;
    }
}
