/*
 * Builds a paged menu that lists every job type, four per page, above a row of nine navigation
 * slots. On the server each job slot shows the player's level, the next-tier requirements, passive
 * effects and current perks; the client copy shows placeholders. The constructor fills both
 * containers and then registers the four job slots before the nine navigation slots. The click
 * handler depends on that order, reading indices 0–3 as jobs and 4–12 as navigation. The 1-based
 * page is synced through a registered property, and setPage and forceSync refill the containers on
 * the server.
 */
package net.melvoro.veconomie.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3915;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.class_9279;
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
 * Job Select GUI: Shows all selectable jobs (MINER, etc.) in a paginated grid.
 * Clicking a job opens its job progress page.
 */
public class JobSelectMenu extends class_1703 {

    /**
     * Job slots come first, so menu indices 0 to 3 are job slots in the click handler and in the
     * index arithmetic.
     */
    public static final int JOBS_PER_PAGE = 4;

    private static final int NAV_SLOTS = 9;

    /**
     * These are positions within navContainer; the menu index is this value plus JOBS_PER_PAGE, so
     * back is menu slot 8.
     */
    private static final int NAV_SLOT_HOW_LEVEL_UP = 3;
    private static final int NAV_SLOT_BACK = 4;

    private final class_1277 jobContainer;
    private final class_1277 navContainer;

    private final MinecraftServer server;
    private final UUID playerUuid;
    /**
     * The page is 1-based and is written by setPage and by the synced property below, so it cannot
     * be final.
     */
    private int page;
    /**
     * Only the client copy reads this; the server recomputes the page count in fillNav and in the
     * click handler.
     */
    private final int totalPages;

    /**
     * True only for the constructor without a server or player, which makes setPage and forceSync
     * do nothing.
     */
    private final boolean isClient;

    /**
     * Carries the page and page count as two ints in field order, matching the arguments of the
     * client constructor.
     */
    public record OpenData(int page, int totalPages) {
        public static final class_9139<class_9129, OpenData> CODEC = class_9139.method_56435(
                class_9135.field_48550, OpenData::page,
                class_9135.field_48550, OpenData::totalPages,
                OpenData::new
        );
    }

    /**
     * The property keeps the page value in step between both sides; its getter and setter just
     * read and write the page field.
     */
    private final class_3915 pageProperty = this.method_17362(new class_3915() {
        public int method_17407() {
            return JobSelectMenu.this.page;
        }
        public void method_17404(int value) {
            JobSelectMenu.this.page = value;
        }
    });

    public JobSelectMenu(int syncId, class_1661 playerInv, MinecraftServer server, UUID playerUuid) {
        this(syncId, playerInv, server, playerUuid, 1);
    }

    public JobSelectMenu(int syncId, class_1661 playerInv, MinecraftServer server, UUID playerUuid, int page) {
        this(syncId, playerInv, page, getTotalPages(), false, server, playerUuid);
    }

    /**
     * With no player UUID, fillJobs finds no job data and every job slot gets a placeholder.
     */
    public JobSelectMenu(int syncId, class_1661 playerInv, int page, int totalPages) {
        this(syncId, playerInv, page, totalPages, true, null, null);
    }

    /**
     * The containers are filled before the slots are added, and every slot sits at -1000,-1000.
     */
    private JobSelectMenu(int syncId, class_1661 playerInv, int page, int totalPages,
                          boolean isClient, MinecraftServer server, UUID playerUuid) {
        super(VEconomieMod.JOB_SELECT_MENU_TYPE, syncId);
        this.page = page;
        this.totalPages = totalPages;
        this.isClient = isClient;
        this.server = server;
        this.playerUuid = playerUuid;

        this.jobContainer = new class_1277(JOBS_PER_PAGE);
        this.navContainer = new class_1277(NAV_SLOTS);

        fillForCurrentPage();

        // Order matters: these four slots get menu indices 0–3, and the navigation slots get 4–12.
        for (int i = 0; i < JOBS_PER_PAGE; i++) {
            this.method_7621(new NonPickableSlot(this.jobContainer, i, -1000, -1000));
        }
        for (int i = 0; i < NAV_SLOTS; i++) {
            this.method_7621(new NonPickableSlot(this.navContainer, i, -1000, -1000));
        }
    }

    /**
     * Rounds up and never returns less than 1: 9 jobs give ceil(2.25) = 3 pages, 8 give 2, and an
     * empty list still gives 1.
     */
    public static int getTotalPages() {
        return Math.max(1, (int) Math.ceil((double) JobType.values().size() / JOBS_PER_PAGE));
    }

    public int getPage() {
        return this.page;
    }

