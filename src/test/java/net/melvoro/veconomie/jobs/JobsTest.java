/*
 * Drives the mod's job system through ConsoleRun.run. That call plays a script of player actions
 * and commands against a world folder and returns the printed transcript, in which each command is
 * echoed after "> " and chat lines name their receiver in brackets. Each test asserts on
 * substrings of that transcript. Where persistence matters, tests also check the JSON files
 * written under the world's veconomie folder. Several tests call run twice on one folder, so the
 * second script sees only what the first one saved, and others write files before the first run to
 * exercise loading.
 */
package net.melvoro.veconomie.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.melvoro.veconomie.ConsoleRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The job system through the console: counters from game events, level-ups, perks, weapon mastery, admin commands,
 *  custom jobs, monopoly mode, the job screens and the v1 save migration. */
class JobsTest {
    /**
     * JUnit injects a new empty directory for every test method, so a test sees saved files only
     * if it wrote them into this folder itself.
     */
    @TempDir Path dir;

    /**
     * Key of Alice's record in jobs.json; both the save check and the migration seed rely on the
     * scripted player Alice being stored under exactly this string.
     */
    private static final String ALICE = "10920508-d5d8-3eed-93d2-92f193afe7d7";

    @Test
    void gameEventsCountOnlyWhileEnabledAndSurviveARestart() throws Exception {
        Path world = dir.resolve("world");
        // Events before "/jobs enable" must not count. After it, the stone adds one mined block,
        // and the iron and deepslate coal ores add two ores; neither the ores, the wheat nor the
        // log add a mined block. The wheat adds one crop, and two breedings, twelve steps and two
        // zombie kills count. The cow, the player kill and the third trade add nothing, since two
        // emeralds pay for only two trades.
        String out = ConsoleRun.run(world, "join Alice op", "join Bob", "as Alice",
                "setblock 0 64 0 stone", "break 0 64 0", "breed cow", "kill zombie", "/jobs progress Alice miner",
                "/jobs enable",
                "setblock 0 64 0 stone", "break 0 64 0", "setblock 1 64 0 iron_ore", "break 1 64 0",
                "setblock 2 64 0 deepslate_coal_ore", "break 2 64 0", "setblock 3 64 0 wheat", "break 3 64 0",
                "setblock 4 64 0 oak_log", "break 4 64 0",
                "breed cow", "breed sheep", "tick 5", "walk 12", "kill zombie 2", "kill cow", "kill player Bob",
                "give emerald 2", "trade", "trade", "trade");
        assertTrue(out.contains("[Alice] §7blocksMined: §f0 §7| oresMined: §f0"), out); // disabled: nothing counted
        assertTrue(out.contains("[Console] no emerald to pay the villager"), out);
        // jobs.json exists once the first run ends, and Alice's entry is keyed by her UUID.
        String saved = Files.readString(world.resolve("veconomie/jobs.json"));
        assertTrue(saved.contains(ALICE), saved);

        // A fresh run on the same world, so the counters and the enabled flag printed here can
        // only come from what the first run saved.
        out = ConsoleRun.run(world, "join Alice op", "/jobs progress Alice miner", "/jobs progress Alice farmer",
                "/jobs progress Alice adventurer", "/jobs progress Alice merchant", "/jobs status");
        assertTrue(out.contains("[Alice] §7blocksMined: §f1 §7| oresMined: §f2"), out);
        assertTrue(out.contains("[Alice] §7cropsHarvested: §f1 §7| animalsBred: §f2"), out);
        assertTrue(out.contains("[Alice] §7steps: §f12 §7| hostilesKilled: §f2"), out); // no cow, no player
        assertTrue(out.contains("[Alice] §7villagerTrades: §f2"), out);
        assertTrue(out.contains("[Alice] §eJobs: §aenabled §7| Monopoly: §coff"), out);
    }

