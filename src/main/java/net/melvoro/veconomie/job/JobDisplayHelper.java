/*
 * Turns a job and level into player-facing text: Roman numerals, rank titles, passive-effect lore
 * lines, colours and a bracketed name prefix. The prefix path runs from formatJobPrefixString,
 * which checks whether JobManager has jobs enabled, reads the player's display job and that job's
 * tracked level, and joins the job colour with getRankedName. updateDisplay writes that string
 * into a per-player scoreboard team so the prefix shows wherever team prefixes are drawn. The team
 * keeps the last prefix written, so it changes only when updateDisplay runs again.
 */
package net.melvoro.veconomie.job;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.joml.Vector3f;

public final class JobDisplayHelper {

    // ── Roman numerals ────────────────────────────────────────────────────────
    private static final String[] ROMAN = {
        "", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"
    };

    public static String levelToRoman(int level) {
        // ROMAN is indexed by the level itself, with slot 0 as filler, so level 4 yields "IV";
        // outside 1–10, e.g. 12, the decimal "12" comes back instead.
        if (level >= 1 && level <= 10) return ROMAN[level];
        return String.valueOf(level);
    }

    // ── RPG rank titles (level 1–10) ──────────────────────────────────────────
    private static final String[] RANK_TITLES = {
        "Apprentice", "Novice", "Trained", "Skilled", "Experienced",
        "Expert",     "Veteran", "Master",  "Grandmaster", "Legendary",
    };

    public static String getRankTitle(int level) {
        // RANK_TITLES is zero-based, hence level - 1: level 8 reads index 7, "Master"; any level
        // outside 1–10 gets no title.
        if (level >= 1 && level <= 10) return RANK_TITLES[level - 1];
        return "";
    }

    /** Returns the full display name, e.g. "Master Miner". */
    public static String getRankedName(JobType job, int level) {
        String rank = getRankTitle(level);
        String jobName = getJobDisplayName(job);
        // With no title, e.g. level 11, only the job name is returned, with no leading space.
        return rank.isEmpty() ? jobName : rank + " " + jobName;
    }

    public static int parseLevel(String s) {
        if (s == null || s.isEmpty()) return -1;
        for (int i = 1; i <= 10; i++) {
            // Accepts either a Roman numeral in any case ("iv") or the decimal form ("4"), but
            // only for 1–10; "11", "0" or junk give -1.
            if (ROMAN[i].equalsIgnoreCase(s) || String.valueOf(i).equals(s)) return i;
        }
        return -1;
    }

    // ── Passive effects ───────────────────────────────────────────────────────
    // amplifier breakpoints: lvl 1-2 → I, lvl 3-5 → II, lvl 6-8 → III, lvl 9-10 → IV
    public static int breakpointAmp(int level) {
        // Returns a zero-based amplifier: level 7 gives 2, which breakpointRoman shows as III;
        // levels below 3, including zero or negative ones, give 0.
        if (level >= 9) return 3;
        if (level >= 6) return 2;
        if (level >= 3) return 1;
        return 0;
    }

    private static String breakpointRoman(int level) {
        // Adds one to turn the zero-based amplifier into a numeral: level 4 gives amp 1, shown as
        // "II".
        return levelToRoman(breakpointAmp(level) + 1);
    }

    public static List<class_2561> getPassiveEffectsLore(JobType job, int level) {
        List<class_2561> out = new ArrayList<>();
        if (job == null) return out;
        // Built-in jobs are matched by identity against the JobType constants; any other job falls
        // through to the generic line at the end.
        if (job == JobType.MINER) {
            out.add(class_2561.method_43470("§7Effects (holding a pickaxe):"));
            out.add(class_2561.method_43470("§bHaste " + breakpointRoman(level)));
            if (level >= 2) out.add(class_2561.method_43470("§bNight Vision"));
        } else if (job == JobType.FARMER) {
            out.add(class_2561.method_43470("§7Effects (holding a hoe):"));
            out.add(class_2561.method_43470("§bSpeed "  + breakpointRoman(level)));
            if (level >= 6) out.add(class_2561.method_43470("§bRegeneration"));
        } else if (job == JobType.ADVENTURER) {
            out.add(class_2561.method_43470("§7Effects (holding a sword):"));
            out.add(class_2561.method_43470("§bStrength "  + breakpointRoman(level)));
            if (level >= 4) out.add(class_2561.method_43470("§bResistance"));
        } else if (job == JobType.MERCHANT) {
            out.add(class_2561.method_43470("§7No passive effect — cashback on villager trades"));
        } else {
            out.add(class_2561.method_43470("§7No passive effect — progress by selling assigned items"));
        }
        return out;
    }

