/*
 * Registers the admin /jobs command tree and holds the handlers its branches call. register builds
 * one Brigadier literal tree in which each branch parses its arguments and then either calls
 * JobManager, PerkManager, JobConfig or CustomJobStore directly or hands off to a private run*
 * method. Those handlers share two lookup helpers, requirePlayer and requireJob, which report
 * their own error and return null. Because of that, each handler only has to null-check and return
 * 0. The class keeps no per-command state; the only shared data is the constant LEGACY_COLORS
 * table that runCreate reads to turn a one-digit color code into RGB values.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.job.CustomJobStore;
import net.melvoro.veconomie.job.JobConfig;
import net.melvoro.veconomie.job.JobData;
import net.melvoro.veconomie.job.JobDisplayHelper;
import net.melvoro.veconomie.job.JobManager;
import net.melvoro.veconomie.job.JobProgress;
import net.melvoro.veconomie.job.JobType;
import net.melvoro.veconomie.job.PerkManager;

/**
 * Admin-facing /jobs commands:
 * enable/disable/status/monopoly, reload, level, tier, clear, reset, xp, max,
 * test, progress, add, resetProgress, simulate, create, additem, removeitem, list.
 */
public class JobsCommand {

    /**
     * Builds the tree by reassigning jobs to the result of each then call and registers it once at
     * the end. Some literals are added more than once, such as xp for add and set and test for
     * apply, perk and dump. Brigadier's addChild merges a child whose name already exists into the
     * existing node, so these become one xp node and one test node with several children. Every
     * executes lambda returns 1 when it has acted and 0 when a lookup failed.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Root: /jobs — all subcommands require operator level 2.
        LiteralArgumentBuilder<class_2168> jobs = class_2170.method_9247("jobs")
            .requires(source -> source.method_9259(2));

        // -------------------------------------------------------------------
        // Global on/off & status
        // /jobs enable
        // /jobs disable
        // /jobs status
        // /jobs monopoly on
        // /jobs monopoly off
        // /jobs reload
        // -------------------------------------------------------------------
        jobs = jobs.then(class_2170.method_9247("enable")
            .executes(ctx -> {
                // Only the global flag is touched, and no player argument is involved; the
                // feedback line follows unconditionally.
                JobManager.setEnabled(true);
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("§aJobs system enabled."), true);
                return 1;
            }));

        jobs = jobs.then(class_2170.method_9247("disable")
            .executes(ctx -> {
                JobManager.setEnabled(false);
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("§aJobs system disabled."), true);
                return 1;
            }));

        jobs = jobs.then(class_2170.method_9247("status")
            .executes(ctx -> {
                // Both flags are read when the command runs, before the message is built, so the
                // supplier lambda below reports the values as they were at that moment.
                boolean on = JobManager.isEnabled();
                boolean mono = JobManager.isMonopoly();
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("§eJobs: " + (on ? "§aenabled" : "§cdisabled")
                        + " §7| Monopoly: " + (mono ? "§aon" : "§coff")), true);
                return 1;
            }));

        jobs = jobs.then(class_2170.method_9247("monopoly")
            .then(class_2170.method_9247("on")
                .executes(ctx -> {
                    // Like enable and disable, this changes only a global JobManager flag. The
                    // branch has no argument beyond the literal on or off.
                    JobManager.setMonopoly(true);
                    ctx.getSource().method_9226(
                        () -> class_2561.method_43470("§aMonopoly mode enabled. Only job-allowed items can be sold per job (adventurer can sell all)."),
                        true);
                    return 1;
                }))
            .then(class_2170.method_9247("off")
                .executes(ctx -> {
                    JobManager.setMonopoly(false);
                    ctx.getSource().method_9226(
                        () -> class_2561.method_43470("§aMonopoly mode disabled. All players can sell any tradeable item (job multiplier still applies)."),
                        true);
                    return 1;
                }))
        );

        jobs = jobs.then(class_2170.method_9247("reload")
            .executes(ctx -> {
                // The confirmation is sent once reloadConfig has returned. The handler itself
                // checks nothing about what was loaded.
                JobManager.reloadConfig();
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("§aJobs config reloaded."), true);
                return 1;
            }));

        // -------------------------------------------------------------------
        // Level / tier / clear / reset / xp commands.
        // -------------------------------------------------------------------
        // /jobs level <player> <job> <level>      (I..X or 1..10)
        jobs = jobs.then(class_2170.method_9247("level")
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                .then(class_2170.method_9244("job", StringArgumentType.word())
                    .suggests(SuggestionProviders.JOB_SUGGESTIONS)
                    .then(class_2170.method_9244("level", StringArgumentType.word())
                        .suggests(SuggestionProviders.LEVEL_SUGGESTIONS)
                        .executes(ctx -> runLevel(
                            ctx.getSource(),
                            StringArgumentType.getString(ctx, "player"),
                            StringArgumentType.getString(ctx, "job"),
                            StringArgumentType.getString(ctx, "level")))))));

        // /jobs tier <player> <job> <tier>        (alias of level)
        jobs = jobs.then(class_2170.method_9247("tier")
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                .then(class_2170.method_9244("job", StringArgumentType.word())
                    .suggests(SuggestionProviders.JOB_SUGGESTIONS)
                    .then(class_2170.method_9244("tier", StringArgumentType.word())
                        .suggests(SuggestionProviders.LEVEL_SUGGESTIONS)
                        .executes(ctx -> runLevel(
                            ctx.getSource(),
                            StringArgumentType.getString(ctx, "player"),
                            StringArgumentType.getString(ctx, "job"),
                            StringArgumentType.getString(ctx, "tier")))))));

        // /jobs clear <player>   (same as reset)
        jobs = jobs.then(class_2170.method_9247("clear")
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                .executes(ctx -> runReset(
                    ctx.getSource(),
                    StringArgumentType.getString(ctx, "player")))));

        // /jobs reset <player>  (full reset of the player's job data)
        jobs = jobs.then(class_2170.method_9247("reset")
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                .executes(ctx -> runReset(
                    ctx.getSource(),
                    StringArgumentType.getString(ctx, "player")))));

        // /jobs xp add <player> <job> <amount>
        // /jobs xp set <player> <job> <amount>
        jobs = jobs.then(class_2170.method_9247("xp")
            .then(class_2170.method_9247("add")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                    .then(class_2170.method_9244("job", StringArgumentType.word())
                        .suggests(SuggestionProviders.JOB_SUGGESTIONS)
                        .then(class_2170.method_9244("amount", LongArgumentType.longArg(0))
                            .executes(ctx -> {
                                String name = StringArgumentType.getString(ctx, "player");
                                // The job is resolved before the player, so a command with both a
                                // bad job and a bad player prints both errors in one run before
                                // returning 0.
                                JobType job = requireJob(ctx.getSource(),
                                    StringArgumentType.getString(ctx, "job"));
                                // LongArgumentType.longArg(0) makes Brigadier reject negative
                                // amounts during parsing, so amount is always zero or more here.
                                long amount = LongArgumentType.getLong(ctx, "amount");
                                class_3222 target = requirePlayer(ctx.getSource(), name);
                                if (job == null || target == null) return 0;
                                // XP is keyed by the UUID from method_5667, not by the typed name.
                                // The stored data therefore follows the player across name changes
                                // while they are online.
                                JobManager.addXp(target.method_5667(), job, amount);
                                ctx.getSource().method_9226(
                                    () -> class_2561.method_43470("§aAdded " + amount + " XP to "
                                        + name + "'s " + job.getId() + "."), true);
                                return 1;
                            }))))));

        jobs = jobs.then(class_2170.method_9247("xp")
            .then(class_2170.method_9247("set")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                    .then(class_2170.method_9244("job", StringArgumentType.word())
                        .suggests(SuggestionProviders.JOB_SUGGESTIONS)
                        .then(class_2170.method_9244("amount", LongArgumentType.longArg(0))
                            .executes(ctx -> {
                                String name = StringArgumentType.getString(ctx, "player");
                                // This mirrors xp add step for step, including the job-then-player
                                // lookup order and the 0 return on either miss. The only
                                // difference is that JobManager.setXp replaces the value instead
                                // of adding to it.
                                JobType job = requireJob(ctx.getSource(),
                                    StringArgumentType.getString(ctx, "job"));
                                long amount = LongArgumentType.getLong(ctx, "amount");
                                class_3222 target = requirePlayer(ctx.getSource(), name);
                                if (job == null || target == null) return 0;
                                JobManager.setXp(target.method_5667(), job, amount);
                                ctx.getSource().method_9226(
                                    () -> class_2561.method_43470("§a" + name + "'s " + job.getId()
                                        + " XP set to " + amount + "."), true);
                                return 1;
                            }))))));

        // /jobs max <player> <job>   — jump to tier X
        jobs = jobs.then(class_2170.method_9247("max")
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                .then(class_2170.method_9244("job", StringArgumentType.word())
                    .suggests(SuggestionProviders.JOB_SUGGESTIONS)
                    .executes(ctx -> {
                        String name = StringArgumentType.getString(ctx, "player");
                        JobType job = requireJob(ctx.getSource(),
                            StringArgumentType.getString(ctx, "job"));
                        class_3222 target = requirePlayer(ctx.getSource(), name);
                        if (job == null || target == null) return 0;
                        // Level 10 is hard-coded here to match the top of the I..X scale that
                        // level and tier accept. The message spells it as X (10).
                        JobManager.setLevel(target.method_5667(), job, 10);
                        ctx.getSource().method_9226(
                            () -> class_2561.method_43470("§a" + name + "'s " + job.getId()
                                + " set to level X (10)."), true);
                        return 1;
                    }))));

        // -------------------------------------------------------------------
        // Test/debug subcommands.
        // -------------------------------------------------------------------
        // /jobs test apply <player>        — apply current tier effects
        // /jobs test perk <player> <id>    — apply a single perk
        // /jobs test dump <player>         — print job data and bonuses
        jobs = jobs.then(class_2170.method_9247("test")
            .then(class_2170.method_9247("apply")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                    .executes(ctx -> {
                        String name = StringArgumentType.getString(ctx, "player");
                        // Only an online player can be targeted. requirePlayer has already printed
                        // the not-found message, so this branch just returns 0.
                        class_3222 target = requirePlayer(ctx.getSource(), name);
                        if (target == null) return 0;
                        // This uses whatever tier data JobManager currently holds for the player.
                        // The same effects can be re-applied after level, xp or simulate without
                        // reconnecting.
                        PerkManager.applyCurrentTierEffects(target);
                        ctx.getSource().method_9226(
                            () -> class_2561.method_43470("§aApplied current tier effects to " + name + "."), true);
                        return 1;
                    }))));

        jobs = jobs.then(class_2170.method_9247("test")
            .then(class_2170.method_9247("perk")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                    .then(class_2170.method_9244("perkId", StringArgumentType.word())
                        .suggests(SuggestionProviders.PERK_SUGGESTIONS)
                        .executes(ctx -> {
                            String name = StringArgumentType.getString(ctx, "player");
                            // The perk id is passed to PerkManager.applyPerk exactly as typed.
                            // PERK_SUGGESTIONS only offers completions, and this handler does not
                            // check the value.
                            String perkId = StringArgumentType.getString(ctx, "perkId");
                            class_3222 target = requirePlayer(ctx.getSource(), name);
                            if (target == null) return 0;
                            PerkManager.applyPerk(target, perkId);
                            ctx.getSource().method_9226(
                                () -> class_2561.method_43470("§aApplied perk " + perkId + " to " + name + "."), true);
                            return 1;
                        })))));

        // This is the third test branch, and it merges with apply and perk under one test node.
        // Its work lives in runDump so the output lines can share the looked-up player, UUID and
        // data.
        jobs = jobs.then(class_2170.method_9247("test")
            .then(class_2170.method_9247("dump")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                    .executes(ctx -> runDump(
                        ctx.getSource(),
                        StringArgumentType.getString(ctx, "player"))))));

        // -------------------------------------------------------------------
        // Progress views.
        // -------------------------------------------------------------------
        jobs = jobs.then(class_2170.method_9247("progress")
            // /jobs progress <player>            → all jobs
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                .executes(ctx -> runProgress(
                    ctx.getSource(),
                    StringArgumentType.getString(ctx, "player"),
                    null))
                // /jobs progress <player> <job>  → single job
                .then(class_2170.method_9244("job", StringArgumentType.word())
                    .suggests(SuggestionProviders.JOB_SUGGESTIONS)
                    .executes(ctx -> runProgress(
                        ctx.getSource(),
                        StringArgumentType.getString(ctx, "player"),
                        StringArgumentType.getString(ctx, "job"))))));

        // /jobs add <type> <player> <amount>
        jobs = jobs.then(class_2170.method_9247("add")
            .then(class_2170.method_9244("type", StringArgumentType.word())
                .suggests(SuggestionProviders.JOB_ADD_TYPE_SUGGESTIONS)
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                    .then(class_2170.method_9244("amount", LongArgumentType.longArg(0))
                        .executes(ctx -> runAdd(
                            ctx.getSource(),
                            StringArgumentType.getString(ctx, "type"),
                            StringArgumentType.getString(ctx, "player"),
                            LongArgumentType.getLong(ctx, "amount")))))));

        // /jobs resetProgress <player> [job]  — zero counters + level back to 1
        jobs = jobs.then(class_2170.method_9247("resetProgress")
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                .executes(ctx -> runResetProgress(
                    ctx.getSource(),
                    StringArgumentType.getString(ctx, "player"),
                    null))
                .then(class_2170.method_9244("job", StringArgumentType.word())
                    .suggests(SuggestionProviders.JOB_SUGGESTIONS)
                    .executes(ctx -> runResetProgress(
                        ctx.getSource(),
                        StringArgumentType.getString(ctx, "player"),
                        StringArgumentType.getString(ctx, "job"))))));

        // /jobs simulate <player> <job> tier <tier>   (I..X or 1..10)
        jobs = jobs.then(class_2170.method_9247("simulate")
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                .then(class_2170.method_9244("job", StringArgumentType.word())
                    .suggests(SuggestionProviders.JOB_SUGGESTIONS)
                    .then(class_2170.method_9247("tier")
                        .then(class_2170.method_9244("targetTier", StringArgumentType.word())
                            .suggests(SuggestionProviders.LEVEL_SUGGESTIONS)
                            .executes(ctx -> runSimulate(
                                ctx.getSource(),
                                StringArgumentType.getString(ctx, "player"),
                                StringArgumentType.getString(ctx, "job"),
                                StringArgumentType.getString(ctx, "targetTier"))))))));

        // -------------------------------------------------------------------
        // Custom-job management: create, additem, removeitem, list.
        // -------------------------------------------------------------------
        // /jobs create <id> <icon> <color> <displayName>
        jobs = jobs.then(class_2170.method_9247("create")
            .then(class_2170.method_9244("id", StringArgumentType.word())
                .then(class_2170.method_9244("icon", StringArgumentType.word())
                    .suggests(SuggestionProviders.ITEM_ID_SUGGESTIONS)
                    .then(class_2170.method_9244("color", StringArgumentType.word())
                        .then(class_2170.method_9244("displayName", StringArgumentType.greedyString())
                            .executes(ctx -> runCreate(
                                ctx.getSource(),
                                StringArgumentType.getString(ctx, "id"),
                                StringArgumentType.getString(ctx, "icon"),
                                StringArgumentType.getString(ctx, "color"),
                                StringArgumentType.getString(ctx, "displayName"))))))));

        // /jobs additem <job> <item>
        jobs = jobs.then(class_2170.method_9247("additem")
            .then(class_2170.method_9244("job", StringArgumentType.word())
                .suggests(SuggestionProviders.JOB_SUGGESTIONS)
                .then(class_2170.method_9244("item", StringArgumentType.greedyString())
                    .suggests(SuggestionProviders.ITEM_ID_SUGGESTIONS)
                    .executes(ctx -> runAddItem(
                        ctx.getSource(),
                        StringArgumentType.getString(ctx, "job"),
                        StringArgumentType.getString(ctx, "item"))))));

        // /jobs removeitem <job> <item>
        jobs = jobs.then(class_2170.method_9247("removeitem")
            .then(class_2170.method_9244("job", StringArgumentType.word())
                .suggests(SuggestionProviders.JOB_SUGGESTIONS)
                .then(class_2170.method_9244("item", StringArgumentType.greedyString())
                    .suggests(SuggestionProviders.ITEM_ID_SUGGESTIONS)
                    .executes(ctx -> runRemoveItem(
                        ctx.getSource(),
                        StringArgumentType.getString(ctx, "job"),
                        StringArgumentType.getString(ctx, "item"))))));

        // /jobs list
        jobs = jobs.then(class_2170.method_9247("list")
            .executes(ctx -> runList(ctx.getSource())));

        // Nothing is registered until this call, so any branch built after it would not exist. The
        // dispatcher receives the single merged root node.
        dispatcher.register(jobs);
    }

    // -----------------------------------------------------------------------
    // Handlers.
    // -----------------------------------------------------------------------

    private static class_3222 requirePlayer(class_2168 source, String name) {
        // The player is looked up by exact name through the server's method_3760 and method_14566
        // chain, which searches only among online players reachable from the server.
        MinecraftServer server = source.method_9211();
        class_3222 target = server.method_3760().method_14566(name);
        // A miss sends the red not-found message through method_9213 and still returns null. Every
        // caller must test for null and return 0 without sending further output.
        if (target == null) {
            source.method_9213(class_2561.method_43470("§cPlayer not found: " + name));
        }
        return target;
    }

    private static JobType requireJob(class_2168 source, String jobId) {
        // JobType.fromId returns null for an id it does not know. That null is both the error
        // signal to callers and the trigger for the list of valid ids below.
        JobType job = JobType.fromId(jobId);
        if (job == null) {
            // The valid ids are joined with comma and space: for ids a, b and c, reduce yields "a,
            // b, c". When values() is empty, reduce yields an empty Optional and orElse gives "".
            // The message then ends with "Use: ".
            String known = JobType.values().stream()
                .map(JobType::getId)
                .reduce((a, b) -> a + ", " + b)
                .orElse("");
            source.method_9213(class_2561.method_43470("§cUnknown job: " + jobId + ". Use: " + known));
        }
        return job;
    }

    /**
     * Shared by /jobs level and /jobs tier, which differ only in their argument name. The level
     * text is parsed first, so an invalid level fails before any job or player lookup and prints
     * only one error.
     */
    private static int runLevel(class_2168 source, String name, String jobId, String levelStr) {
        int level = JobDisplayHelper.parseLevel(levelStr);
        // Any parseLevel result below 1 is treated as unparsable input. There is no upper-bound
        // check here; the accepted range of the level text is left to parseLevel.
        if (level < 1) {
            source.method_9213(class_2561.method_43470("§cInvalid level. Use I..X or 1..10"));
            return 0;
        }
        JobType job = requireJob(source, jobId);
        class_3222 target = requirePlayer(source, name);
        if (job == null || target == null) return 0;

        // The success message shows both forms: level 4 prints "IV (4)", with the Roman text
        // coming from levelToRoman.
        JobManager.setLevel(target.method_5667(), job, level);
        source.method_9226(() -> class_2561.method_43470("§a" + name + "'s " + job.getId()
            + " level set to " + JobDisplayHelper.levelToRoman(level) + " (" + level + ")."), true);
        return 1;
    }