    /** Tier N needs every mission of index N in job_missions.json (miner II: 800 blocks and 40 ores). */
    @Test
    void meetingATiersMissionsLevelsUpWithRankSoundPrefixAndOverlay() throws Exception {
        // Miner starts at 799 blocks and 39 ores, so the next stone break reaches 800 blocks while
        // the ore mission stays one short; the iron ore break then brings ores to 40 and completes
        // tier II. Farmer starts at 1200 crops and 19 breedings, one breeding away from its own
        // tier II.
        String out = ConsoleRun.run(dir.resolve("world"), "join Alice op", "/jobs enable",
                "/jobs add minedBlocks Alice 799", "/jobs add ores Alice 39",
                "setblock 0 64 0 stone", "break 0 64 0", "/jobs progress Alice miner", "tab",
                "setblock 0 64 0 iron_ore", "break 0 64 0", "tab", "screen",
                "/jobs add crops Alice 1200", "/jobs add bred Alice 19", "breed cow", "/jobs progress Alice farmer");
        assertTrue(out.contains("[Alice] §eAlice §7| Job: §fminer §7| Tier: §fI\n[Alice] §7blocksMined: §f800 §7| oresMined: §f39"), out);
        assertTrue(out.contains("> tab\n  Alice\n"), out); // enabled after the join: no prefix yet
        // The unlock message and the pickup sound follow the single ore break that brought ores to
        // 40.
        assertTrue(out.contains("[Alice] §aNew rank unlocked: Novice Miner !\n[Alice] (sound) minecraft:entity.experience_orb.pickup"), out);
        assertTrue(out.contains("  §7[Novice Miner] §rAlice"), out);
        assertTrue(out.contains("  Novice Miner\nfloating item: minecraft:stone_pickaxe"), out); // the packet's effect on the client
        assertTrue(out.contains("[Alice] §aNew rank unlocked: Novice Farmer !"), out); // breeding completes the farmer's tier
        assertTrue(out.contains("[Alice] §eAlice §7| Job: §ffarmer §7| Tier: §fII"), out);
    }

    @Test
    void perksFollowTheEffectiveJob() throws Exception {
        // Miner level 2 gives a haste burst on each broken block, and while the iron pickaxe is
        // held it gives haste and night vision. "hold 8" puts the pickaxe away, so after 400 ticks
        // both have run out. The later blocks switch jobs with clear and level, then compare sale
        // prices and dumps. "/jobs disable" comes last, so the last sale shows the plain price.
        String out = ConsoleRun.run(dir.resolve("world"), "join Alice op", "/jobs enable",
                "/jobs level Alice miner 2", "setblock 0 64 0 stone", "break 0 64 0", "effects",
                "give iron_pickaxe", "tick 20", "effects", "hold 8", "tick 400", "effects", "hold 0",
                "give sponge 10", "/exchange sponge 1",
                "/jobs max Alice miner", "/jobs test dump Alice",
                "/jobs clear Alice", "/jobs level Alice adventurer 2", "/jobs test dump Alice", "/exchange sponge 1",
                "kill zombie", "effects",
                "/jobs clear Alice", "/jobs level Alice merchant 9", "give emerald 1", "trade", "/balance",
                "/jobs test apply Alice", "/jobs disable", "/exchange sponge 1");
        // Nothing follows the haste line before the next prompt, so breaking a block alone does
        // not give night vision.
        assertTrue(out.contains("> effects\n  effect minecraft:haste x1 120 ticks\n>"), out); // the 6 s burst on breaking
        assertTrue(out.contains("  effect minecraft:haste x1 400 ticks\n  effect minecraft:night_vision x1 400 ticks"), out);
        assertTrue(out.contains("> tick 400\n> effects\n> hold 0"), out); // the pickaxe put away: both wore off
        // Worked through: 140 × 0.97 = 135.8, then × 1.10 = 149.38, shown with a comma decimal as
        // 149,00.
        assertTrue(out.contains("[Alice] §aYou sell 1,00 §fSponge §afor §e149,00 Vc"), out); // 140 * (1 - 5 % + 2 % tax) * 1.10
        // These values come from the dump after "/jobs max Alice miner", not from level 2.
        assertTrue(out.contains("[Alice] §7Sell mult (stone): §f1.29 §7| Tax reduction: §f18.0%"), out);
        // adventurer: 0.5 base, the level II perk reduces the penalty by 0.05
        assertTrue(out.contains("[Alice] §7Sell mult (stone): §f0.55 §7| Tax reduction: §f0.0%"), out);
        // Matches the adventurer's 0.55 applied to the plain price of 133 seen at the end: 133 ×
        // 0.55 = 73.15, shown as 73,00.
        assertTrue(out.contains("[Alice] §aYou sell 1,00 §fSponge §afor §e73,00 Vc"), out);
        assertTrue(out.contains("  effect minecraft:speed x1 120 ticks"), out); // burst on a kill
        assertTrue(out.contains("[Alice] §a+2 §7(cashback marchand)"), out); // 10 % of one emerald at 16
        assertTrue(out.contains("[Alice] §6You have §e224,00 Vc"), out); // 149 + 73 + 2
        assertTrue(out.contains("[Alice] §7Merchant has no potion effect"), out);
        assertTrue(out.contains("[Alice] §aYou sell 1,00 §fSponge §afor §e133,00 Vc"), out); // disabled: plain price
    }

