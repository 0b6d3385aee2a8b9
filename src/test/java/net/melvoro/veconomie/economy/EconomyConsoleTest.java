package net.melvoro.veconomie.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.TimeUnit;
import net.melvoro.veconomie.ConsoleRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The economy through the console: balances, payments, the server shop, prices, tax, pay-outs, API. */
class EconomyConsoleTest {
    @TempDir Path dir;

    private String file(Path world, String name) throws Exception {
        return Files.readString(world.resolve("veconomie").resolve(name)).replaceAll("\\s", "");
    }

    private static void has(String out, String... expected) {
        for (String e : expected) assertTrue(out.contains(e), "missing: " + e + "\n" + out);
    }

    @Test
    void balancesPaymentsAndGrantsPersistAcrossARestart() throws Exception {
        Path world = dir.resolve("world");
        String out = ConsoleRun.run(world, "join Alice op", "join Bob",
                "as Bob", "/vcoinsadmin give Bob 100",
                "as Alice", "/vcoinsadmin give Alice 100", "/vcoinsadmin give Bob 50", "/vcoinsadmin give Carl 5",
                "/pay Bob 30", "/pay Carl 5", "/pay Bob 71", "/pay Bob 0",
                "as Bob", "/pay Alice 10", "/balance", "/balance top");
        has(out, "[Bob] Unknown or incomplete command",
                "[Alice] §a100,00 Vc add to Alice", "[Bob] §eYou receive §a50,00 Vc §e from Mirelle :3.",
                "[Alice] §cPlayer not found.",
                "[Alice] §aYou send §e30,00 Vc §a to Bob", "[Bob] §aYou receive §e30,00 Vc §aby Alice",
                "[Alice] §cInsufficient balance.", "[Alice] Integer must not be less than 1, found 0",
                "[Bob] §6You have §e70,00 Vc",
                "[Bob] §e#1 §fAlice : §a80,00 Vc\n[Bob] §e#2 §fBob : §a70,00 Vc");
        assertFalse(out.contains("[Bob] §eYou receive §a100,00"), out);

        out = ConsoleRun.run(world, "join Bob", "join Alice", "/balance", "as Alice", "/balance", "leave Bob", "/balance top");
        has(out, "[Bob] §6You have §e70,00 Vc", "[Alice] §6You have §e80,00 Vc",
                "[Alice] §e#2 §f§7[ Offline: Player] : §a70,00 Vc");
    }