    /**
     * Both clear and reset route here, so the two commands behave the same. Only the player has to
     * resolve, and the whole reset is delegated to JobManager.reset with the player's UUID.
     */
    private static int runReset(class_2168 source, String name) {
        class_3222 target = requirePlayer(source, name);
        if (target == null) return 0;

        JobManager.reset(target.method_5667());
        source.method_9226(() -> class_2561.method_43470("§a" + name + " jobs fully reset "
            + "(Wanderer, all levels 1, 0 XP)."), true);
        return 1;
    }

    /**
     * Prints a debug view in three parts. The first is the effective job. The second is one line
     * per registered job with its level and XP. The third is a sample of bonus values computed for
     * fixed inputs, so the figures can be compared between players.
     */
    private static int runDump(class_2168 source, String name) {
        // The server is fetched only for method_30611, whose result getSellMultiplier needs as its
        // third argument.
        MinecraftServer server = source.method_9211();
        class_3222 target = requirePlayer(source, name);
        if (target == null) return 0;

        UUID uuid = target.method_5667();
        JobData data = JobManager.getData(uuid);
        // A null effective job is shown as Wanderer in the first line rather than being treated as
        // an error.
        JobType effective = JobManager.getEffectiveJob(uuid);

        source.method_9226(() -> class_2561.method_43470("§e" + name
            + " §7| Effective job: §f" + (effective != null ? effective.getId() : "Wanderer")), true);

        // This loops over every JobType from values(), so custom jobs made with /jobs create are
        // listed alongside built-in ones.
        for (JobType job : JobType.values()) {
            JobProgress track = data.track(job);
            String roman = JobDisplayHelper.levelToRoman(track.getLevel());
            // roman and track are fresh locals on each pass, so each supplier lambda captures the
            // values for its own job and not the last job in the loop.
            source.method_9226(() -> class_2561.method_43470("§7" + job.getId()
                + " §7| Level: §f" + roman + " (§7" + track.getLevel() + "§7)"
                + " §7| XP: §f" + track.getXp()), true);
        }

        // The sell multiplier is a sample for minecraft:stone printed with two decimals. The tax
        // reduction is scaled to a percent with one decimal, so a reduction of 0.125 prints as
        // 12.5%.
        source.method_9226(() -> class_2561.method_43470("§7Sell mult (stone): §f"
            + String.format("%.2f", JobManager.getSellMultiplier("minecraft:stone", uuid, server.method_30611()))
            + " §7| Tax reduction: §f" + String.format("%.1f", JobManager.getTaxReduction(uuid) * 100.0) + "%"), true);

        // These are fixed probes: a 64-item stack of stone for the bulk bonus and raw_iron for
        // autosmelt. The extra-unit chance is multiplied by 100 and concatenated without
        // String.format, so it prints with Java's full double text, for example 5.0%.
        source.method_9226(() -> class_2561.method_43470("§7Bulk/extra/rare/autosmelt: §f"
            + JobManager.getBulkBonusPercent(uuid, "minecraft:stone", 64) + "%"
            + " / " + (JobManager.getExtraUnitChance(uuid) * 100.0) + "%"
            + " / " + JobManager.getRareValueBonusPercent(uuid) + "%"
            + " / " + JobManager.getAutoSmeltBonusPercent(uuid, "minecraft:raw_iron") + "%"), true);

        return 1;
    }