    @Test
    void weaponMasteryAddsDamageFrom25KillsForTheHeldWeaponType() throws Exception {
        Path world = dir.resolve("world");
        // Slot 0 holds the sword and slot 1 the axe, and kills are counted per weapon type of the
        // held item. Twenty-four zombies leave the sword one short of 25, and the skeleton makes
        // it 25, only then adding the bonus. Switching to the axe, which has no kills, removes the
        // bonus, and the last two zombie kills credit the axe and the trident.
        String out = ConsoleRun.run(world, "join Alice op", "give diamond_sword", "give iron_axe", "hold 0",
                "kill zombie 24", "kill cow 3", "tick 20", "effects", "kill skeleton", "tick 20", "effects",
                "hold 1", "tick 20", "effects", "kill zombie", "give trident", "hold 2", "kill zombie");
        // The next prompt directly follows "effects", so no modifier exists at 24 kills.
        assertTrue(out.contains("> effects\n> kill skeleton"), out); // 24 kills, the cows don't count
        assertTrue(out.contains("  modifier minecraft:generic.attack_damage veconomie:weapon_mastery_bonus +0.5"), out);
        assertTrue(out.contains("> hold 1\n> tick 20\n> effects\n> kill zombie"), out); // the axe has no kills: removed
        String saved = Files.readString(world.resolve("veconomie/jobs.json"));
        // As saved, the 24 zombies plus the skeleton give the sword 25, while the cows added
        // nothing.
        assertTrue(saved.contains("\"sword\": 25") && saved.contains("\"axe\": 1") && saved.contains("\"trident\": 1"), saved);
    }

    @Test
    void aReconnectIsNoWalkTheFarmersRegenerationHealsAndABrokenConfigStarts() throws Exception {
        // Alice walks 30 steps, then leaves and rejoins, which moves her, and the ticks after the
        // rejoin must not count that move. Farmer level 6 with an iron hoe held then gives
        // regeneration.
        String out = ConsoleRun.run(dir.resolve("world"), "join Alice op", "/jobs enable", "tick 5", "walk 30",
                "leave Alice", "join Alice op", "tick 5", "/jobs progress Alice adventurer",
                "/jobs level Alice farmer 6", "give iron_hoe", "tick 20", "effects");
        assertTrue(out.contains("[Alice] §7steps: §f30 §7|"), out); // the jump back to the spawn is no walk
        assertTrue(out.contains("  effect minecraft:regeneration x1 50 ticks"), out); // heals at 50, re-applied each second

        Path other = dir.resolve("other");
        Files.createDirectories(other.resolve("veconomie"));
        // The file ends after its first member, so it is not valid JSON even though that member
        // asks for jobs to be enabled.
        Files.writeString(other.resolve("veconomie/jobs_config.json"), "{\"jobs_enabled\": true,");
        out = ConsoleRun.run(other, "join Alice op", "/jobs status");
        // The run still starts, and it falls back to jobs disabled instead of the true written in
        // the unparsable file.
        assertTrue(out.contains("[Alice] §eJobs: §cdisabled"), out);
    }