    @Test
    void sellingAndBuyingBackMovesItemsStockMoneyAndTaxAndPersists() throws Exception {
        Path world = dir.resolve("world");
        String out = ConsoleRun.run(world, "join Alice op", "join Bob", "give diamond 10", "give sponge 5",
                "/exchange diamond 3", "/exchange sponge all", "/exchange diamond 20", "/exchange dirt 1",
                "/exchange diamond abc", "/exchange diamond 0", "/exchange emerald all",
                "/withdraw sponge 2", "/exchange buy diamond 1", "/withdraw diamond 3", "/withdraw emerald", "inv",
                "as Bob", "/withdraw sponge 1", "give emerald 2304", "as Alice", "/vcoinsadmin give Bob 1000", "as Bob", "/withdraw sponge 1",
                "as Alice", "/balance", "/tax");
        has(out, "[Alice] §aYou sell 3,00 §fDiamond §afor §e570,00 Vc §7(after tax)",
                "[Alice] §aYou sell 5,00 §fSponge §afor §e665,00 Vc §7(after tax)",
                "[Alice] §cYou don’t have enough items. You have 7.",
                "> /exchange dirt 1\n[Alice] §cThis item is not exchangeable.",
                "[Alice] §cInvalid amount. Use a number or \"all\".", "[Alice] §cAmount must be at least 1.",
                "> /exchange emerald all\n[Alice] §cThis item is not exchangeable.",
                "[Alice] §aYou buy 2,00 §fSponge §afor §e308,00 Vc §7(with tax)",
                "[Alice] §aYou buy 1,00 §fDiamond §afor §e221,00 Vc §7(with tax)",
                "[Alice] §cNot enough stock available. Only 2 available.",
                "[Alice] §cThis item is not available for withdrawal.",
                "  0: minecraft:diamond x8", "  1: minecraft:sponge x2",
                "[Bob] §cNot enough Vc. Required: 154, You have (available): 0",
                "[Bob] §cInventory full. Cannot complete transaction.",
                "[Alice] §6You have §e706,00 Vc", "[Alice] §eTotal taxes collected: §6114,00 Vc");
        // sold 3+5, bought back 1+2; tax: 30+35 on sales, 28+21 on purchases
        assertEquals("{\"minecraft:diamond\":2,\"minecraft:sponge\":3}", file(world, "stock.json"));
        assertEquals("114", file(world, "taxes.json"));

        out = ConsoleRun.run(world, "join Alice op", "/balance", "/tax", "/withdraw diamond 3", "/withdraw sponge 3",
                "/vcoinsadmin additem emerald 100000000", "give emerald 20", "/exchange emerald 20",
                "join Dan", "/vcoinsadmin give Dan 1000", "join Bob", "as Bob", "/withdraw emerald 20",
                "as Dan", "give emerald 2240", "give diamond 63", "/withdraw diamond 2", "/balance");
        has(out, "[Alice] §6You have §e706,00 Vc", "[Alice] §eTotal taxes collected: §6114,00 Vc",
                "[Alice] §cNot enough stock available. Only 2 available.",
                "[Alice] §aYou buy 3,00 §fSponge §afor §e462,00 Vc",
                "[Bob] §cNot enough Vc. Required: 2200000020, You have (available): 1000", // 20 x 110.000.001 as a long
                "[Dan] §aYou buy 1,00 §fDiamond §afor §e221,00 Vc", "[Dan] §6You have §e779,00 Vc"); // only 1 fit
        assertTrue(file(world, "stock.json").contains("\"minecraft:diamond\":1"), file(world, "stock.json"));
    }

    @Test
    void taxRatesChangeWhatSellingAndBuyingCost() throws Exception {
        String out = ConsoleRun.run(dir.resolve("world"), "join Alice op", "join Bob", "/exchange buy 1", "give diamond 2",
                "/taxrate show", "/taxrate set buy 0.5", "/taxrate set sell 0.2", "/taxrate set foo 0.2",
                "/taxrate set buy 1.5", "/taxrate show", "/exchange diamond 2", "/withdraw diamond 1", "/tax",
                "/vcoinsadmin give Alice 300", "/exchange buy 1", "/prices", "as Bob", "/taxrate show", "/tax");
        has(out, "[Alice] §6Current tax rates:\n§eBuy: 10%\n§eSell: 5%",
                "[Alice] §aBuy tax set to §e50%", "[Alice] §aSell tax set to §e20%",
                "[Alice] §cInvalid tax type. Use 'buy' or 'sell'.",
                "[Alice] Double must not be more than 1.0, found 1.5",
                "[Alice] §6Current tax rates:\n§eBuy: 50%\n§eSell: 20%",
                "[Alice] §aYou sell 2,00 §fDiamond §afor §e320,00 Vc",
                "[Alice] §aYou buy 1,00 §fDiamond §afor §e300,00 Vc",
                "[Alice] §eTotal taxes collected: §6180,00 Vc",
                "> /exchange buy 1\n[Alice] §cHold an item in your main hand to buy that item.",
                "> /exchange buy 1\n[Alice] §aYou buy 1,00 §fDiamond §afor §e300,00 Vc", // the held diamond
                "[Alice] §eDiamond §7: Sell §a160,00§r Vc §7| Buy §c300,00§r Vc",
                "> /taxrate show\n[Bob] Unknown or incomplete command", "> /tax\n[Bob] Unknown or incomplete command");
    }