    /**
     * A null jobId means the optional job argument was left out, and every job is printed. The
     * player is resolved first, so an unknown player hides any job error.
     */
    private static int runProgress(class_2168 source, String name, String jobId) {
        class_3222 target = requirePlayer(source, name);
        if (target == null) return 0;

        JobData data = JobManager.getData(target.method_5667());
        // With a job given, only that job's track is printed, and an unknown job returns 0 after
        // requireJob has listed the valid ids.
        if (jobId != null) {
            JobType job = requireJob(source, jobId);
            if (job == null) return 0;
            printProgress(source, name, job, data.track(job));
            return 1;
        }
        for (JobType job : JobType.values()) {
            printProgress(source, name, job, data.track(job));
        }
        return 1;
    }

    /**
     * Prints five lines per job: a header with the tier in Roman numerals, then the seven counters
     * in pairs. The counters are read from the same JobProgress the caller passed, so the lines
     * stay consistent.
     */
    private static void printProgress(class_2168 source, String name, JobType job, JobProgress track) {
        String roman = JobDisplayHelper.levelToRoman(track.getLevel());
        source.method_9226(() -> class_2561.method_43470("§e" + name + " §7| Job: §f" + job.getId()
            + " §7| Tier: §f" + roman), true);
        source.method_9226(() -> class_2561.method_43470("§7blocksMined: §f" + track.getBlocksMined()
            + " §7| oresMined: §f" + track.getOresMined()), true);
        source.method_9226(() -> class_2561.method_43470("§7cropsHarvested: §f" + track.getCropsHarvested()
            + " §7| animalsBred: §f" + track.getAnimalsBred()), true);
        source.method_9226(() -> class_2561.method_43470("§7steps: §f" + track.getSteps()
            + " §7| hostilesKilled: §f" + track.getHostilesKilled()), true);
        source.method_9226(() -> class_2561.method_43470("§7villagerTrades: §f" + track.getVillagerTrades()), true);
    }

