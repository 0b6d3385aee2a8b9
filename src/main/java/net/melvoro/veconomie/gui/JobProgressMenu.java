/*
 * Builds a nine-slot, display-only menu that describes one job for one player. The server-side
 * constructor fills a container from JobManager, JobConfig and JobMissionsConfig. A client
 * instance starts with empty slots and receives the same stacks and the level property through
 * sync. fillSlots runs at construction and again from forceSync, which the title button triggers
 * after the display job changes. Clicks are routed by slot index: the back slot reopens the job
 * selection menu and the title slot changes the player's displayed job. chromeIconFor lets the
 * screen map the non-empty chrome slots to ThemeIcons.
 */
package net.melvoro.veconomie.gui;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3915;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.job.JobConfig;
import net.melvoro.veconomie.job.JobData;
import net.melvoro.veconomie.job.JobDisplayHelper;
import net.melvoro.veconomie.job.JobManager;
import net.melvoro.veconomie.job.JobMissionsConfig;
import net.melvoro.veconomie.job.JobProgress;
import net.melvoro.veconomie.job.JobType;

/**
 * One-row "stats" screen for a single job: job info, level + XP, perks,
 * level guide, a "set as title" button and a back button. The chrome icons
 * come from {@link ThemeIcons}.
 *
 * <p>Server-backed; the screen is re-synced via {@link #forceSync()}.</p>
 */
public class JobProgressMenu extends class_1703 {

    /**
     * Container size, used by the loops in the constructor and fillSlots; every slot constant
     * below must stay under it.
     */
    private static final int SLOTS = 9;

    /**
     * These are container indices, and because only the container's slots are added, they also
     * equal the slotIndex seen in method_7593. Indices 4, 6 and 7 are never filled, so they stay
     * empty.
     */
    private static final int SLOT_JOB_INFO     = 0;
    private static final int SLOT_LEVEL_INFO   = 1;
    private static final int SLOT_PERKS        = 2;
    private static final int SLOT_LEVEL_GUIDE  = 3;
    private static final int SLOT_SET_TITLE    = 5;
    private static final int SLOT_BACK         = 8;

    /**
     * Holds the nine display stacks; on the server fillSlots rebuilds it, while on the client it
     * is populated only by sync.
     */
    private final class_1277 infoContainer;
    /**
     * Null on the client; forceSync and fillSlots use it to tell a server instance from a client
     * one.
     */
    private final java.util.UUID playerUuid;
    /**
     * Null on the client; on the server it is handed on to JobSelectMenu when the back slot is
     * clicked.
     */
    private final MinecraftServer server;
    private final JobType job;
    /**
     * Registered with the menu during field initialisation, before the constructor body runs;
     * fillSlots writes the level into it and getLevel reads it back.
     */
    private final class_3915 levelProperty =
            method_17362(class_3915.method_17403());

    /** Wire payload for {@link MenuOpener#openWithData}: which job to show. */
    public record OpenData(String jobId) {
        /**
         * Maps the record's single jobId string in both directions through the accessor and the
         * canonical constructor.
         */
        public static final class_9139<class_9129, OpenData> CODEC = class_9139.method_56434(
                class_9135.field_48554, OpenData::jobId, OpenData::new);
    }

    /** Constructor used on the server when the menu is opened. */
    public JobProgressMenu(int syncId, class_1661 playerInv,
                           MinecraftServer server, java.util.UUID playerUuid, JobType job) {
        // Delegates to the private constructor so both public constructors share one body.
        this(syncId, playerInv, server, playerUuid, job, true);
    }

    /** Constructor used on the client via the menu-type factory — data comes via sync. */
    public JobProgressMenu(int syncId, class_1661 playerInv, JobType job) {
        // A null server and UUID make fillSlots clear the slots and stop, so content on this side
        // comes only from sync.
        this(syncId, playerInv, null, null, job, true);
    }

