package net.melvoro.veconomie.bounty;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.melvoro.veconomie.ConsoleRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Bounties through the console: /bounty, kills through LivingEntity.onDeath, admin settings, the bounty board. */
class BountyTest {
    @TempDir Path dir;

    private static final String CARL = "4c774fe1-d8fa-3d9c-b834-984c5ca731bb";

    @Test
    void addListAndClaimABountyWithTheClaimOverlay() throws Exception {
        Path world = dir.resolve("world");
        String out = ConsoleRun.run(world, "join Alice op", "join Bob", "join Carl", "as Alice",
                "/bounty", "/vcoinsadmin give Alice 1000",
                "/bounty add Bob 100", "/bounty add Carl 300", "/bounty add Nobody 10", "/bounty add Bob 5000",
                "/bounty", "/balance",
                "as Carl", "kill player Bob", "screen", "/balance", "/bounty", "/bounty add 40");
        assertTrue(out.contains("[Alice] There are no active bounties."), out);
        assertTrue(out.contains("[Alice] Bounty on Bob increased by 100,00."), out);
        assertTrue(out.contains("[Bob] Alice put a bounty of 100,00 on you!"), out);
        assertTrue(out.contains("[Alice] Player not found."), out);
        assertTrue(out.contains("[Alice] You don't have enough money for this bounty."), out);
        assertTrue(out.contains("[Alice] §eCarl §7: §a300,00 Vc\n[Alice] §eBob §7: §a100,00 Vc"), out); // highest first
        assertTrue(out.contains("[Alice] §6You have §e600,00 Vc"), out);
        // Bob had a bounty: Carl claims it, his own bounty is not raised
        assertTrue(out.contains("[Carl] §aYou claimed the bounty of §e100,00 Vc §a!"), out);
        assertTrue(out.contains("  Bounty claimed: 100,00 Vc"), out); // overlay drawn by Carl's client
        assertTrue(out.contains("[Carl] §6You have §e100,00 Vc"), out);
        assertTrue(out.contains("[Carl] §eCarl §7: §a300,00 Vc"), out);
        assertFalse(out.contains("[Carl] §eBob"), out);
        assertTrue(out.contains("[Carl] You added 40,00 to your own bounty."), out); // a lone number is the amount
        assertFalse(out.contains("(player kill)"), out);
        String saved = Files.readString(world.resolve("veconomie/bounties.json"));
        assertTrue(saved.contains("\"" + CARL + "\": 340") && !saved.contains(",\n"), saved);
    }

    /** The stand-in LivingEntity.onDeath only marks the entity dead: every gain here comes from LivingEntityDeathMixin woven into it. */
    @Test
    void killsWithoutBountyRaiseTheKillersBountyThroughTheDeathMixin() throws Exception {
        String out = ConsoleRun.run(dir.resolve("world"), "join Alice op", "join Bob", "join Carl",
                "/vcoinsadmin give Bob 1000", "as Carl",
                "kill cow", "kill zombie 2", "kill player Alice", "/bounty", "kill player Bob", "/bounty");
        assertTrue(out.contains("[Carl] §cYour bounty increased by §e25,00 Vc §c(passive mob kill)."), out);
        assertTrue(out.contains("[Carl] §eCarl §7: §a25,00 Vc"), out); // zombies and a penniless player: nothing
        assertTrue(out.contains("[Carl] §cYour bounty increased by §e100,00 Vc §c(player kill)."), out); // 10 % of 1000
        assertTrue(out.contains("[Carl] §eCarl §7: §a125,00 Vc"), out);
        assertFalse(out.contains("You claimed"), out);
    }