    /**
     * Adds to one activity counter picked by type. The JobManager add methods take only the UUID,
     * so the amount is not tied to a particular job argument.
     */
    private static int runAdd(class_2168 source, String type, String name, long amount) {
        class_3222 target = requirePlayer(source, name);
        if (target == null) return 0;

        UUID uuid = target.method_5667();
        // The type is lower-cased before matching, so minedBlocks, MINEDBLOCKS and minedblocks all
        // select the minedblocks case. The feedback still echoes type as typed.
        switch (type.toLowerCase()) {
            case "minedblocks" -> JobManager.addBlocksMined(uuid, amount);
            case "ores" -> JobManager.addOresMined(uuid, amount);
            case "crops" -> JobManager.addCropsHarvested(uuid, amount);
            case "bred" -> JobManager.addAnimalsBred(uuid, amount);
            case "steps" -> JobManager.addSteps(uuid, amount);
            case "kills" -> JobManager.addHostilesKilled(uuid, amount);
            // Any other type prints the list of accepted names and returns 0 before the success
            // message. There is no case for villagerTrades, even though printProgress shows it.
            default -> {
                source.method_9213(class_2561.method_43470("§cUnknown type. Use: "
                    + "minedBlocks, ores, crops, bred, steps, kills"));
                return 0;
            }
        }
        source.method_9226(() -> class_2561.method_43470("§aAdded " + amount + " " + type + " to " + name + "."), true);
        return 1;
    }