    /**
     * The boolean parameter is never read; it only keeps this signature distinct from the public
     * five-argument one.
     */
    private JobProgressMenu(int syncId, class_1661 playerInv,
                            MinecraftServer server, java.util.UUID playerUuid, JobType job, boolean ignored) {
        super(VEconomieMod.JOB_PROGRESS_MENU_TYPE, syncId);
        this.server = server;
        this.playerUuid = playerUuid;
        // A null job falls back to ADVENTURER, so the track lookup and the job comparisons in
        // fillSlots never see null.
        this.job = job != null ? job : JobType.ADVENTURER;
        this.infoContainer = new class_1277(SLOTS);

        // Filled before the slots are added, so each slot wraps a container that already holds its
        // stack on the server, or an empty one on the client.
        fillSlots();

        for (int i = 0; i < SLOTS; i++) {
            // Each container index gets a NonPickableSlot at -1000,-1000; no player inventory
            // slots are added, so menu slot i is container index i.
            method_7621(new NonPickableSlot(infoContainer, i, -1000, -1000));
        }
    }

    /** Server-side: re-fill slots and push to the client. */
    public void forceSync() {
        // A client instance has no data source, so it has nothing to rebuild or send.
        if (playerUuid == null) return;
        fillSlots();
        // The container is marked changed before the menu's sync call so that the rebuilt stacks
        // are included.
        infoContainer.method_5431();
        method_7623();
    }

    public JobType getJob() { return job; }

    /**
     * Reads the registered property rather than the track, so it also works on the client once the
     * property has been synced.
     */
    public int getLevel() { return levelProperty.method_17407(); }

    // ── Contents ───────────────────────────────────────────────────────────

