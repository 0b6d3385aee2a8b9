/*
 * Runs shop chests through scripted console sessions on a temporary world, then checks the printed
 * text and the files left under veconomie/shop_chests. Most tests extend the SHOP or SIGN_SHOP
 * scripts through with, and run strips JVM warnings before has or, where order matters, inOrder
 * matches the text. Several tests run twice on one world to see what a restart keeps. Two tests
 * put a non-empty directory where a file must be written, so the server stops mid-operation; they
 * then restore the folder and check the recovery on the next start.
 */
package net.melvoro.veconomie.shopchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import net.melvoro.veconomie.ConsoleRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Shop chests through the console: the owner's screen, customers, the ledger, the cursor, dismantling, conversion. */
class ShopChestTest {
    @TempDir Path dir;

    /**
     * Bob's player id as it appears in the names of his playerdata file and of the shop's
     * transaction journal.
     */
    private static final String BOB = "faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b";

    /** Alice's shop chest at 2 64 0: 64 diamonds in stock, offer 1 sells 4 diamonds for 100; open. */
    private static final String[] SHOP = {
        "join Alice op", "join Bob", "console /vcoinsadmin give Alice 1000", "console /vcoinsadmin give Bob 250", "as Alice",
        "give veconomie:shop_chest", "give diamond 64", "place 2 64 0", "use 2 64 0",
        "press Stock", "click 55", "click 0", "press Back to offers",
        "press Edit offers", "click 0", "type 1 4", "type 3 100", "press Save offer", "press Back to offers", "press Open shop"};

    /**
     * Builds a new array of the head followed by the tail; neither argument is changed.
     */
    private static String[] with(String[] head, String... tail) {
        return Stream.concat(Arrays.stream(head), Arrays.stream(tail)).toArray(String[]::new);
    }

    private static String run(Path world, String... lines) throws Exception {
        // Each JVM WARNING line is removed together with its line break, so an echoed input and
        // what it printed stay adjacent for the multi-line matches.
        return ConsoleRun.run(world, lines).replaceAll("(?m)^WARNING:.*\\R", "");
    }

    private static void has(String out, String expected) {
        // The failure message is built only when the check fails and shows the whole output.
        assertTrue(out.contains(expected), () -> "missing:\n" + expected + "\n---\n" + out);
    }

    /** Each part appears, in this order. */
    private static void inOrder(String out, String... parts) {
        int at = 0;
        for (String part : parts) {
            // Each search starts after the end of the previous match, so parts cannot overlap, and
            // a part listed twice, like "  Offer saved.", must appear twice.
            int found = out.indexOf(part, at);
            assertTrue(found >= 0, () -> "missing, in order:\n" + part + "\n---\n" + out);
            at = found + part.length();
        }
    }

    private static List<Path> files(Path folder, String suffix) throws Exception {
        // Lists only the folder's direct entries; try-with-resources closes the stream, which
        // Files.list keeps open on the directory.
        try (Stream<Path> s = Files.list(folder)) { return s.filter(p -> p.toString().endsWith(suffix)).toList(); }
    }