    /**
     * As in runProgress, a null jobId resets all jobs. The player is resolved before the job.
     */
    private static int runResetProgress(class_2168 source, String name, String jobId) {
        class_3222 target = requirePlayer(source, name);
        if (target == null) return 0;
        UUID uuid = target.method_5667();

        if (jobId != null) {
            JobType job = requireJob(source, jobId);
            if (job == null) return 0;
            // With a job named, only that job's counters and level are reset. Other jobs and the
            // player's other data stay as they were.
            JobManager.resetProgress(uuid, job);
            source.method_9226(() -> class_2561.method_43470("§a" + name + "'s " + job.getId()
                + " progress reset (counters and level set to 1)."), true);
            return 1;
        }
        // This runs resetProgress once per registered job, custom ones included, instead of
        // calling JobManager.reset. As a result it does not use the full reset that /jobs reset
        // performs.
        for (JobType job : JobType.values()) {
            JobManager.resetProgress(uuid, job);
        }
        source.method_9226(() -> class_2561.method_43470("§a" + name
            + " progress reset for all jobs (counters and levels set to 1)."), true);
        return 1;
    }

    private static int runSimulate(class_2168 source, String name, String jobId, String targetTierStr) {
        // This validates the same way as runLevel: parse first and reject anything below 1 before
        // any lookups. So "0" or "XI" fails here only if parseLevel returns a value under 1 for
        // it.
        int targetTier = JobDisplayHelper.parseLevel(targetTierStr);
        if (targetTier < 1) {
            source.method_9213(class_2561.method_43470("§cInvalid tier. Use I..X or 1..10"));
            return 0;
        }
        JobType job = requireJob(source, jobId);
        class_3222 target = requirePlayer(source, name);
        if (job == null || target == null) return 0;

        // The actual move to targetTier is delegated to JobManager.simulateToTier. This handler
        // only confirms it in Roman numerals, for example tier 7 as VII.
        JobManager.simulateToTier(target.method_5667(), job, targetTier);
        source.method_9226(() -> class_2561.method_43470("§a" + name + "'s " + job.getId()
            + " simulated to tier " + JobDisplayHelper.levelToRoman(targetTier) + "."), true);
        return 1;
    }