    @Test
    void adminSettingsNeedPermissionDriveTheKillsAndSurviveARestart() throws Exception {
        Path world = dir.resolve("world");
        String out = ConsoleRun.run(world, "join Alice op", "join Bob", "as Bob",
                "/bounty toggle", "/bounty setmob cow 5", "/bounty removemob cow",
                "as Alice", "/bounty setpercent 50", "/bounty setmobdefault 7", "/bounty setmob cow 40",
                "/bounty setmob zombie 30", "/bounty removemob zombie", "/bounty removemob sheep",
                "kill cow", "kill pig", "kill zombie", "/vcoinsadmin give Bob 100", "kill player Bob", "/bounty",
                "/bounty toggle", "/bounty", "/bounty add Bob 1", "kill cow", "as Bob", "kill player Alice", "/balance");
        assertTrue(out.contains("[Bob] Incorrect argument for command"), out);
        assertFalse(out.contains("[Bob] Bounties disabled.") || out.contains("[Bob] Bounty for killing"), out);
        assertTrue(out.contains("[Alice] Player kill bounty set to 50.0 percent of the victim's balance."), out);
        assertTrue(out.contains("[Alice] Bounty for killing a non-hostile mob set to 7,00."), out);
        assertTrue(out.contains("[Alice] Bounty for killing minecraft:cow set to 40,00."), out);
        assertTrue(out.contains("[Alice] minecraft:zombie no longer has a bounty of its own."), out);
        assertTrue(out.contains("[Alice] This mob has no bounty of its own."), out);
        // override before the default; a monster without override gives nothing
        assertTrue(out.contains("[Alice] §eAlice §7: §a97,00 Vc"), out); // 40 + 7 + 0 + 50
        assertTrue(out.contains("[Alice] Bounties disabled."), out);
        assertTrue(out.contains("[Alice] Bounties are disabled.\n"), out);
        assertTrue(out.contains("> /bounty add Bob 1\n[Alice] Bounties are disabled."), out);
        assertFalse(out.substring(out.indexOf("[Alice] Bounties disabled.")).contains("increased"), out);
        assertTrue(out.contains("[Bob] §6You have §e100,00 Vc"), out); // no claim while disabled

        String again = ConsoleRun.run(world, "join Alice op", "/bounty", "/bounty toggle", "/bounty",
                "kill pig", "kill cow", "/bounty");
        assertTrue(again.contains("[Alice] Bounties are disabled."), again);
        assertTrue(again.contains("[Alice] §eAlice §7: §a97,00 Vc"), again);
        assertTrue(again.contains("[Alice] §eAlice §7: §a144,00 Vc"), again); // 97 + 7 + 40
        String config = Files.readString(world.resolve("veconomie/bounty_config.json"));
        assertTrue(config.contains("\"playerKillBountyPercent\": 0.5") && config.contains("\"minecraft:cow\": 40")
                && !config.contains("zombie") && config.contains("\"bountyEnabled\": true"), config);
    }

    @Test
    void bountyBoardFromTheHubShowsTheSixHighestTheRulesAndGoesBack() throws Exception {
        java.util.List<String> lines = new java.util.ArrayList<>(java.util.List.of("join Alice op", "/vcoinsadmin give Alice 1000"));
        for (int i = 1; i <= 7; i++) {
            lines.addAll(java.util.List.of("join P" + i, "as Alice", "/bounty add P" + i + " " + i * 10));
        }
        lines.addAll(java.util.List.of("key O", "click 3", "screen", "press How it works", "screen", "press Back", "screen"));
        String out = ConsoleRun.run(dir.resolve("world"), lines.toArray(String[]::new));
        String board = out.substring(out.indexOf("screen BountyInfoScreen: Bounty board"), out.indexOf("> press How it works"));
        assertTrue(board.contains("  1\n  [item minecraft:skeleton_skull]\n  P7\n  70,00 Vc"), board);
        assertTrue(board.contains("  6\n  [item minecraft:skeleton_skull]\n  P2\n  20,00 Vc"), board);
        assertFalse(board.contains("P1"), board);
        String help = out.substring(out.indexOf("> press How it works"), out.indexOf("> press Back"));
        assertTrue(help.contains("Killing a player without a bounty adds 10.0%"), help);
        assertFalse(help.contains("P7"), help);
        assertTrue(out.substring(out.indexOf("> press Back")).contains("screen VEconomyHubScreen"), out);
    }
}