    @Test
    void ownerPlacesStocksAndManagesOffersBudgetAndOpening() throws Exception {
        Path world = dir.resolve("w");
        // In the stock editor, clicks at 55 and 0 move the 64 diamonds into stock slot 0, a right
        // click picks up half, and click 30 sets those 32 down. "Deposit all" then adds 3 more,
        // and the 67 show as stacks of 64 and 3.
        String out = run(world, "join Alice op", "console /vcoinsadmin give Alice 1000", "creative functional",
                "give veconomie:shop_chest", "give diamond 64", "inv", "place 2 64 0", "inv", "use 2 64 0", "screen",
                // stock editor: one click each way, a split, then "Deposit all"
                "press Stock", "click 55", "click 0", "click 0 1", "click 30", "menu", "give diamond 3", "press Deposit all", "menu", "inv",
                "press Back to offers", "press Edit offers", "screen",
                // lot size out of 1..1728, then a sale offer; a buy-back paying more per item than the sale price, then a fair one
                "click 0", "type 1 1729", "type 3 100", "press Save offer", "screen",
                "click 0", "type 1 4", "type 3 100", "press Save offer", "screen",
                "click 0", "type 2 2", "type 1 8", "type 3 250", "press Customer: Buy", "press Save offer", "screen",
                "click 0", "type 2 2", "type 1 8", "type 3 150", "press Customer: Buy", "press Save offer", "screen",
                "press Back to offers",
                // budget: more than the balance, then 500 in and 600 / 100 out; the shop opened, then closed
                "type 1 5000", "press Deposit", "screen", "type 1 500", "press Deposit", "type 1 600", "press Withdraw", "screen",
                "type 1 100", "press Withdraw", "press Open shop", "screen", "/balance", "press Close shop", "screen",
                "key RIGHT", "press Remove", "screen");
        has(out, "> creative functional\n  veconomie:shop_chest\n>");
        // placed: the item used up, the owner's screen on offers and budget, the shop file written
        has(out, "> inv\n[Console] selected slot 0\n  0: veconomie:shop_chest x1 \"Shop Chest\"\n  1: minecraft:diamond x64");
        has(out, "> place 2 64 0\n> inv\n[Console] selected slot 0\n  1: minecraft:diamond x64 \"Diamond\"\n");
        has(out, "screen ShopChestScreen: Shop Chest\n  [item veconomie:shop_chest]\n  Shop Chest / Manage offers\n  Alice  •  Closed\n  Budget: 0,00\n");
        has(out, "> menu\n[Console] menu Shop Chest\n  0: minecraft:diamond x32 \"Diamond\"\n  30: minecraft:diamond x32 \"Diamond\"\n");
        has(out, "> menu\n[Console] menu Shop Chest\n  0: minecraft:diamond x64 \"Diamond\"\n  1: minecraft:diamond x3 \"Diamond\"\n> inv\n"
                + "[Console] selected slot 0\n> press Back");
        // A lot of 1729 falls outside 1–1728. A buy-back of 250 for 8 is 31.25 an item, against 25
        // on sale (100 for 4), and is refused; 150 for 8 is 18.75 and is saved. For the budget,
        // 5000 exceeds the 1000 balance and 600 exceeds the 500 budget. Then 500 − 100 leaves 400
        // in the budget, and the balance is 1000 − 500 + 100 = 600.
        inOrder(out, "Shop Chest / Edit an offer", "  Choose an item, a quantity (1–1728)", "  Offer saved.",
                "  The buy-back price cannot exceed the sale", "  Offer saved.",
                "  Not enough funds.", "  Budget: 500,00", "  Not enough shop budget.", "  Alice  •  Open", "  Budget: 400,00",
                "  Shop opened.", "[Alice] §6You have §e600,00 Vc", "  Alice  •  Closed", "  Shop closed.",
                "  Offer removed.");
        // Lots are whole counts: 67 diamonds in 4-item lots make 16, and a budget of 500 at 150
        // per buy-back lot makes 3.
        has(out, "  Budget: 500,00\n  [item minecraft:diamond]\n  Diamond\n  Buy 4 / 10\n  Stock: 16 lot\n  [item minecraft:diamond]\n"
                + "  Diamond\n  Sell 8 / 1\n  Budget: 3 lot\n");
        Path shops = world.resolve("veconomie/shop_chests");
        // One .nbt file for the placed shop, and no .txn journal left once every step has
        // finished.
        assertEquals(1, files(shops, ".nbt").size());
        assertTrue(files(shops, ".txn").isEmpty());
        // after a restart the file holds the stock, budget and offers
        String again = run(world, "join Alice op", "use 2 64 0", "screen", "press Stock", "menu");
        // After the restart, "Empty offer 2" shows that the second offer, selected with key RIGHT
        // and removed, stays removed.
        has(again, "  Alice  •  Closed\n  Budget: 400,00\n");
        has(again, "  Buy 4 / 10\n  Stock: 16 lot\n  Empty offer 2\n");
        has(again, "[Console] menu Shop Chest\n  0: minecraft:diamond x64 \"Diamond\"\n  1: minecraft:diamond x3 \"Diamond\"\n");
    }