    // -----------------------------------------------------------------------
    // Custom-job handlers.
    // -----------------------------------------------------------------------

    /** Maps a Minecraft legacy color digit (0-9, a-f) to an approximate RGB. */
    private static final Map<Character, float[]> LEGACY_COLORS = Map.ofEntries(
        Map.entry('0', new float[]{0.000f, 0.000f, 0.000f}),
        Map.entry('1', new float[]{0.000f, 0.000f, 0.667f}),
        Map.entry('2', new float[]{0.000f, 0.667f, 0.000f}),
        Map.entry('3', new float[]{0.000f, 0.667f, 0.667f}),
        Map.entry('4', new float[]{0.667f, 0.000f, 0.000f}),
        Map.entry('5', new float[]{0.667f, 0.000f, 0.667f}),
        Map.entry('6', new float[]{1.000f, 0.667f, 0.000f}),
        Map.entry('7', new float[]{0.667f, 0.667f, 0.667f}),
        Map.entry('8', new float[]{0.333f, 0.333f, 0.333f}),
        Map.entry('9', new float[]{0.333f, 0.333f, 1.000f}),
        Map.entry('a', new float[]{0.333f, 1.000f, 0.333f}),
        Map.entry('b', new float[]{0.333f, 1.000f, 1.000f}),
        Map.entry('c', new float[]{1.000f, 0.333f, 0.333f}),
        Map.entry('d', new float[]{1.000f, 0.333f, 1.000f}),
        Map.entry('e', new float[]{1.000f, 1.000f, 0.333f}),
        Map.entry('f', new float[]{1.000f, 1.000f, 1.000f})
    );