    private void fillSlots() {
        // Reset to empty first (slots may have been populated by an earlier sync).
        for (int i = 0; i < SLOTS; i++) {
            infoContainer.method_5447(i, class_1799.field_8037);
        }

        if (playerUuid == null) return; // client side — the real data arrives via sync.

        // Level and XP both come from this job's track within the player's job data.
        JobData data = JobManager.getData(playerUuid);
        JobProgress track = data.track(job);
        int level = track.getLevel();
        levelProperty.method_17404(level);

        long xp = track.getXp();

        JobConfig cfg = JobConfig.getInstance();
        // Level 10 is the cap: at 10 or above the requirement is 0 and the "Next level" line is
        // left out. For example, level 3 asks the config for the XP of level 4.
        long xpForNext = level >= 10 ? 0L : cfg.getXpRequiredForLevel(level + 1);

        // Job info (the job's own icon) with quest progress toward the next level.
        class_1799 jobStack = new class_1799(job.getIcon());
        jobStack.method_57379(class_9334.field_49631, job.getNameText());
        java.util.List<class_2561> jobLore = new java.util.ArrayList<>();
        // The quest line appears only below the cap; for example, level 3 gives nextTier 4, and
        // level 4's requirements are shown.
        if (level < 10) {
            // Show quest progress for next level
            int nextTier = level + 1;
            String nextRoman = JobDisplayHelper.levelToRoman(nextTier);
            JobMissionsConfig missionsCfg = JobMissionsConfig.getInstance();

            // Each of the four jobs shows its own counters against the next tier's requirement as
            // yellow/green current/required pairs, e.g. 120 mined of 500 needed reads "120/500"
            // before the blocks label. Any other job gets a fixed instruction line instead.
            if (job == JobType.MINER) {
                long blocksReq = missionsCfg.getBlocksRequiredForTier(job, nextTier);
                long oresReq = missionsCfg.getOresRequiredForTier(job, nextTier);
                jobLore.add(class_2561.method_43470("§7" + class_2561.method_43469("gui.veconomie.job.quest.next_level", nextRoman).getString()
                        + "§e" + track.getBlocksMined() + "§7/§a" + blocksReq + " " + class_2561.method_43471("gui.veconomie.job.quest.blocks").getString()
                        + ", §e" + track.getOresMined() + "§7/§a" + oresReq + " " + class_2561.method_43471("gui.veconomie.job.quest.ores").getString()));
            } else if (job == JobType.FARMER) {
                long cropsReq = missionsCfg.getCropsRequiredForTier(job, nextTier);
                long bredReq = missionsCfg.getAnimalsBredRequiredForTier(job, nextTier);
                jobLore.add(class_2561.method_43470("§7" + class_2561.method_43469("gui.veconomie.job.quest.next_level", nextRoman).getString()
                        + "§e" + track.getCropsHarvested() + "§7/§a" + cropsReq + " " + class_2561.method_43471("gui.veconomie.job.quest.crops").getString()
                        + ", §e" + track.getAnimalsBred() + "§7/§a" + bredReq + " " + class_2561.method_43471("gui.veconomie.job.quest.animals_bred").getString()));
            } else if (job == JobType.ADVENTURER) {
                long stepsReq = missionsCfg.getStepsRequiredForTier(job, nextTier);
                long killsReq = missionsCfg.getHostilesKilledRequiredForTier(job, nextTier);
                jobLore.add(class_2561.method_43470("§7" + class_2561.method_43469("gui.veconomie.job.quest.next_level", nextRoman).getString()
                        + "§e" + track.getSteps() + "§7/§a" + stepsReq + " " + class_2561.method_43471("gui.veconomie.job.quest.steps").getString()
                        + ", §e" + track.getHostilesKilled() + "§7/§a" + killsReq + " " + class_2561.method_43471("gui.veconomie.job.quest.hostiles").getString()));
            } else if (job == JobType.MERCHANT) {
                long tradesReq = missionsCfg.getVillagerTradesRequiredForTier(job, nextTier);
                jobLore.add(class_2561.method_43470("§7" + class_2561.method_43469("gui.veconomie.job.quest.next_level", nextRoman).getString()
                        + "§e" + track.getVillagerTrades() + "§7/§a" + tradesReq + " " + class_2561.method_43471("gui.veconomie.job.quest.villager_trades").getString()));
            } else {
                jobLore.add(class_2561.method_43470("§7Sell assigned items to earn XP and level up."));
            }
        }
        // An empty line separates the quest progress from the passive effects lore for the current
        // level.
        jobLore.add(class_2561.method_43470(""));
        jobLore.addAll(JobDisplayHelper.getPassiveEffectsLore(job, level));
        jobStack.method_57379(class_9334.field_49632, new class_9290(jobLore));
        infoContainer.method_5447(SLOT_JOB_INFO, jobStack);

        class_1799 levelStack = new class_1799(class_1802.field_8287);
        levelStack.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.job.progress.level"));
        java.util.List<class_2561> levelLore = new java.util.ArrayList<>();
        // Shows the rank title and the level out of ten, e.g. "(3/10)" at level 3.
        levelLore.add(class_2561.method_43470("§7Level: §e" + JobDisplayHelper.getRankTitle(level) + " §7(" + level + "/10)"));
        levelLore.add(class_2561.method_43470("§7XP: §b" + xp));
        if (level < 10) {
            levelLore.add(class_2561.method_43470("§7Next level: §b" + xpForNext + " §7XP"));
        }
        levelStack.method_57379(class_9334.field_49632, new class_9290(levelLore));
        infoContainer.method_5447(SLOT_LEVEL_INFO, levelStack);

        // Perks — unlocked ones in green, remaining ones in grey.
        class_1799 perksStack = new class_1799(class_1802.field_8529);
        perksStack.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.job.progress.perks"));
        // The entry can be null; a null entry and an empty perk list both produce the single "No
        // perks defined" line.
        JobConfig.JobEntry entry = cfg.getJobEntry(job);
        java.util.List<class_2561> perksLore = new java.util.ArrayList<>();
        if (entry != null && !entry.perks.isEmpty()) {
            for (JobConfig.PerkEntry p : entry.perks) {
                // A perk is green once the current level reaches its level; for example, at level
                // 4 a level 5 perk stays grey.
                String status = level >= p.level ? "§a" : "§7";
                // Each bonus part is appended only when it is positive, so a perk with all zero
                // values shows only "LvN: ". price_penalty_reduction is scaled by 100 and
                // truncated, so 0.155 shows as "+15% sell".
                perksLore.add(class_2561.method_43470(status + "Lv" + p.level + ": " +
                    (p.price_bonus_percent > 0 ? "+" + p.price_bonus_percent + "% price " : "") +
                    (p.tax_reduction_percent > 0 ? "-" + p.tax_reduction_percent + "% tax " : "") +
                    (p.price_penalty_reduction > 0 ? "+" + (int)(p.price_penalty_reduction * 100) + "% sell " : "")));
            }
        } else {
            perksLore.add(class_2561.method_43470("§7No perks defined"));
        }
        perksStack.method_57379(class_9334.field_49632, new class_9290(perksLore));
        infoContainer.method_5447(SLOT_PERKS, perksStack);

        // Level guide — shows what each level requires to reach.
        class_1799 levelGuideStack = new class_1799(class_1802.field_8529);
        levelGuideStack.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.job.progress.level_guide"));
        java.util.List<class_2561> guideLore = new java.util.ArrayList<>();

        JobMissionsConfig missionsCfg = JobMissionsConfig.getInstance();
        // The labels are translated once here and reused across all nine tier lines.
        String blocksLabel = class_2561.method_43471("gui.veconomie.job.quest.blocks").getString();
        String oresLabel = class_2561.method_43471("gui.veconomie.job.quest.ores").getString();
        String cropsLabel = class_2561.method_43471("gui.veconomie.job.quest.crops").getString();
        String animalsBredLabel = class_2561.method_43471("gui.veconomie.job.quest.animals_bred").getString();
        String stepsLabel = class_2561.method_43471("gui.veconomie.job.quest.steps").getString();
        String hostilesLabel = class_2561.method_43471("gui.veconomie.job.quest.hostiles").getString();
        String villagerTradesLabel = class_2561.method_43471("gui.veconomie.job.quest.villager_trades").getString();

        // Lists tiers 2 through 10 as nine lines; tier 1 is not listed.
        for (int tier = 2; tier <= 10; tier++) {
            String roman = JobDisplayHelper.levelToRoman(tier);
            if (job == JobType.MINER) {
                long blocksReq = missionsCfg.getBlocksRequiredForTier(job, tier);
                long oresReq = missionsCfg.getOresRequiredForTier(job, tier);
                guideLore.add(class_2561.method_43470("§7" + roman + ": §e" + blocksReq + " " + blocksLabel + "§7, §e" + oresReq + " " + oresLabel));
            } else if (job == JobType.FARMER) {
                long cropsReq = missionsCfg.getCropsRequiredForTier(job, tier);
                long bredReq = missionsCfg.getAnimalsBredRequiredForTier(job, tier);
                guideLore.add(class_2561.method_43470("§7" + roman + ": §e" + cropsReq + " " + cropsLabel + "§7, §e" + bredReq + " " + animalsBredLabel));
            } else if (job == JobType.ADVENTURER) {
                long stepsReq = missionsCfg.getStepsRequiredForTier(job, tier);
                long killsReq = missionsCfg.getHostilesKilledRequiredForTier(job, tier);
                guideLore.add(class_2561.method_43470("§7" + roman + ": §e" + stepsReq + " " + stepsLabel + "§7, §e" + killsReq + " " + hostilesLabel));
            } else if (job == JobType.MERCHANT) {
                long tradesReq = missionsCfg.getVillagerTradesRequiredForTier(job, tier);
                guideLore.add(class_2561.method_43470("§7" + roman + ": §e" + tradesReq + " " + villagerTradesLabel));
            } else {
                // For jobs without missions, the requirement is the multiplier times (tier - 1),
                // with the cast applied to the multiplier before the product. For example, a
                // multiplier of 100 gives 100 XP at tier 2 and 900 XP at tier 10.
                long xpReq = (long) cfg.getLevelXpMultiplier() * (tier - 1);
                guideLore.add(class_2561.method_43470("§7" + roman + ": §e" + xpReq + " XP"));
            }
        }

        levelGuideStack.method_57379(class_9334.field_49632, new class_9290(guideLore));
        infoContainer.method_5447(SLOT_LEVEL_GUIDE, levelGuideStack);

        // "Set as title" button — glows when displayed; lore depends on whether the job can be displayed.
        boolean isDisplayed = JobManager.getDisplayJob(playerUuid) == job;
        boolean canDisplay = !track.isUntouched();

        class_1799 nameTagStack = new class_1799(class_1802.field_8448);
        nameTagStack.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.job.progress.set_title"));
        // The boolean component is set only on the displayed job; since every fill builds a fresh
        // stack, switching to another job drops it.
        if (isDisplayed) {
            nameTagStack.method_57379(class_9334.field_49641, true);
        }
        java.util.List<class_2561> nameTagLore = new java.util.ArrayList<>();
        // A displayed title takes precedence over the click hint, and the click hint takes
        // precedence over the progress hint.
        if (isDisplayed) {
            nameTagLore.add(class_2561.method_43470("§6★ Currently displayed title"));
        } else if (canDisplay) {
            nameTagLore.add(class_2561.method_43470("§eClick to display this title"));
        } else {
            nameTagLore.add(class_2561.method_43470("§7Progress in this job first"));
        }
        nameTagStack.method_57379(class_9334.field_49632, new class_9290(nameTagLore));
        infoContainer.method_5447(SLOT_SET_TITLE, nameTagStack);

        class_1799 back = new class_1799(class_1802.field_8107);
        back.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.job.back"));
        infoContainer.method_5447(SLOT_BACK, back);
    }

