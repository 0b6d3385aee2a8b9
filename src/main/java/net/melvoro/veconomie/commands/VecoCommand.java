/*
 * Builds the /veco admin command tree. Every branch sits behind a requires check that passes 2 to
 * method_9259. The jobs branch toggles, reports and reloads the global JobManager state, and edits
 * one player's levels, XP and perks or dumps their stats. The economy branch reads and writes the
 * display names in EconomyDisplayConfig. Each leaf resolves the typed name through the server's
 * player list and, where a job is involved, validates it with JobType.fromId before calling
 * JobManager or PerkManager. Any failed lookup sends a red error and returns 0, and success
 * returns 1.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.job.JobData;
import net.melvoro.veconomie.job.JobDisplayHelper;
import net.melvoro.veconomie.job.JobManager;
import net.melvoro.veconomie.job.JobProgress;
import net.melvoro.veconomie.job.JobType;
import net.melvoro.veconomie.job.PerkManager;

public class VecoCommand {

    /**
     * Called once with the dispatcher so the whole tree is registered in one call; the nested then
     * chain means a leaf only runs after every literal and argument above it has matched.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Every subcommand hangs under this one literal, so the requires check covers the jobs and
        // economy branches alike, and a source that fails method_9259(2) sees none of them.
        dispatcher.register(class_2170.method_9247("veco")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("jobs")
                        .then(class_2170.method_9247("enable").executes(ctx -> {
                            // Flips a global switch rather than any per-player state;
                            // WithdrawCommand reads the same flag through isEnabled to decide
                            // whether job purchase rules apply at all.
                            JobManager.setEnabled(true);
                            ctx.getSource().method_9226(() -> class_2561.method_43470("§aJobs system enabled."), true);
                            return 1;
                        }))
                        .then(class_2170.method_9247("disable").executes(ctx -> {
                            JobManager.setEnabled(false);
                            ctx.getSource().method_9226(() -> class_2561.method_43470("§aJobs system disabled."), true);
                            return 1;
                        }))
                        .then(class_2170.method_9247("status").executes(ctx -> {
                            // Both flags are read into locals before building the reply. Monopoly
                            // has no setter anywhere in this command tree, so status can only
                            // report it.
                            boolean on = JobManager.isEnabled();
                            boolean mono = JobManager.isMonopoly();
                            // The two flags are shown in green when true and red when false, for
                            // example "Jobs: enabled | Monopoly: off".
                            ctx.getSource().method_9226(() -> class_2561.method_43470("§eJobs: " + (on ? "§aenabled" : "§cdisabled") + " §7| Monopoly: " + (mono ? "§aon" : "§coff")), true);
                            return 1;
                        }))
                        .then(class_2170.method_9247("reload").executes(ctx -> {
                            // Only the jobs config is reloaded here; the economy display names are
                            // changed through their own setters under the economy branch.
                            JobManager.reloadConfig();
                            ctx.getSource().method_9226(() -> class_2561.method_43470("§aJobs config reloaded."), true);
                            return 1;
                        }))
                        .then(class_2170.method_9247("level")
                                .then(class_2170.method_9244("player", StringArgumentType.word()).suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                                        .then(class_2170.method_9244("job", StringArgumentType.word()).suggests(SuggestionProviders.JOB_SUGGESTIONS)
                                                .then(class_2170.method_9244("level", StringArgumentType.word()).suggests(SuggestionProviders.LEVEL_SUGGESTIONS)
                                                        .executes(ctx -> {
                                                            // Level is taken as a word, not an integer argument,
                                                            // so both Roman numerals and digits reach
                                                            // parseLevel, and the suggestions from
                                                            // LEVEL_SUGGESTIONS only propose completions.
                                                            String name = StringArgumentType.getString(ctx, "player");
                                                            String jobId = StringArgumentType.getString(ctx, "job");
                                                            String levelStr = StringArgumentType.getString(ctx, "level");
                                                            int level = JobDisplayHelper.parseLevel(levelStr);
                                                            // Any parseLevel result below 1 is treated as
                                                            // unparseable. Nothing in this branch caps the value
                                                            // at 10, so the upper bound is left to parseLevel
                                                            // and setLevel.
                                                            if (level < 1) {
                                                                ctx.getSource().method_9213(class_2561.method_43470("§cInvalid level. Use I..X or 1..10"));
                                                                return 0;
                                                            }

                                                            // Checks run in a fixed order: level, then job, then
                                                            // player. Only the first problem is reported, so a
                                                            // bad level on an unknown player reports the level.
                                                            JobType job = JobType.fromId(jobId);
                                                            // fromId signals an unknown id with null. The error
                                                            // lists miner, farmer and adventurer by hand, so a
                                                            // new JobType also needs this text updated.
                                                            if (job == null) {
                                                                ctx.getSource().method_9213(class_2561.method_43470("§cUnknown job: " + jobId + ". Use: miner, farmer, adventurer"));
                                                                return 0;
                                                            }

                                                            // The player is resolved only after both arguments
                                                            // have been validated, so the server's player list
                                                            // is never queried for a request that would fail
                                                            // anyway.
                                                            MinecraftServer server = ctx.getSource().method_9211();
                                                            // A null from the player list ends the command
                                                            // before any job data is touched.
                                                            class_3222 target = server.method_3760().method_14566(name);
                                                            if (target == null) {
                                                                ctx.getSource().method_9213(class_2561.method_43470("§cPlayer not found: " + name));
                                                                return 0;
                                                            }

                                                            // Job data is keyed by the target's UUID from
                                                            // method_5667, not by the typed name; the dump
                                                            // branch stores the same call's result as a UUID.
                                                            JobManager.setLevel(target.method_5667(), job, level);
                                                            // The reply echoes the level in both forms,
                                                            // levelToRoman(level) followed by the number in
                                                            // brackets.
                                                            ctx.getSource().method_9226(() -> class_2561.method_43470("§a" + name + "'s " + job.getId() + " level set to " + JobDisplayHelper.levelToRoman(level) + " (" + level + ")."), true);
                                                            return 1;
                                                        })
                                                )
                                        )
                                )
                        )
                        .then(class_2170.method_9247("clear")
                                .then(class_2170.method_9244("player", StringArgumentType.word()).suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                                        .executes(ctx -> runReset(ctx.getSource(), StringArgumentType.getString(ctx, "player"))))
                        )
                        .then(class_2170.method_9247("reset")
                                .then(class_2170.method_9244("player", StringArgumentType.word()).suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                                        .executes(ctx -> runReset(ctx.getSource(), StringArgumentType.getString(ctx, "player"))))
                        )
                        .then(class_2170.method_9247("xp")
                                .then(class_2170.method_9247("add")
                                        .then(class_2170.method_9244("player", StringArgumentType.word()).suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                                                .then(class_2170.method_9244("job", StringArgumentType.word()).suggests(SuggestionProviders.JOB_SUGGESTIONS)
                                                        .then(class_2170.method_9244("amount", LongArgumentType.longArg(0)).executes(ctx -> {
                                                            // Amount is a long argument with a minimum of 0, so
                                                            // Brigadier rejects negatives before this runs; 0
                                                            // still passes through to addXp.
                                                            String name = StringArgumentType.getString(ctx, "player");
                                                            // The job here is parsed before the amount is read,
                                                            // and its error omits the list of valid ids that the
                                                            // level branch prints.
                                                            JobType job = JobType.fromId(StringArgumentType.getString(ctx, "job"));
                                                            long amount = LongArgumentType.getLong(ctx, "amount");
                                                            // The job is checked before the player lookup, so a
                                                            // bad job on an unknown name reports the job.
                                                            if (job == null) {
                                                                ctx.getSource().method_9213(class_2561.method_43470("§cUnknown job."));
                                                                return 0;
                                                            }

                                                            MinecraftServer server = ctx.getSource().method_9211();
                                                            class_3222 target = server.method_3760().method_14566(name);
                                                            if (target == null) {
                                                                ctx.getSource().method_9213(class_2561.method_43470("§cPlayer not found: " + name));
                                                                return 0;
                                                            }

                                                            // Calls addXp, whereas the set branch below calls
                                                            // setXp. How XP maps to levels is left to
                                                            // JobManager, and this reply does not report any
                                                            // level change.
                                                            JobManager.addXp(target.method_5667(), job, amount);
                                                            ctx.getSource().method_9226(() -> class_2561.method_43470("§aAdded " + amount + " XP to " + name + "'s " + job.getId() + "."), true);
                                                            return 1;
                                                        })))))
                                .then(class_2170.method_9247("set")
                                        .then(class_2170.method_9244("player", StringArgumentType.word()).suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                                                .then(class_2170.method_9244("job", StringArgumentType.word()).suggests(SuggestionProviders.JOB_SUGGESTIONS)
                                                        .then(class_2170.method_9244("amount", LongArgumentType.longArg(0)).executes(ctx -> {
                                                            // Same argument handling as add, with the same 0
                                                            // minimum on amount.
                                                            String name = StringArgumentType.getString(ctx, "player");
                                                            JobType job = JobType.fromId(StringArgumentType.getString(ctx, "job"));
                                                            long amount = LongArgumentType.getLong(ctx, "amount");
                                                            if (job == null) {
                                                                ctx.getSource().method_9213(class_2561.method_43470("§cUnknown job."));
                                                                return 0;
                                                            }

                                                            MinecraftServer server = ctx.getSource().method_9211();
                                                            class_3222 target = server.method_3760().method_14566(name);
                                                            if (target == null) {
                                                                ctx.getSource().method_9213(class_2561.method_43470("§cPlayer not found: " + name));
                                                                return 0;
                                                            }

                                                            // The only differences from the add branch are this
                                                            // call to setXp and the reply text.
                                                            JobManager.setXp(target.method_5667(), job, amount);
                                                            ctx.getSource().method_9226(() -> class_2561.method_43470("§a" + name + "'s " + job.getId() + " XP set to " + amount + "."), true);
                                                            return 1;
                                                        }))))))
                        .then(class_2170.method_9247("max")
                                .then(class_2170.method_9244("player", StringArgumentType.word()).suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                                        .then(class_2170.method_9244("job", StringArgumentType.word()).suggests(SuggestionProviders.JOB_SUGGESTIONS)
                                                .executes(ctx -> {
                                                    // max takes no level argument and skips parseLevel
                                                    // entirely.
                                                    String name = StringArgumentType.getString(ctx, "player");
                                                    JobType job = JobType.fromId(StringArgumentType.getString(ctx, "job"));
                                                    if (job == null) {
                                                        ctx.getSource().method_9213(class_2561.method_43470("§cUnknown job."));
                                                        return 0;
                                                    }

                                                    MinecraftServer server = ctx.getSource().method_9211();
                                                    class_3222 target = server.method_3760().method_14566(name);
                                                    if (target == null) {
                                                        ctx.getSource().method_9213(class_2561.method_43470("§cPlayer not found: " + name));
                                                        return 0;
                                                    }

                                                    // Sets level 10 through the same setLevel call the
                                                    // level branch uses. The reply hardcodes X (10)
                                                    // instead of calling levelToRoman, so it must be
                                                    // kept in step if the maximum changes.
                                                    JobManager.setLevel(target.method_5667(), job, 10);
                                                    ctx.getSource().method_9226(() -> class_2561.method_43470("§a" + name + "'s " + job.getId() + " set to level X (10)."), true);
                                                    return 1;
                                                }))))
                        .then(class_2170.method_9247("test")
                                .then(class_2170.method_9247("apply")
                                        .then(class_2170.method_9244("player", StringArgumentType.word()).suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                                                .executes(ctx -> {
                                                    // The test branches share the player lookup but take
                                                    // no job argument, so no JobType validation happens
                                                    // here.
                                                    String name = StringArgumentType.getString(ctx, "player");
                                                    MinecraftServer server = ctx.getSource().method_9211();
                                                    class_3222 target = server.method_3760().method_14566(name);
                                                    if (target == null) {
                                                        ctx.getSource().method_9213(class_2561.method_43470("§cPlayer not found: " + name));
                                                        return 0;
                                                    }

                                                    // The command itself changes no job data; it only
                                                    // asks PerkManager to apply whatever the target's
                                                    // current tiers grant.
                                                    PerkManager.applyCurrentTierEffects(target);
                                                    ctx.getSource().method_9226(() -> class_2561.method_43470("§aApplied current tier effects to " + name + "."), true);
                                                    return 1;
                                                }))
                                )
                                .then(class_2170.method_9247("perk")
                                        .then(class_2170.method_9244("player", StringArgumentType.word()).suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                                                .then(class_2170.method_9244("perkId", StringArgumentType.word()).suggests(SuggestionProviders.PERK_SUGGESTIONS)
                                                        .executes(ctx -> {
                                                            // perkId is a single word, so ids with spaces cannot
                                                            // be passed.
                                                            String name = StringArgumentType.getString(ctx, "player");
                                                            String perkId = StringArgumentType.getString(ctx, "perkId");
                                                            MinecraftServer server = ctx.getSource().method_9211();
                                                            class_3222 target = server.method_3760().method_14566(name);
                                                            if (target == null) {
                                                                ctx.getSource().method_9213(class_2561.method_43470("§cPlayer not found: " + name));
                                                                return 0;
                                                            }

                                                            // Any validation of perkId is left to applyPerk.
                                                            // PERK_SUGGESTIONS only proposes completions, and
                                                            // the success reply is sent whatever applyPerk did.
                                                            PerkManager.applyPerk(target, perkId);
                                                            ctx.getSource().method_9226(() -> class_2561.method_43470("§aApplied perk " + perkId + " to " + name + "."), true);
                                                            return 1;
                                                        })))
                                )
                                .then(class_2170.method_9247("dump")
                                        .then(class_2170.method_9244("player", StringArgumentType.word()).suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                                                .executes(ctx -> {
                                                    String name = StringArgumentType.getString(ctx, "player");
                                                    MinecraftServer server = ctx.getSource().method_9211();
                                                    class_3222 target = server.method_3760().method_14566(name);
                                                    if (target == null) {
                                                        ctx.getSource().method_9213(class_2561.method_43470("§cPlayer not found: " + name));
                                                        return 0;
                                                    }

                                                    // The UUID is read once and reused for every
                                                    // JobManager query below, so all the dumped figures
                                                    // describe the same record.
                                                    UUID uuid = target.method_5667();
                                                    // data.track is called without a null check, so
                                                    // getData must return a record for every online
                                                    // UUID, including one with no job history.
                                                    JobData data = JobManager.getData(uuid);
                                                    // A null effective job is shown as Wanderer, the
                                                    // same state runReset announces after a reset.
                                                    JobType effective = JobManager.getEffectiveJob(uuid);
                                                    ctx.getSource().method_9226(() -> class_2561.method_43470("§e" + name + " §7| Effective job: §f" + (effective != null ? effective.getId() : "Wanderer")), true);

                                                    // Prints one line per JobType constant, in the order
                                                    // values() returns them, using track(j) to fetch
                                                    // that job's progress.
                                                    for (JobType j : JobType.values()) {
                                                        JobProgress p = data.track(j);
                                                        // roman is computed outside the lambda so the
                                                        // supplier captures a finished string; j and p are
                                                        // effectively final in each loop pass, which the
                                                        // lambda capture requires.
                                                        String roman = JobDisplayHelper.levelToRoman(p.getLevel());
                                                        ctx.getSource().method_9226(() -> class_2561.method_43470("§7" + j.getId() + " §7| Level: §f" + roman + " (§7" + p.getLevel() + "§7) §7| XP: §f" + p.getXp()), true);
                                                    }

                                                    // Stats are probed with fixed sample inputs: stone
                                                    // for the sell multiplier and the bulk bonus, a
                                                    // batch of 64, and raw iron for autosmelt. The
                                                    // numbers therefore describe those items, not every
                                                    // item the player sells. The server's registry
                                                    // access from method_30611 is passed along.
                                                    double mult = JobManager.getSellMultiplier("minecraft:stone", uuid, server.method_30611());
                                                    // The tax reduction is scaled by 100 for a percent
                                                    // display and printed with %.1f, so 0.125 shows as
                                                    // 12.5%; the multiplier uses %.2f, so 1.5 shows as
                                                    // 1.50.
                                                    double taxRed = JobManager.getTaxReduction(uuid) * 100.0;
                                                    ctx.getSource().method_9226(() -> class_2561.method_43470("§7Sell mult: §f" + String.format("%.2f", mult) + " §7| Tax reduction: §f" + String.format("%.1f", taxRed) + "%"), true);
                                                    // The extra-unit chance is scaled by 100 like the
                                                    // tax reduction, while bulk, rare and autosmelt are
                                                    // printed exactly as returned. The doubles are
                                                    // concatenated with no format applied, so they are
                                                    // not rounded.
                                                    ctx.getSource().method_9226(() -> class_2561.method_43470("§7Bulk/extra/rare/autosmelt: §f" +
                                                            JobManager.getBulkBonusPercent(uuid, "minecraft:stone", 64) + "% / " +
                                                            (JobManager.getExtraUnitChance(uuid) * 100.0) + "% / " +
                                                            JobManager.getRareValueBonusPercent(uuid) + "% / " +
                                                            JobManager.getAutoSmeltBonusPercent(uuid, "minecraft:raw_iron") + "%"), true);
                                                    // Returns 1 after sending at least five lines: the
                                                    // header, one per job, and the two stat lines.
                                                    return 1;
                                                })))
                        )
                )
                .then(class_2170.method_9247("economy")
                        .then(class_2170.method_9247("name")
                                .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            // greedyString consumes the rest of the input, so a
                                            // name can contain spaces; "/veco economy name Gold
                                            // Crown Bank" stores all three words.
                                            String name = StringArgumentType.getString(ctx, "name");
                                            EconomyDisplayConfig.setEconomyName(name);
                                            ctx.getSource().method_9226(() -> class_2561.method_43470("§aEconomy name set to: §f" + name), true);
                                            return 1;
                                        })))
                        .then(class_2170.method_9247("currency")
                                .then(class_2170.method_9244("currency", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            String currency = StringArgumentType.getString(ctx, "currency");
                                            // The currency set here is what /balance and /withdraw
                                            // append to amounts, since both read getCurrencyName.
                                            EconomyDisplayConfig.setCurrencyName(currency);
                                            ctx.getSource().method_9226(() -> class_2561.method_43470("§aCurrency set to: §f" + currency), true);
                                            return 1;
                                        })))
                        .then(class_2170.method_9247("show").executes(ctx -> {
                            // Reads back both values and changes nothing.
                            ctx.getSource().method_9226(() -> class_2561.method_43470("§eEconomy name: §f" + EconomyDisplayConfig.getEconomyName() + " §7| Currency: §f" + EconomyDisplayConfig.getCurrencyName()), true);
                            return 1;
                        }))
                )
        );
    }

    /**
     * Shared by clear and reset, which build identical subtrees. Like the other branches it needs
     * the typed name to resolve through the server's player list, and it returns 0 when it does
     * not.
     */
    private static int runReset(class_2168 source, String name) {
        MinecraftServer server = source.method_9211();
        class_3222 target = server.method_3760().method_14566(name);
        if (target == null) {
            source.method_9213(class_2561.method_43470("§cPlayer not found: " + name));
            return 0;
        }

        // The whole record for this UUID is reset in one call; no job argument is taken.
        JobManager.reset(target.method_5667());
        // This text states the post-reset state (Wanderer, levels 1, 0 XP) without reading it
        // back, so it must be kept in step with JobManager.reset.
        source.method_9226(() -> class_2561.method_43470("§a" + name + " jobs fully reset (Wanderer, all levels 1, 0 XP)."), true);
        return 1;
    }
}