    /**
     * Checks run in this order: normalize the id, reject duplicates, check id characters, resolve
     * the icon, resolve the color, create the job, then seed and save config. Each failure returns
     * 0 before anything is stored.
     */
    private static int runCreate(class_2168 source, String id, String iconArg,
                                  String colorArg, String displayName) {
        // Lower-casing with Locale.ROOT makes "Fisher" and "fisher" the same id both for the
        // duplicate check and for storage.
        String jobId = id.toLowerCase(Locale.ROOT);
        if (JobType.fromId(jobId) != null) {
            source.method_9213(class_2561.method_43470("§cA job with id '" + jobId + "' already exists."));
            return 0;
        }
        // After lower-casing, the id must be one or more of a-z, 0-9 and underscore. "my_job2"
        // passes, while "my-job" and an id with a dot are rejected.
        if (!jobId.matches("[a-z0-9_]+")) {
            source.method_9213(class_2561.method_43470("§cInvalid id: use lowercase letters, digits, and underscores only."));
            return 0;
        }

        // A bare name gets the minecraft namespace, so "diamond" becomes "minecraft:diamond",
        // while "mymod:gem" is used as given.
        String iconId = iconArg.contains(":") ? iconArg : "minecraft:" + iconArg;
        class_2960 iconIdentifier = class_2960.method_12829(iconId);
        // method_12829 can return null for text it cannot parse. That case and an id absent from
        // class_7923.field_41178 both end in the same unknown-item error.
        if (iconIdentifier == null || !class_7923.field_41178.method_10250(iconIdentifier)) {
            source.method_9213(class_2561.method_43470("§cUnknown item: " + iconId));
            return 0;
        }

        // Only a one-character argument is used, lower-cased, so "E" becomes 'e' and maps to {1.0,
        // 1.0, 0.333}. Any other length becomes char 0, which is not a key in LEGACY_COLORS, so
        // the lookup returns null and the color is rejected.
        char colorChar = colorArg.length() == 1 ? Character.toLowerCase(colorArg.charAt(0)) : 0;
        float[] rgb = LEGACY_COLORS.get(colorChar);
        if (rgb == null) {
            source.method_9213(class_2561.method_43470("§cInvalid color: use a single hex digit 0-9 or a-f (e.g. 6 for gold)."));
            return 0;
        }

        // The color is stored both as a section-sign code built from the same character, for
        // example "§6", and as the three floats from the table. CustomJobStore.create returns null
        // when it fails.
        JobType type = CustomJobStore.create(jobId, displayName, iconId, "§" + colorChar,
            rgb[0], rgb[1], rgb[2]);
        if (type == null) {
            source.method_9213(class_2561.method_43470("§cFailed to create job '" + jobId + "'."));
            return 0;
        }

        // Seed a config entry for the new job.
        JobConfig.getInstance().ensureJobEntry(jobId);
        // Saving right after ensureJobEntry writes the new job's config entry straight away, so a
        // later reload starts from the saved file with the entry in place.
        JobConfig.save();

        source.method_9226(() -> class_2561.method_43470("§aCreated job '" + jobId + "' ("
            + displayName + "). Assign items with /jobs additem " + jobId + " <item>."), true);
        return 1;
    }