    @Test
    void pricesAreListedEightAPageAndAdminsAddAndRemoveItems() throws Exception {
        Path world = dir.resolve("world");
        String out = ConsoleRun.run(world, "join Alice op", "join Bob", "/prices", "/prices 2", "/prices 99",
                "/prices pricesell", "/vcoinsadmin additem iron_ingot 50", "/vcoinsadmin additem notanitem 5",
                "/vcoinsadmin removeitem sponge", "/vcoinsadmin removeitem sponge", "/exchange sponge 1",
                "as Bob", "/vcoinsadmin additem gold_ingot 5", "/prices pricebuydesc");
        String page1 = out.substring(out.indexOf("> /prices\n"), out.indexOf("> /prices 2"));
        assertEquals(10, page1.lines().filter(l -> l.startsWith("[Alice]")).count(), page1);
        has(page1, "[Alice] §6--- Prices Page 1/5 ---", "[Alice] §eAncient Debris §7: Sell §a2.071,00§r Vc §7| Buy §c2.400,00§r Vc",
                "[Alice] §eDiamond §7: Sell §a190,00§r Vc §7| Buy §c221,00§r Vc", "[Alice] §7--- Page 1/5 --- Next »");
        has(out, "[Alice] §7--- Page 2/5 --- « Prev Next »", "[Alice] §6--- Prices Page 5/5 ---",
                "[Alice] §7--- Page 5/5 --- « Prev\n",
                "> /prices pricesell\n[Alice] §6--- Prices Page 1/5 ---\n[Alice] §e", " §7: Sell §a13,00§r Vc §7| Buy §c16,00§r Vc\n",
                "[Alice] §aItem §fIron Ingot §a(minecraft:iron_ingot) added with base price §e50,00 §7(buy §c56,00 §7| sell §a47,00 Vc)",
                "[Alice] §cInvalid item ID: notanitem", "[Alice] §aItem §fminecraft:sponge §aremoved from the list.",
                "[Alice] §cThis item is not in the price list.", "> /exchange sponge 1\n[Alice] §cThis item is not exchangeable.",
                "> /vcoinsadmin additem gold_ingot 5\n[Bob] Unknown or incomplete command",
                "[Bob] §eNetherite Block §7: Sell");
        String prices = file(world, "prices.json");
        assertTrue(prices.contains("\"minecraft:iron_ingot\":0.25") && !prices.contains("minecraft:sponge\""), prices);

        out = ConsoleRun.run(world, "join Alice op", "give iron_ingot 2", "/exchange iron_ingot 2", "/exchange sponge 1");
        has(out, "[Alice] §aYou sell 2,00 §fIron Ingot §afor §e94,00 Vc", "> /exchange sponge 1\n[Alice] §cThis item is not exchangeable.");
    }

    @Test
    void reloadPricesReadsTheFileAgain() throws Exception {
        Path world = dir.resolve("world");
        Path prices = world.resolve("veconomie/prices.json");
        Files.createDirectories(prices.getParent());
        Files.writeString(prices, "{\"diamond_base\": 100, \"ratios\": {\"minecraft:diamond\": 1.0, \"minecraft:iron_ingot\": 0.5}}");
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process p = new ProcessBuilder(List.of(java, "-cp", System.getProperty("java.class.path"),
                "net.fabricmc.loader.impl.launch.StandInLauncher", world.toString())).redirectErrorStream(true).start();
        OutputStream in = p.getOutputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        StringBuilder out = new StringBuilder();
        in.write("join Alice op\njoin Bob\n/prices\n/vcoinsadmin additem iron_ingot 80\ninv\n".getBytes(StandardCharsets.UTF_8));
        in.flush();
        for (String line; (line = reader.readLine()) != null && !line.equals("> inv"); ) out.append(line).append('\n');
        // an admin edits the file while the server runs
        Files.writeString(prices, "{\"diamond_base\": 300, \"ratios\": {\"minecraft:diamond\": 1.0, \"minecraft:gold_ingot\": 0.5}}");
        in.write("/reloadprices\n/prices\n/withdraw iron_ingot 1\nas Bob\n/reloadprices\n".getBytes(StandardCharsets.UTF_8));
        in.close();
        reader.lines().forEach(l -> out.append(l).append('\n'));
        p.waitFor(60, TimeUnit.SECONDS);
        has(out.toString(), "[Alice] §eIron Ingot §7: Sell §a47,00§r Vc",
                "[Alice] §aPrices reloaded from file.\n> /prices\n[Alice] §6--- Prices Page 1/1 ---\n"
                        + "[Alice] §eDiamond §7: Sell §a285,00§r Vc §7| Buy §c330,00§r Vc\n"
                        + "[Alice] §eGold Ingot §7: Sell §a142,00§r Vc §7| Buy §c165,00§r Vc\n",
                "[Alice] §cThis item is not available for withdrawal.",
                "> /reloadprices\n[Bob] Unknown or incomplete command");
    }