    @Test
    void adminCommandsAndTheirErrorPaths() throws Exception {
        Path world = dir.resolve("world");
        // Bob has no op, so neither command root is known to him. Alice then takes each admin
        // subcommand through its success and error paths: Roman or numeric levels, an out-of-range
        // level, unknown job, player, counter type and tier, and negative XP. The "/veco jobs"
        // prefix reaches the same commands.
        String out = ConsoleRun.run(world, "join Alice op", "join Bob", "as Bob", "/jobs status", "/veco jobs status",
                "as Alice", "/jobs enable", "/jobs monopoly on", "/jobs status", "/jobs monopoly off", "/jobs reload",
                "/jobs level Alice miner V", "/jobs level Alice miner 11", "/jobs level Alice nojob 3", "/jobs level Nobody miner 3",
                "/jobs tier Bob farmer III", "/jobs xp add Alice farmer 250", "/jobs xp add Alice farmer -5",
                "/jobs xp set Bob farmer 50", "/jobs max Alice adventurer", "/jobs max Nobody miner",
                "/jobs test perk Alice haste2", "/jobs test perk Nobody haste2", "effects",
                "/jobs add ores Alice 5", "/jobs add bogus Alice 5", "/jobs simulate Alice merchant tier 4",
                "/jobs simulate Alice merchant tier 12", "/jobs progress Alice merchant", "/jobs test dump Alice",
                "/jobs resetProgress Alice adventurer", "/jobs resetProgress Alice nojob", "/jobs test dump Alice",
                "/jobs clear Bob", "/jobs reset Nobody", "tab",
                "/veco jobs level Alice miner 4", "/veco jobs level Alice miner 0", "/veco jobs xp set Alice miner 10",
                "/veco jobs xp add Alice nojob 10", "/veco jobs max Nobody miner", "/veco jobs test dump Alice",
                "/veco jobs disable", "/veco jobs status");
        assertTrue(out.contains("> /jobs status\n[Bob] Unknown or incomplete command"), out);
        assertTrue(out.contains("> /veco jobs status\n[Bob] Unknown or incomplete command"), out);
        assertTrue(out.contains("[Alice] §eJobs: §aenabled §7| Monopoly: §aon"), out);
        // Both the Roman form and the number are echoed, and the argument accepts either form, as
        // the later error text states.
        assertTrue(out.contains("[Alice] §aAlice's miner level set to V (5)."), out);
        assertTrue(out.contains("[Alice] §cInvalid level. Use I..X or 1..10"), out);
        assertTrue(out.contains("[Alice] §cUnknown job: nojob. Use: miner, farmer, adventurer, merchant"), out);
        assertTrue(out.contains("[Alice] §cPlayer not found: Nobody"), out);
        assertTrue(out.contains("[Alice] §aBob's farmer level set to III (3)."), out);
        // Negative XP is rejected by the numeric argument's minimum of 0, and this text is the
        // argument parser's own, not a job message.
        assertTrue(out.contains("[Alice] Long must not be less than 0, found -5"), out);
        assertTrue(out.contains("  effect minecraft:haste x2 2400 ticks"), out); // two minutes
        assertTrue(out.contains("[Alice] §cUnknown type. Use: minedBlocks, ores, crops, bred, steps, kills"), out);
        assertTrue(out.contains("[Alice] §cInvalid tier. Use I..X or 1..10"), out);
        assertTrue(out.contains("[Alice] §7villagerTrades: §f180"), out); // simulate fills the tier IV missions (index 4)
        // XP sets the level: 250 XP is level III; adventurer max is the effective job
        assertTrue(out.contains("[Alice] §eAlice §7| Effective job: §fadventurer"), out);
        // The 250 XP added to farmer shows as level III, so XP, not a separate level value, sets
        // the level.
        assertTrue(out.contains("[Alice] §7farmer §7| Level: §fIII (§73§7) §7| XP: §f250"), out);
        assertTrue(out.contains("[Alice] §eAlice §7| Effective job: §fminer"), out); // after the adventurer reset
        assertTrue(out.contains("[Alice] §aBob jobs fully reset (Wanderer, all levels 1, 0 XP)."), out);
        assertTrue(out.contains("  §7[Wanderer] §rBob"), out);
        assertTrue(out.contains("[Alice] §aAlice's miner level set to IV (4)."), out);
        // Setting 10 XP takes the miner from IV, set two commands before, back to I.
        assertTrue(out.contains("[Alice] §7miner §7| Level: §fI (§71§7) §7| XP: §f10"), out); // xp set recomputes the level
        assertTrue(out.contains("[Alice] §cUnknown job."), out);
        assertTrue(out.contains("[Alice] §eJobs: §cdisabled §7| Monopoly: §coff"), out);
        // Disabling through the alias is written to jobs_config.json, so the setting outlives the
        // run.
        assertTrue(Files.readString(world.resolve("veconomie/jobs_config.json")).contains("\"jobs_enabled\": false"));
    }