    /**
     * Page 2 slot 1 gives index 5; returns null when the index falls outside the job list, as for
     * empty slots on the last page.
     */
    public JobType jobForSlot(int slotId) {
        List<JobType> jobs = new ArrayList<>(JobType.values());
        int index = (page - 1) * JOBS_PER_PAGE + slotId;
        return index >= 0 && index < jobs.size() ? jobs.get(index) : null;
    }

    /**
     * Rebuilds both containers and then calls method_5431 on each to mark it changed.
     */
    private void fillForCurrentPage() {
        fillJobs();
        fillNav();
        this.jobContainer.method_5431();
        this.navContainer.method_5431();
    }

    /**
     * Refreshes the current page on the server; it is skipped on the client and when no player is
     * known.
     */
    public void forceSync() {
        if (isClient) return;
        if (this.playerUuid == null) return;
        fillForCurrentPage();
        this.method_7623();
    }

    public void setPage(int newPage) {
        if (isClient) return;
        // Clamps the page to the valid range: with 3 pages, 0 becomes 1 and 5 becomes 3.
        this.page = class_3532.method_15340(newPage, 1, getTotalPages());
        fillForCurrentPage();
        this.method_7623();
    }

    // ==================== FILLING ====================

    private void fillJobs() {
        // Clearing first stops a short last page from keeping stacks from the previous page.
        for (int i = 0; i < JOBS_PER_PAGE; i++) {
            this.jobContainer.method_5447(i, class_1799.field_8037);
        }

        List<JobType> jobs = new ArrayList<>(JobType.values());
        JobData data = playerUuid != null ? JobManager.getData(playerUuid) : null;
        JobType displayJob = playerUuid != null ? JobManager.getDisplayJob(playerUuid) : null;

        int start = (page - 1) * JOBS_PER_PAGE;
        for (int i = 0; i < JOBS_PER_PAGE; i++) {
            int index = start + i;
            // With 9 jobs, page 3 fills only slot 0.
            if (index >= jobs.size()) break;
            JobType job = jobs.get(index);
            this.jobContainer.method_5447(i, buildJobSlotStack(job, displayJob, data));
        }
    }

    private void fillNav() {
        for (int i = 0; i < NAV_SLOTS; i++) {
            this.navContainer.method_5447(i, class_1799.field_8037);
        }
        // The client uses the count it received, while the server recomputes it.
        int total = isClient ? totalPages : getTotalPages();

        // Previous and next appear only when there is a page to go to, so slots 0 and 8 stay empty
        // at the ends, and chromeIconFor returns null for them.
        if (page > 1) {
            class_1799 prev = new class_1799(class_1802.field_8107);
            prev.method_57379(class_9334.field_49631, class_2561.method_43470("§ePrevious page"));
            this.navContainer.method_5447(0, prev);
        }
        if (page < total) {
            class_1799 next = new class_1799(class_1802.field_8107);
            next.method_57379(class_9334.field_49631, class_2561.method_43470("§eNext page"));
            this.navContainer.method_5447(NAV_SLOTS - 1, next);
        }

        class_1799 howLevelUp = new class_1799(class_1802.field_8529);
        howLevelUp.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.job.how_level_up.title"));
        List<class_2561> howLore = new ArrayList<>();
        howLore.add(class_2561.method_43471("gui.veconomie.job.how_level_up.line1"));
        howLore.add(class_2561.method_43471("gui.veconomie.job.how_level_up.line2"));
        howLevelUp.method_57379(class_9334.field_49632, new class_9290(howLore));
        this.navContainer.method_5447(NAV_SLOT_HOW_LEVEL_UP, howLevelUp);

        class_1799 back = new class_1799(class_1802.field_8107);
        back.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.job.back"));
        this.navContainer.method_5447(NAV_SLOT_BACK, back);
    }

    /**
     * Previous, next and back share one item, so the icon is chosen by position; job slots, empty
     * slots and other positions get null.
     */
    public class_2960 chromeIconFor(class_1735 slot) {
        if (slot.field_7871 != navContainer || slot.method_7677().method_7960()) return null;
        int index = slot.method_34266();
        if (index == 0) return ThemeIcons.ICON_PREV;
        if (index == NAV_SLOTS - 1) return ThemeIcons.ICON_NEXT;
        if (index == NAV_SLOT_HOW_LEVEL_UP) return ThemeIcons.ICON_INFO;
        if (index == NAV_SLOT_BACK) return ThemeIcons.ICON_BACK;
        return null;
    }