    @Test
    void customerBuysAndSellsAndIsRefusedWhereTheCodeSays() throws Exception {
        // Bob buys 2 lots of 4 for 200 (balance 250 → 50, diamonds 16 → 24), then sells one
        // buy-back lot of 8 for 150 (50 → 200). That uses up the 150 budget, so his second sale is
        // refused. Alice ends with 1000 − 150 deposited + 200 = 1050.
        String out = run(dir.resolve("w"), with(SHOP,
                "press Edit offers", "click 0", "type 2 2", "type 1 8", "type 3 150", "press Customer: Buy", "press Save offer",
                "press Back to offers", "type 1 150", "press Deposit",
                // Bob: the storefront; one lot bought, one lot sold back, then a second sale the budget can't pay
                "as Bob", "use 2 64 0", "screen", "give diamond 16",
                "key RIGHT", "key LEFT", "type 1 2", "press Confirm purchase", "screen", "inv", "/balance",
                "key RIGHT", "type 1 1", "press Confirm sale", "screen", "/balance", "key RIGHT", "type 1 1", "press Confirm sale", "screen",
                // the owner's screen was left open: his deposit is stale
                "as Alice", "type 1 10", "press Deposit", "screen", "/balance",
                // too little money, more lots than the stock holds, a full inventory
                "as Bob", "key RIGHT", "key LEFT", "type 1 3", "press Confirm purchase", "screen",
                "console /vcoinsadmin give Bob 5000", "give diamond 48", "give emerald 2240",
                "key RIGHT", "key LEFT", "type 1 1", "press Confirm purchase", "screen",
                "key RIGHT", "key LEFT", "type 1 17", "press Confirm purchase", "screen",
                "key RIGHT", "key LEFT", "type 1 433", "press Confirm purchase", "screen",
                "key RIGHT", "key LEFT", "type 1 1729", "press Confirm purchase", "screen",
                "walk 20", "tick", "screen", "menu", "break 2 64 0", "as Alice", "/balance"));
        has(out, "screen ShopChestScreen: Shop Chest\n  [item veconomie:shop_chest]\n  Shop Chest / Storefront\n  Alice  •  Open\n");
        has(out, "  Lots\n  Balance: 250,00\n  Refresh\n  1\n  Confirm purchase\n  Close\n");
        // Later, 3 lots cost 300 against Bob's 50. After the gifts, 48 diamonds make his 16 a full
        // stack and 2240 emeralds fill 35 more stacks, which fills all 36 main slots. Asking for
        // 17 lots exceeds the 64 / 4 = 16 lots in stock, and 433 lots are 1732 items, over 1728.
        inOrder(out, "  Purchase completed.", "> inv\n[Console] selected slot 0\n  0: minecraft:diamond x24 \"Diamond\"\n",
                "[Bob] §6You have §e50,00 Vc", "  Budget: 0,00", "  Sale completed.", "[Bob] §6You have §e200,00 Vc",
                "  The shop has insufficient buy-back budget.",
                "  Shop changed. Review and confirm again.", "[Alice] §6You have §e1.050,00 Vc",
                "  Not enough funds.", "  Your inventory is full.", "  Out of stock.",
                "  Quantity or total exceeds the transaction", "  Choose an offer and number of lots.",
                "> screen\n(no screen)\n> menu\n[Console] menu (none)\n", // too far from the shop: closed
                "[Bob] Only the owner can dismantle a closed, empty shop with no remaining budget.", "[Alice] §6You have §e1.050,00 Vc");
    }