    @Test
    void aCustomJobLevelsByXpFromSellingItsItems() throws Exception {
        Path world = dir.resolve("world");
        // The id "Fisher" is stored as "fisher", so a later create with "fisher" counts as a
        // duplicate, and "b" is the colour digit that later tints the title prefix. Selling 50
        // sponges gives 50 XP, and another 60 make 110, past the 100 needed for level II.
        String out = ConsoleRun.run(world, "join Alice op", "/jobs enable",
                "/jobs create Fisher sponge b Fisher Man", "/jobs create fisher sponge b Dup",
                "/jobs create fisher2 notanitem b X", "/jobs create fisher2 sponge z X",
                "/jobs additem fisher wet_sponge", "/jobs additem fisher sponge", "/jobs removeitem fisher wet_sponge",
                "/jobs removeitem fisher wet_sponge", "/jobs additem nojob sponge",
                "give sponge 64", "give sponge 64", "/exchange sponge 50",
                "key O", "click 4", "click 12", "menu", "close", "/exchange sponge 60", "tab");
        assertTrue(out.contains("[Alice] §aCreated job 'fisher' (Fisher Man). Assign items with /jobs additem fisher <item>."), out);
        assertTrue(out.contains("[Alice] §cA job with id 'fisher' already exists."), out);
        assertTrue(out.contains("[Alice] §cUnknown item: minecraft:notanitem"), out);
        assertTrue(out.contains("[Alice] §cInvalid color: use a single hex digit 0-9 or a-f (e.g. 6 for gold)."), out);
        assertTrue(out.contains("[Alice] §aRemoved minecraft:wet_sponge from fisher's item catalog."), out);
        assertTrue(out.contains("[Alice] §eminecraft:wet_sponge was not in fisher's item catalog."), out);
        assertTrue(out.contains("[Alice] §cUnknown job: nojob. Use: miner, farmer, adventurer, merchant, fisher"), out);
        // Shown in the screen opened by key O, after the first 50 sponges were sold.
        assertTrue(out.contains("      | §7XP: §e50§7/§a100"), out); // level II needs 100 XP, as the progress screen says
        assertTrue(out.contains("[Alice] §aNew rank unlocked: Novice Fisher Man !"), out);
        assertTrue(out.contains("  §b[Novice Fisher Man] §rAlice"), out);

        // In the second run, the list marks fisher as custom and its 110 XP comes back from the
        // save; 99999 XP still stops at level X.
        out = ConsoleRun.run(world, "join Alice op", "/jobs list", "/jobs test dump Alice",
                "/jobs xp set Alice fisher 99999", "/jobs test dump Alice");
        assertTrue(out.contains("[Alice] §7- §ffisher §7(Fisher Man) §d[custom]"), out);
        assertTrue(out.contains("[Alice] §7fisher §7| Level: §fII (§72§7) §7| XP: §f110"), out);
        assertTrue(out.contains("[Alice] §7fisher §7| Level: §fX (§710§7) §7| XP: §f99999"), out);
        // Custom job definitions are saved in a file of their own, with their icon item id.
        assertTrue(Files.readString(world.resolve("veconomie/custom_jobs.json")).contains("\"iconItemId\": \"minecraft:sponge\""));
    }

    @Test
    void monopolyModeLimitsSalesToTheJobsItems() throws Exception {
        // With monopoly on and no job level yet, buying stone is refused but selling wheat is
        // allowed. As a miner, selling wheat is refused for one item and for "all", while stone,
        // sponge and buying wheat are allowed. With monopoly off, wheat sells again.
        String out = ConsoleRun.run(dir.resolve("world"), "join Alice op", "/jobs enable", "/jobs monopoly on",
                "give wheat 10", "give stone 10", "give sponge 10",
                "/withdraw stone 1", "/exchange wheat 1",
                "/jobs level Alice miner 2", "/exchange wheat 1", "/exchange wheat all", "/exchange stone 1",
                "/exchange sponge 1", "/withdraw wheat 1", "/jobs monopoly off", "/exchange wheat 2");
        assertTrue(out.contains("> /withdraw stone 1\n[Alice] Your job does not allow buying this item from the server."), out);
        assertTrue(out.contains("> /exchange wheat 1\n[Alice] §aYou sell 1,00 §fWheat"), out); // no job yet: anything
        assertTrue(out.contains("> /exchange wheat 1\n[Alice] §cYour job does not allow selling this item to the server."), out);
        assertTrue(out.contains("> /exchange wheat all\n[Alice] §cYour job does not allow selling this item to the server."), out);
        assertTrue(out.contains("> /exchange stone 1\n[Alice] §aYou sell"), out);
        assertTrue(out.contains("> /exchange sponge 1\n[Alice] §aYou sell"), out); // a base item
        assertTrue(out.contains("> /withdraw wheat 1\n[Alice] §aYou buy 1,00 §fWheat"), out);
        assertTrue(out.contains("> /exchange wheat 2\n[Alice] §aYou sell 2,00 §fWheat"), out);
    }