    /**
     * Unlike the icon in runCreate, the item text is not checked against the item registry here.
     * It is passed to addItemId exactly as typed.
     */
    private static int runAddItem(class_2168 source, String jobId, String item) {
        JobType job = requireJob(source, jobId);
        if (job == null) return 0;

        // The entry is ensured before addItemId, the same step runCreate takes, so built-in and
        // custom jobs go through the same path, and the result is saved immediately.
        JobConfig.getInstance().ensureJobEntry(job.getId());
        JobConfig.getInstance().addItemId(job.getId(), item);
        JobConfig.save();

        // The minecraft prefix is added only for the message, so "iron_ingot" is reported as
        // "minecraft:iron_ingot" even though addItemId received the raw text.
        String itemId = item.contains(":") ? item : "minecraft:" + item;
        source.method_9226(() -> class_2561.method_43470("§aAdded " + itemId + " to "
            + job.getId() + "'s item catalog."), true);
        return 1;
    }

    private static int runRemoveItem(class_2168 source, String jobId, String item) {
        JobType job = requireJob(source, jobId);
        if (job == null) return 0;

        // removeItemId reports whether anything was removed. save runs either way, before the
        // result is checked.
        boolean removed = JobConfig.getInstance().removeItemId(job.getId(), item);
        JobConfig.save();

        String itemId = item.contains(":") ? item : "minecraft:" + item;
        // Both outcomes return 1, so an item that was not in the catalog gets a yellow notice and
        // not a failure result.
        if (removed) {
            source.method_9226(() -> class_2561.method_43470("§aRemoved " + itemId
                + " from " + job.getId() + "'s item catalog."), true);
        } else {
            source.method_9226(() -> class_2561.method_43470("§e" + itemId
                + " was not in " + job.getId() + "'s item catalog."), true);
        }
        return 1;
    }

    /**
     * Prints a header, then one line per JobType with its id, display name, and a built-in or
     * custom tag taken from isBuiltIn. With no registered jobs, only the header is printed.
     */
    private static int runList(class_2168 source) {
        source.method_9226(() -> class_2561.method_43470("§eRegistered jobs:"), true);
        for (JobType job : JobType.values()) {
            source.method_9226(() -> class_2561.method_43470("§7- §f" + job.getId() + " §7("
                + job.getDisplayName() + ") "
                + (job.isBuiltIn() ? "§8[built-in]" : "§d[custom]")), true);
        }
        return 1;
    }
}