    // ── Color ─────────────────────────────────────────────────────────────────

    public static String getJobColorCode(JobType job) {
        return job != null ? job.getColorCode() : "§f";
    }

    public static Vector3f getJobColorRgb(JobType job) {
        return job != null
            ? new Vector3f(job.getColorR(), job.getColorG(), job.getColorB())
            : new Vector3f(1f, 1f, 1f);
    }

    // ── Display name ──────────────────────────────────────────────────────────

    public static String getJobDisplayName(JobType job) {
        // Unlike the colour helpers, this dereferences job directly, so callers must pass a
        // non-null job.
        return job.getDisplayName();
    }

    // ── Player prefix ─────────────────────────────────────────────────────────

    public static class_2561 formatJobPrefix(class_3222 player) {
        if (player == null) return class_2561.method_43470("");
        if (!JobManager.isEnabled()) return class_2561.method_43470("");
        return class_2561.method_43470(formatJobPrefixString(player));
    }

    /** Plain prefix string with formatting codes, suitable for scoreboard teams. */
    public static String formatJobPrefixString(class_3222 player) {
        if (player == null) return "";
        if (!JobManager.isEnabled()) return "";
        JobType job = JobManager.getDisplayJob(player.method_5667());
        // Players without a display job get a grey Wanderer tag; the trailing §r resets formatting
        // so the name after the prefix is not tinted.
        if (job == null) return "§7[Wanderer] §r";
        int level = JobManager.getData(player.method_5667()).track(job).getLevel();
        String rankedName = getRankedName(job, level);
        String color = getJobColorCode(job);
        return color + "[" + rankedName + "] §r";
    }

    public static class_2561 formatFullDisplayName(class_3222 player) {
        class_2561 prefix = formatJobPrefix(player);
        // An empty prefix, as when jobs are disabled, leaves the plain name; otherwise the name is
        // appended after the prefix.
        if (prefix.getString().isEmpty()) return player.method_5477();
        return prefix.method_27661().method_10852(player.method_5477());
    }

    // ── Scoreboard team integration ───────────────────────────────────────────
    // Writes the prefix into a real Minecraft team so it propagates to every
    // connected client.

    private static final String TEAM_PREFIX = "veco_job_";

    /**
     * Synchronises the player's scoreboard team with their display-job prefix.
     * No-op if the player is null or the server is unavailable.
     */
    public static void updateDisplay(class_3222 player) {
        if (player == null) return;
        MinecraftServer server = player.method_5682();
        if (server == null) return;

        class_269 scoreboard = server.method_3845();
        String entry = player.method_5820();
        // One team per player, named from the first 12 hex digits of the UUID with dashes removed,
        // e.g. a UUID starting 123e4567-e89b gives "veco_job_123e4567e89b", so the same team is
        // found across sessions.
        String teamName = TEAM_PREFIX + player.method_5667().toString().replace("-", "").substring(0, 12);
        class_268 team = scoreboard.method_1153(teamName);
        if (team == null) team = scoreboard.method_1171(teamName);
        // The player's name is added only when not already a member, so repeated updates do not
        // reassign it.
        if (!team.method_1204().contains(entry)) scoreboard.method_1172(entry, team);

        String prefixStr = formatJobPrefixString(player);
        if (prefixStr.isEmpty()) {
            // An empty prefix still overwrites the team prefix, so a prefix written earlier is not
            // left behind.
            team.method_1138(class_2561.method_43473());
        } else {
            team.method_1138(class_2561.method_43470(prefixStr));
        }
    }

    /**
     * Convenience overload resolving the player by UUID. No-op if the player
     * isn't currently online.
     */
    public static void updateDisplay(MinecraftServer server, UUID playerUuid) {
        if (server == null) return;
        // The player is looked up in the server's online list; an offline UUID gives null and
        // nothing changes.
        class_3222 player = server.method_3760().method_14602(playerUuid);
        if (player != null) updateDisplay(player);
    }
}