    @Test
    void aJournalLeftByAStopInTheMiddleIsReplayedAndFinishedWhenThePlayerJoins() throws Exception {
        // saved keeps copies of the balances, the shop file and Bob's playerdata, taken while no
        // purchase is under way.
        Path world = dir.resolve("w"), shops = world.resolve("veconomie/shop_chests"), saved = dir.resolve("saved");
        run(world, with(SHOP, "close"));
        Path shopFile = files(shops, ".nbt").getFirst();
        Files.createDirectories(saved);
        for (Path p : List.of(world.resolve("veconomie/balances.json"), shopFile, world.resolve("playerdata/" + BOB + ".dat")))
            Files.copy(p, saved.resolve(p.getFileName()));
        // the host's level.dat can't be replaced: Bob's purchase stops the server at its last checkpoint
        Files.delete(world.resolve("level.dat"));
        // The subdirectory keeps the directory non-empty, so the server cannot put a file in its
        // place.
        Files.createDirectories(world.resolve("level.dat/blocked"));
        String out = run(world, "join Bob", "use 2 64 0", "key RIGHT", "key LEFT", "type 1 2", "press Confirm purchase", "inv");
        has(out, "Prepared shop transaction requires restart recovery");
        // No echo of "inv": the session ended before that input was read.
        assertFalse(out.contains("> inv"), out);
        assertEquals(List.of(shops.resolve(BOB + ".txn")), files(shops, ".txn"));
        // as if none of the moves had reached the disk: only the journal knows
        try (Stream<Path> s = Files.list(saved)) {
            // Each saved copy goes back by suffix: .dat to playerdata, .json to veconomie, and
            // anything else over the shop file.
            for (Path p : s.toList()) Files.copy(p, p.toString().endsWith(".dat") ? world.resolve("playerdata/" + p.getFileName())
                    : p.toString().endsWith(".json") ? world.resolve("veconomie/" + p.getFileName()) : shopFile,
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // The inner directory goes first because Files.delete refuses a non-empty directory.
        Files.delete(world.resolve("level.dat/blocked"));
        Files.delete(world.resolve("level.dat"));
        // Alice joins first. The shop is locked while Bob, whose journal it is, has not joined,
        // yet her balance already shows 1000 + 200 for his 2 lots. Bob's join finishes the rest: 8
        // diamonds, 250 − 200 = 50, and 64 − 8 = 56 left in stock.
        out = run(world, "join Alice", "use 2 64 0", "/balance", "join Bob", "as Bob", "inv", "/balance",
                "as Alice", "use 2 64 0", "press Stock", "menu");
        has(out, "> use 2 64 0\n[Alice] This shop is waiting for transaction recovery.\n> /balance\n[Alice] §6You have §e1.200,00 Vc\n");
        has(out, "> inv\n[Console] selected slot 0\n  0: minecraft:diamond x8 \"Diamond\"\n> /balance\n[Bob] §6You have §e50,00 Vc\n");
        has(out, "[Console] menu Shop Chest\n  0: minecraft:diamond x56 \"Diamond\"\n");
        // The journal is deleted once it has been replayed.
        assertTrue(files(shops, ".txn").isEmpty());
    }

    @Test
    void aCursorItemInTheStockEditorIsKeptAcrossARestart() throws Exception {
        Path world = dir.resolve("w");
        // The first run ends right after click 55, with the 64 diamonds held on the menu cursor.
        run(world, "join Alice op", "give veconomie:shop_chest", "give diamond 64", "place 2 64 0", "use 2 64 0",
                "press Stock", "click 55");
        String out = run(world, "join Alice op", "inv", "close", "inv");
        // After the restart the inventory stays empty until the screen is closed, which puts the
        // kept cursor stack into slot 0.
        has(out, "> inv\n[Console] selected slot 0\n> close\n> inv\n[Console] selected slot 0\n  0: minecraft:diamond x64 \"Diamond\"\n");
    }

    @Test
    void onlyTheOwnerDismantlesAClosedEmptyShopAndExplosionsLeaveIt() throws Exception {
        // The explosion next to the shop comes before any stock is added. Later, the quick move of
        // stock slot 0 takes the 8 diamonds back, and the budget of 50 is deposited, then
        // withdrawn after the shop is closed.
        String out = run(dir.resolve("w"), "join Alice op", "join Bob", "console /vcoinsadmin give Alice 100", "as Alice",
                "give veconomie:shop_chest", "give diamond 8", "place 2 64 0", "explode 2 65 0", "use 2 64 0", "screen",
                "press Stock", "click 55", "click 0", "break 2 64 0",
                "as Bob", "break 2 64 0",
                "as Alice", "click 0 0 QUICK_MOVE", "press Back to offers", "type 1 50", "press Deposit", "press Open shop", "close",
                "break 2 64 0", "use 2 64 0", "press Close shop", "close", "break 2 64 0",
                "use 2 64 0", "type 1 50", "press Withdraw", "close", "as Bob", "break 2 64 0", "as Alice", "break 2 64 0", "use 2 64 0", "screen");
        String refused = "Only the owner can dismantle a closed, empty shop with no remaining budget.";
        has(out, "> explode 2 65 0\n> use 2 64 0\n> screen\nscreen ShopChestScreen: Shop Chest\n");
        // with stock; by Bob; with budget, open; with budget, closed; by Bob when empty; then by Alice
        has(out, "> break 2 64 0\n[Alice] " + refused + "\n> as Bob\n> break 2 64 0\n[Bob] " + refused + "\n");
        has(out, "> close\n> break 2 64 0\n[Alice] " + refused + "\n> use 2 64 0\n> press Close shop\n> close\n> break 2 64 0\n[Alice] "
                + refused + "\n");
        // The last break succeeds: the next echo follows it directly, and using the position
        // afterwards opens no screen.
        has(out, "> as Bob\n> break 2 64 0\n[Bob] " + refused + "\n> as Alice\n> break 2 64 0\n> use 2 64 0\n> screen\n(no screen)\n");
    }

    /** Alice's double chest (3 + 2 diamonds) under a [Shop] sign selling 2 diamonds for 10. */
    private static final String[] SIGN_SHOP = {
        "join Alice op", "join Bob", "as Alice",
        "setblock 0 64 0 chest north left", "setblock 1 64 0 chest north right", "setblock 0 65 0 oak_sign",
        "give diamond 3", "use 0 64 0", "click 54 0 QUICK_MOVE", "close", "give diamond 2", "use 1 64 0", "click 54 0 QUICK_MOVE", "close",
        "sign 0 65 0 [Shop]|diamond|10|2", "use 0 65 0"};

    /** The converted shop: one chest holding all five diamonds with the sign's offer; the second half, the sign and its shop gone. */
    private static final String[] CONVERTED = {"use 0 64 0", "screen", "press Stock", "menu", "close", "use 1 64 0", "menu", "close",
        "use 0 65 0", "/shop list"};

    /**
     * Stock shows 2 lots because 5 diamonds hold two 2-item lots. The other half opens as a plain
     * Chest menu listing nothing, and using the old sign position prints nothing.
     */
    private static void converted(String out) {
        has(out, "  Alice  •  Closed\n  Budget: 0,00\n  [item minecraft:diamond]\n  Diamond\n  Buy 2 / 10\n  Stock: 2 lots\n");
        has(out, "[Console] menu Shop Chest\n  0: minecraft:diamond x5 \"Diamond\"\n> close\n> use 1 64 0\n> menu\n[Console] menu Chest\n> close\n"
                + "> use 0 65 0\n> /shop list\n[Alice] §7You do not own any shops.\n");
    }

    @Test
    void convertShowsThenTurnsASignShopIntoAShopChest() throws Exception {
        Path world = dir.resolve("w");
        // Bob is refused as neither owner nor administrator, and looking at 5 64 5 finds no legacy
        // shop. Looking at the chest itself, the first /shop convert only explains, and confirm
        // converts.
        String out = run(world, with(SIGN_SHOP, "as Bob", "look 0 65 0", "/shop convert", "as Alice", "look 5 64 5", "/shop convert",
                "look 0 64 0", "/shop convert", "/shop convert confirm", "inv", "setblock 0 65 0 oak_sign", "sign 0 65 0 Hello|||"));
        has(out, "> /shop convert\n[Bob] Only the owner or an administrator can convert this shop.\n");
        has(out, "> /shop convert\n[Alice] No legacy shop at this position.\n");
        has(out, "> /shop convert\n[Alice] Conversion keeps all items, removes the sign and leaves any second chest empty. "
                + "The new shop starts closed. Run /shop convert confirm to proceed.\n> /shop convert confirm\n"
                + "[Alice] Shop converted. Right-click the new Shop Chest to review the offer and open it.\n");
        has(out, "> sign 0 65 0 Hello|||\n[Server] stopped"); // the clients forgot the converted shop's sign
        Path shops = world.resolve("veconomie/shop_chests");
        // After conversion there is one .nbt shop file and one .json file, and no .migration
        // marker is left.
        assertEquals(1, files(shops, ".nbt").size());
        assertEquals(1, files(shops, ".json").size());
        assertTrue(files(shops, ".migration").isEmpty());
        // A second run on the same world checks the converted state as read from disk.
        converted(run(world, with(new String[] {"join Alice op"}, CONVERTED)));
    }

    @Test
    void aConversionStoppedInTheMiddleIsFinishedAtTheNextStart() throws Exception {
        Path world = dir.resolve("w"), shops = world.resolve("veconomie/shop_chests");
        run(world, SIGN_SHOP);
        // the chunk can't be written: the conversion stops the server at its chunk checkpoint (and the world isn't saved)
        Files.createDirectories(world.resolve("region/c.0.0.dat.tmp/blocked"));
        // The server runs in a child JVM on this test's class path, with its error stream merged
        // so the exception text lands in out.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "net.fabricmc.loader.impl.launch.StandInLauncher", world.toString()).redirectErrorStream(true).start();
        // Closing standard input ends the session after these four lines. All output is read
        // before waitFor, so the child cannot stall on a full pipe.
        process.getOutputStream().write("join Alice op\nlook 0 65 0\n/shop convert confirm\ninv\n".getBytes());
        process.getOutputStream().close();
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        has(out, "> /shop convert confirm\n[Console] java.lang.IllegalStateException: Shop conversion requires restart recovery\n");
        assertFalse(out.contains("> inv"), out);
        // The stopped conversion leaves its .migration marker, which the next start picks up.
        assertEquals(1, files(shops, ".migration").size());
        // The inner directory goes first; Files.delete refuses a non-empty one.
        Files.delete(world.resolve("region/c.0.0.dat.tmp/blocked"));
        Files.delete(world.resolve("region/c.0.0.dat.tmp"));
        // One tick runs after the join, before the converted state is checked and the marker is
        // found gone.
        out = run(world, with(new String[] {"join Alice op", "tick"}, CONVERTED));
        converted(out);
        assertTrue(files(shops, ".migration").isEmpty());
    }
}