    @Test
    void playtimePaysFromThePoolWithMilestonesWhileItLasts() throws Exception {
        Path world = dir.resolve("world");
        String out = ConsoleRun.run(world, "join Alice op", "join Bob", "give sponge 1", "/exchange sponge 1",
                "tick 3600", "give diamond 10", "/exchange diamond 10", "tick 1200", "tick 9600",
                "tick 25200", "tick 2400", "/tax", "/balance", "as Bob", "/balance");
        // pool 7 pays the first three minutes only: both 3-minute bonuses wait for the pool
        String before = out.substring(0, out.indexOf("> /exchange diamond 10"));
        has(before, "[Alice] §aTax redistribution (3 minutes played): + 1,00 Vc", "[Bob] §aTax redistribution (3 minutes played): + 1,00 Vc");
        assertFalse(before.contains("+ 5,00"), before);
        has(out, "> tick 1200\n[Alice] §aTax redistribution (4 minutes played): + 1,00 Vc\n"
                        + "[Alice] §aTax redistribution (3 minutes played): + 5,00 Vc\n"
                        + "[Bob] §aTax redistribution (4 minutes played): + 1,00 Vc\n"
                        + "[Bob] §aTax redistribution (3 minutes played): + 5,00 Vc\n",
                "[Bob] §aTax redistribution (6 minutes played): + 5,00 Vc",
                "[Bob] §aTax redistribution (12 minutes played): + 10,00 Vc",
                "[Alice] §aTax redistribution (34 minutes played): + 1,00 Vc",
                "[Alice] §eTotal taxes collected: §60,00 Vc",
                "[Alice] §6You have §e2.087,00 Vc", "[Bob] §6You have §e53,00 Vc");
        assertFalse(out.contains("[Bob] §aTax redistribution (34") || out.contains("(35 minutes"), out);
        assertTrue(file(world, "playtime.json").contains("{\"playTimeSeconds\":2100,\"lastMilestoneMinutes\":12}"));
    }

    @Test
    void sidebarShowsTheFiveRichestEvery200Ticks() throws Exception {
        String out = ConsoleRun.run(dir.resolve("world"), "join Alice op", "join Bob", "join Cat", "join Dan", "join Eve", "join Fay",
                "/vcoinsadmin give Bob 20", "/vcoinsadmin give Cat 30", "/vcoinsadmin give Dan 40", "/vcoinsadmin give Eve 50",
                "/vcoinsadmin give Fay 60", "/vcoinsadmin give Alice 10", "sidebar", "tick 199", "sidebar", "tick", "sidebar");
        has(out, "> sidebar\n[Console] sidebar --- Top 5 Money ---\n> tick 199\n> sidebar\n[Console] sidebar --- Top 5 Money ---\n> tick\n");
        String last = out.substring(out.lastIndexOf("> sidebar"));
        for (String name : List.of("Fay - 60,00 - VC", "Eve - 50,00 - VC", "Dan - 40,00 - VC", "Cat - 30,00 - VC", "Bob - 20,00 - VC")) {
            has(last, name);
        }
        has(last, "  Fay - 60,00 - VC 60\n  Eve - 50,00 - VC 50\n  Dan - 40,00 - VC 40\n"); // ranked by balance
        assertFalse(last.contains("Alice"), last);
    }