    /** The displayed title may differ from the effective job, which keeps deciding the perks. */
    @Test
    void jobScreensSetTheDisplayedTitle() throws Exception {
        // Miner level 3 stays the effective job while the screens pick farmer, which has only 5
        // crops, and set its title. The tab list must then show the farmer title while the dump
        // still reports miner, and two Back presses return to the hub screen.
        String out = ConsoleRun.run(dir.resolve("world"), "join Alice op", "/jobs enable",
                "/jobs level Alice miner 3", "/jobs add crops Alice 5", "tab",
                "key O", "click 4", "screen", "click 1", "press Tiers", "screen", "press Set as title", "menu", "tab",
                "/jobs test dump Alice", "press Back", "menu", "press Back", "screen");
        assertTrue(out.contains("screen JobSelectScreen: Jobs\n  [item minecraft:iron_pickaxe]\n  Miner\n  Level 3"), out);
        assertTrue(out.contains("  §7[Trained Miner] §rAlice"), out);
        assertTrue(out.contains("  II: 1200 crops harvested, 20 animals bred"), out);
        // The star marks farmer as the displayed title right after "Set as title" was pressed.
        assertTrue(out.contains("  5: minecraft:name_tag x1 \"Set as title\"\n      | §6★ Currently displayed title"), out);
        assertTrue(out.contains("  §a[Apprentice Farmer] §rAlice"), out);
        assertTrue(out.contains("[Alice] §eAlice §7| Effective job: §fminer"), out);
        assertTrue(out.contains("      | §bSpeed I\n      | §7Perks Lv 1: +5% price\n      | \n      | §6★ Currently displayed title"), out);
        assertTrue(out.contains("screen VEconomyHubScreen"), out);
    }

    @Test
    void v1SaveIsMigratedToPerJobTracksWithABackup() throws Exception {
        Path world = dir.resolve("world");
        Files.createDirectories(world.resolve("veconomie"));
        // A v1 save holds one job, level 23, XP 500 and flat counters for Alice, plus a second
        // record whose job id is unknown.
        Files.writeString(world.resolve("veconomie/jobs.json"), "{\"" + ALICE + "\": {\"job\": \"miner\", \"level\": 23,"
                + " \"xp\": 500, \"blocksMined\": 900, \"oresMined\": 50, \"steps\": 7},"
                + " \"00000000-0000-0000-0000-000000000002\": {\"job\": \"gone\", \"level\": 2}}");
        String out = ConsoleRun.run(world, "join Alice op", "/jobs progress Alice miner", "/jobs test dump Alice");
        assertTrue(out.contains("[Alice] §eAlice §7| Job: §fminer §7| Tier: §fV\n[Alice] §7blocksMined: §f900 §7| oresMined: §f50"), out);
        assertTrue(out.contains("[Alice] §7steps: §f7 §7| hostilesKilled: §f0"), out);
        // The old level 23 is not kept: the migrated miner track reports level V with the same 500
        // XP.
        assertTrue(out.contains("[Alice] §7miner §7| Level: §fV (§75§7) §7| XP: §f500"), out);
        // The backup keeps the v1 content as it was before migration.
        assertTrue(Files.readString(world.resolve("veconomie/jobs.json.bak")).contains("\"level\": 23"));
        String saved = Files.readString(world.resolve("veconomie/jobs.json"));
        // The rewritten file uses per-job tracks and no longer has a top-level job field.
        assertTrue(saved.contains("\"tracks\"") && !saved.contains("\"job\""), saved);
        // Searching from this record's position ties the adventurer match to the second record,
        // not to Alice's.
        int other = saved.indexOf("00000000-0000-0000-0000-000000000002");
        assertTrue(saved.indexOf("\"adventurer\": {\n        \"level\": 2", other) > 0, saved); // unknown job: adventurer
    }
}