    // ── Themed icon overrides for the chrome slots ─────────────────────────

    public class_2960 chromeIconFor(class_1735 slot) {
        // Only non-empty slots of this menu's container are considered, and the switch returns
        // null for slot 0, so the job's own icon item is never themed.
        if (slot.field_7871 != infoContainer || slot.method_7677().method_7960()) return null;
        int index = slot.method_34266();
        return switch (index) {
            case SLOT_LEVEL_INFO -> ThemeIcons.ICON_LEVEL;
            case SLOT_PERKS, SLOT_LEVEL_GUIDE -> ThemeIcons.ICON_INFO;
            case SLOT_SET_TITLE -> ThemeIcons.ICON_RANK_TITLE;
            case SLOT_BACK -> ThemeIcons.ICON_BACK;
            default -> null;
        };
    }

    // ── Click handling ─────────────────────────────────────────────────────

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Negative indices and players that are not server players get the default handling, so
        // the back and title slots act only on the server.
        if (slotIndex < 0 || !(player instanceof class_3222 serverPlayer)) {
            super.method_7593(slotIndex, button, actionType, player);
            return;
        }
        if (slotIndex == SLOT_BACK) {
            // The current menu is closed first, then the job list opens at page 1, with its total
            // page count sent in OpenData.
            serverPlayer.method_7346();
            MenuOpener.openWithData(serverPlayer,
                    class_2561.method_43471("gui.veconomie.jobs"),
                    new JobSelectMenu.OpenData(1, JobSelectMenu.getTotalPages()),
                    (syncId, inv, p, data) -> new JobSelectMenu(syncId, inv, server, p.method_5667(), 1));
            return;
        }
        if (slotIndex == SLOT_SET_TITLE) {
            // When setDisplayJob returns false, no resync happens and the lore and glow stay
            // unchanged.
            if (JobManager.setDisplayJob(serverPlayer.method_5667(), job)) {
                // Force-sync the menu to update the lore + enchant glow.
                forceSync();
            }
            return;
        }
        // Other slots are non-pickable.
        super.method_7593(slotIndex, button, actionType, player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        // Shift-clicking always yields an empty stack, so no item moves in or out.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Returns true for every player, whatever their state.
        return true;
    }

    /**
     * Both overrides return false, so no stack can be taken from or placed into these slots;
     * together with method_7593, this keeps the tiles display-only.
     */
    private static final class NonPickableSlot extends class_1735 {
        NonPickableSlot(class_1263 inventory, int index, int x, int y) { super(inventory, index, x, y); }
        @Override public boolean method_7674(class_1657 player) { return false; }
        @Override public boolean method_7680(class_1799 stack) { return false; }
    }
}