    @Test
    void economyNamesAndTheTaxBoardFromTheHub() throws Exception {
        Path world = dir.resolve("world");
        String out = ConsoleRun.run(world, "join Alice op", "join Bob", "give diamond 1", "/exchange diamond 1",
                "/veco economy name My Eco", "/veco economy currency Gold Coins", "/veco economy show", "/balance",
                "key O", "menu", "click 5", "menu", "screen", "click 8", "menu", "as Bob", "/veco economy show");
        has(out, "[Alice] §aEconomy name set to: §fMy Eco", "[Alice] §aCurrency set to: §fGold Coins",
                "[Alice] §eEconomy name: §fMy Eco §7| Currency: §fGold Coins", "[Alice] §6You have §e190,00 Gold Coins",
                "[Console] menu My Eco\n", "  5: minecraft:gold_ingot x1 \"Taxes\"",
                "[Console] menu Taxes\n  0: minecraft:gold_ingot x1 \"Tax rates\"\n      | Buy tax: 10%, sell tax: 5%\n"
                        + "      | Taxes collected: 10,00 Gold Coins\n",
                "      | Each minute played pays you 1,00 Gold Coins from the pool.",
                "      | Bonus at 3, 6 and 12 minutes played: 5,00 Gold Coins, 5,00 Gold Coins and 10,00 Gold Coins",
                "screen TaxInfoScreen: Taxes", "  Buy tax: 10%, sell tax: 5%\n  Taxes collected: 10,00 Gold Coins\n",
                "  Back\n", "> click 8\n> menu\n[Console] menu My Eco\n",
                "> /veco economy show\n[Bob] Unknown or incomplete command");
        assertEquals("{\"economyName\":\"MyEco\",\"currencyName\":\"GoldCoins\"}", file(world, "economy_display.json"));
        has(ConsoleRun.run(world, "join Alice", "/balance"), "[Alice] §6You have §e190,00 Gold Coins");
    }

    /** The API's answers are maps: their entries sorted, so the printed line doesn't hang on map order. */
    private static String api(String out) {
        return Pattern.compile("\\[Api\\] \\{([^}]*)\\}").matcher(out).replaceAll(m ->
                Matcher.quoteReplacement("[Api] {" + String.join(", ", new TreeSet<>(List.of(m.group(1).split(", ")))) + "}"));
    }

    @Test
    void apiTransactionsFollowTheirRulesAndSurviveARestart() throws Exception {
        Path world = dir.resolve("world");
        String out = api(ConsoleRun.run(world, "join Alice op", "join Bob", "/vcoinsadmin give Bob 20", "api ready", "api balance Bob",
                "api credit Bob 10 mymod:tx1", "api credit Bob 10 mymod:tx1", "api credit Bob 11 mymod:tx1",
                "api withdraw Bob 10 mymod:tx1", "api withdraw Bob 31 mymod:tx2", "api withdraw Bob 30 mymod:tx3",
                "api withdraw Bob 5 BAD", "api credit Bob 0 mymod:tx4", "api credit Bob 5", "api frobnicate Bob", "api balance",
                "api balance Bob"));
        has(out, "> api ready\n[Api] {status=OK}", "> api balance Bob\n[Api] {available=20, balance=20, status=OK}",
                "> api credit Bob 10 mymod:tx1\n[Api] {status=OK}\n> api credit Bob 10 mymod:tx1\n[Api] {status=ALREADY_APPLIED}",
                "> api credit Bob 11 mymod:tx1\n[Api] {status=TRANSACTION_CONFLICT}",
                "> api withdraw Bob 10 mymod:tx1\n[Api] {status=TRANSACTION_CONFLICT}",
                "> api withdraw Bob 31 mymod:tx2\n[Api] {status=INSUFFICIENT_FUNDS}",
                "> api withdraw Bob 30 mymod:tx3\n[Api] {status=OK}",
                "> api withdraw Bob 5 BAD\n[Api] {status=INVALID_REQUEST}", "> api credit Bob 0 mymod:tx4\n[Api] {status=INVALID_REQUEST}",
                "> api credit Bob 5\n[Api] {status=INVALID_REQUEST}", "> api frobnicate Bob\n[Api] {status=INVALID_REQUEST}",
                "> api balance\n[Api] {status=INVALID_REQUEST}");
        has(out, "> api balance Bob\n[Api] {available=0, balance=0, status=OK}\n[Server] stopped");
        out = api(ConsoleRun.run(world, "join Bob", "api withdraw Bob 30 mymod:tx3", "api credit Bob 10 mymod:tx1", "api balance Bob"));
        has(out, "[Api] {status=ALREADY_APPLIED}\n> api credit Bob 10 mymod:tx1\n[Api] {status=ALREADY_APPLIED}",
                "> api balance Bob\n[Api] {available=0, balance=0, status=OK}");
    }
}