    private class_1799 buildJobSlotStack(JobType job, JobType displayJob, JobData data) {
        // Client copies and players without data get only a name and a grey placeholder line.
        if (data == null) {
            class_1799 stack = new class_1799(job.getIcon());
            stack.method_57379(class_9334.field_49631, job.getNameText());
            stack.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("§7...")
            )));
            return stack;
        }
        JobProgress track = data.track(job);
        boolean isDisplayed = (job == displayJob);
        return makeProgressStack(job, track, isDisplayed);
    }

    /**
     * Lore order is level line, next-tier requirement, blank line, effects and perks, blank line,
     * displayed-title marker, click hint.
     */
    private class_1799 makeProgressStack(JobType job, JobProgress track, boolean isDisplayed) {
        class_1799 stack = new class_1799(job.getIcon());
        stack.method_57379(class_9334.field_49631, job.getNameText());
        if (isDisplayed) {
            // This boolean component is set only on the job whose title the player currently
            // displays.
            stack.method_57379(class_9334.field_49641, true);
        }

        List<class_2561> lore = new ArrayList<>();
        int level = track.getLevel();
        // The level is also stored in the stack's custom data under "veconomie_job_level".
        class_2487 progress = new class_2487();
        progress.method_10569("veconomie_job_level", level);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(progress));

        // The maximum of 10 is fixed here, so level 3 shows as "(3/10)" after its rank title.
        lore.add(class_2561.method_43470("§7" + class_2561.method_43471("gui.veconomie.job.progress.level").getString() + ": §e" + JobDisplayHelper.getRankTitle(level) + " §7(" + level + "/" + 10 + ")"));

        // At level 10 no requirement line is added; at level 3 the line shows tier 4 as a Roman
        // numeral.
        if (level < 10) {
            int nextTier = level + 1;
            String nextRoman = JobDisplayHelper.levelToRoman(nextTier);
            JobMissionsConfig missionsCfg = JobMissionsConfig.getInstance();
            // Each listed job shows its counters against the configured targets as
            // current/required pairs; merchant has a single counter.
            if (job == JobType.MINER) {
                long blocksReq = missionsCfg.getBlocksRequiredForTier(job, nextTier);
                long oresReq = missionsCfg.getOresRequiredForTier(job, nextTier);
                lore.add(class_2561.method_43470("§7" + class_2561.method_43469("gui.veconomie.job.quest.next_level", nextRoman).getString() + "§e" + track.getBlocksMined() + "§7/§a" + blocksReq + " " + class_2561.method_43471("gui.veconomie.job.quest.blocks").getString() + ", §e" + track.getOresMined() + "§7/§a" + oresReq + " " + class_2561.method_43471("gui.veconomie.job.quest.ores").getString()));
            } else if (job == JobType.FARMER) {
                long cropsReq = missionsCfg.getCropsRequiredForTier(job, nextTier);
                long bredReq = missionsCfg.getAnimalsBredRequiredForTier(job, nextTier);
                lore.add(class_2561.method_43470("§7" + class_2561.method_43469("gui.veconomie.job.quest.next_level", nextRoman).getString() + "§e" + track.getCropsHarvested() + "§7/§a" + cropsReq + " " + class_2561.method_43471("gui.veconomie.job.quest.crops").getString() + ", §e" + track.getAnimalsBred() + "§7/§a" + bredReq + " " + class_2561.method_43471("gui.veconomie.job.quest.animals_bred").getString()));
            } else if (job == JobType.ADVENTURER) {
                long stepsReq = missionsCfg.getStepsRequiredForTier(job, nextTier);
                long killsReq = missionsCfg.getHostilesKilledRequiredForTier(job, nextTier);
                lore.add(class_2561.method_43470("§7" + class_2561.method_43469("gui.veconomie.job.quest.next_level", nextRoman).getString() + "§e" + track.getSteps() + "§7/§a" + stepsReq + " " + class_2561.method_43471("gui.veconomie.job.quest.steps").getString() + ", §e" + track.getHostilesKilled() + "§7/§a" + killsReq + " " + class_2561.method_43471("gui.veconomie.job.quest.hostiles").getString()));
            } else if (job == JobType.MERCHANT) {
                long tradesReq = missionsCfg.getVillagerTradesRequiredForTier(job, nextTier);
                lore.add(class_2561.method_43470("§7" + class_2561.method_43469("gui.veconomie.job.quest.next_level", nextRoman).getString() + "§e" + track.getVillagerTrades() + "§7/§a" + tradesReq + " " + class_2561.method_43471("gui.veconomie.job.quest.villager_trades").getString()));
            } else {
                // Other jobs fall back to XP: multiplier × (nextTier − 1), so a multiplier of 100
                // at level 3 needs 300.
                long xpForNext = (long) JobConfig.getInstance().getLevelXpMultiplier() * (nextTier - 1);
                lore.add(class_2561.method_43470("§7XP: §e" + track.getXp() + "§7/§a" + xpForNext));
            }
        }

        // Job-specific effects + current level perks
        lore.add(class_2561.method_43470(""));
        lore.addAll(JobDisplayHelper.getPassiveEffectsLore(job, level));
        String perksLine = buildCurrentLevelPerksLine(job, level);
        if (!perksLine.isEmpty()) {
            lore.add(class_2561.method_43470(perksLine));
        }

        lore.add(class_2561.method_43470(""));
        if (isDisplayed) {
            lore.add(class_2561.method_43470("§6★ Currently displayed title"));
        }
        lore.add(class_2561.method_43470("§eClick to view details"));

        stack.method_57379(class_9334.field_49632, new class_9290(lore));
        return stack;
    }

    /**
     * Uses the first perk entry whose level equals the current level; perks of lower levels are
     * not added in.
     */
    private static String buildCurrentLevelPerksLine(JobType job, int level) {
        JobConfig cfg = JobConfig.getInstance();
        JobConfig.JobEntry entry = cfg.getJobEntry(job);
        if (entry == null || entry.perks.isEmpty()) return "";
        for (JobConfig.PerkEntry p : entry.perks) {
            if (p.level == level) {
                StringBuilder sb = new StringBuilder("§7Perks Lv " + level + ": ");
                // Percentages are truncated to int, and price_penalty_reduction is scaled by 100,
                // so 0.25 shows "+25% sell".
                if (p.price_bonus_percent > 0) sb.append("+").append((int) p.price_bonus_percent).append("% price ");
                if (p.tax_reduction_percent > 0) sb.append("-").append((int) p.tax_reduction_percent).append("% tax ");
                if (p.price_penalty_reduction > 0) sb.append("+").append((int) (p.price_penalty_reduction * 100)).append("% sell ");
                // trim drops the trailing space; with no positive bonus the result is just the
                // "Perks Lv N:" label, which is non-empty and still shown.
                return sb.toString().trim();
            }
        }
        return "";
    }

    // ==================== INTERACTION ====================

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Negative indices and clicks from anything but a server player get default handling, so
        // every custom action runs only on the server.
        if (slotIndex < 0 || !(player instanceof class_3222 serverPlayer)) {
            super.method_7593(slotIndex, button, actionType, player);
            return;
        }

        // A click on an empty job slot on the last page falls back to default handling.
        if (slotIndex < JOBS_PER_PAGE) {
            List<JobType> jobs = new ArrayList<>(JobType.values());
            int index = (page - 1) * JOBS_PER_PAGE + slotIndex;
            if (index >= jobs.size()) { super.method_7593(slotIndex, button, actionType, player); return; }

            JobType clickedJob = jobs.get(index);
            // This menu closes first; the factory captures this menu's server and the clicked job,
            // and takes the UUID from the opening player.
            serverPlayer.method_7346();
            MenuOpener.openWithData(serverPlayer,
                class_2561.method_43471("gui.veconomie.job.progress.title"),
                new JobProgressMenu.OpenData(clickedJob.getId()),
                (syncId, inv, p, data) -> new JobProgressMenu(syncId, inv, server, p.method_5667(), clickedJob));
            return;
        }

        // Menu slot 12 becomes navigation position 8, which is next.
        int navIdx = slotIndex - JOBS_PER_PAGE;
        if (navIdx >= 0 && navIdx < NAV_SLOTS) {
            // On page 1 this click falls through to default handling.
            if (navIdx == 0 && page > 1) { setPage(page - 1); return; }
            // The help item only carries lore, so its click is consumed and nothing happens.
            if (navIdx == NAV_SLOT_HOW_LEVEL_UP) return;
            if (navIdx == NAV_SLOT_BACK) {
                serverPlayer.method_7346();
                VEconomyHubMenu.openFor(serverPlayer);
                return;
            }
            // Next is checked against a freshly computed page count.
            if (navIdx == NAV_SLOTS - 1 && page < getTotalPages()) { setPage(page + 1); return; }
        }

        super.method_7593(slotIndex, button, actionType, player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // An empty stack for every slot means quick-move moves nothing.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    /**
     * Both overrides return false for every player and every stack.
     */
    private static final class NonPickableSlot extends class_1735 {
        NonPickableSlot(class_1263 inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }
        @Override public boolean method_7674(class_1657 player) { return false; }
        @Override public boolean method_7680(class_1799 stack) { return false; }
    }
}
