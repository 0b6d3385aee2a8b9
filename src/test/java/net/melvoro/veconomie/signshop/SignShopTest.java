/*
 * Scripted console sessions on a temporary world exercise sign shops. A sign on a chest becomes a
 * shop when used or through /shop create, players buy lots from it, and other players are kept
 * from opening, breaking or draining it. Checks match an echoed input line with what followed it,
 * so run strips JVM warning lines first. Two tests read veconomie/shops.json, and one runs twice
 * on the same folder to see what the client's sign list and the shops keep across a restart.
 */
package net.melvoro.veconomie.signshop;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.melvoro.veconomie.ConsoleRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sign shops through the console: creation, buying, protection, hoppers, explosions, the client's sign list. */
class SignShopTest {
    /**
     * JUnit gives each test a new folder, so every world starts empty.
     */
    @TempDir Path dir;

    /** Console output without the JVM's own warnings, so that a verb and what it printed stay adjacent. */
    private static String run(Path world, String... lines) throws Exception {
        return ConsoleRun.run(world, lines).replaceAll("(?m)^WARNING:.*\\R", "");
    }

    /**
     * The failure message is built only when the check fails and shows the whole output.
     */
    private static void has(String out, String expected) { assertTrue(out.contains(expected), () -> "missing:\n" + expected + "\n---\n" + out); }

    /** Alice's double chest (3 diamonds in the left half, 2 in the right) under a standing sign. */
    private static final String[] DOUBLE_CHEST_SHOP = {
        "join Alice op", "join Bob", "as Alice",
        "setblock 0 64 0 chest north left", "setblock 1 64 0 chest north right", "setblock 0 65 0 oak_sign",
        "give diamond 3", "use 0 64 0", "click 54 0 QUICK_MOVE", "close",
        "give diamond 2", "use 1 64 0", "click 54 0 QUICK_MOVE", "close"};

    private static String[] with(String[] head, String... tail) {
        // copyOf keeps the head and pads to the full length with nulls, which arraycopy then
        // overwrites with the tail.
        String[] all = java.util.Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    @Test
    void signBecomesShopOnDoubleChestAndSellsLotsUntilOutOfStock() throws Exception {
        Path world = dir.resolve("w");
        // Bob's 25 pays for two 2-diamond lots at 10: stock 5 → 3 → 1 and balance 25 → 5. His
        // third use finds one diamond, less than a lot, and Alice has collected 2 × 10 = 20.
        String out = run(world, with(DOUBLE_CHEST_SHOP,
                "sign 0 65 0 [Shop]|diamond|10|2", "use 0 65 0", "sign 0 65 0 x|x|x|x",
                "console /vcoinsadmin give Bob 25", "as Bob",
                "use 0 65 0", "sign 0 65 0 x", "use 0 65 0", "sign 0 65 0 x", "use 0 65 0", "sign 0 65 0 x", "inv", "/balance",
                "as Alice", "/balance", "give diamond 4", "use 0 64 0", "click 54 0 QUICK_MOVE", "close", "use 0 65 0",
                "as Bob", "use 0 65 0"));
        has(out, "> use 0 65 0\n[Alice] §aShop created: 2x minecraft:diamond for 10 Vc.");
        // the four lines rewritten; the stock counts both halves of the double chest
        has(out, "the sign reads: Shop of Alice | Diamond | Price: 10,00 Vc | Qty: 2 | Stock: 5)");
        has(out, "> use 0 65 0\n[Bob] §aPurchase successful: 2x Diamond for 10,00 Vc.\n> sign 0 65 0 x\n"
                + "(the sign editor did not open; the sign reads: Shop of Alice | Diamond | Price: 10,00 Vc | §aStock: 3)");
        // the second lot takes the last diamond of one half and one of the other
        has(out, "§aStock: 1)\n> use 0 65 0\n[Bob] §cRupture de stock.\n> sign 0 65 0 x\n"
                + "(the sign editor did not open; the sign reads: Shop of Alice | Diamond | Price: 10,00 Vc | §4Rupture)");
        has(out, "  0: minecraft:diamond x4 \"Diamond\"\n> /balance\n[Bob] §6You have §e5,00 Vc");
        has(out, "> /balance\n[Alice] §6You have §e20,00 Vc");
        // restocked: the owner can't buy from himself, the buyer has too little money
        has(out, "> close\n> use 0 65 0\n[Alice] §cInsufficient balance. Price: 10 Vc.");
        // After the restock of 4, Bob's 5 is still under the price of 10.
        has(out, "> as Bob\n> use 0 65 0\n[Bob] §cInsufficient balance. Price: 10 Vc.");
        String json = Files.readString(world.resolve("veconomie/shops.json"));
        // Whitespace is dropped before matching, so the JSON layout does not matter; the second
        // chest half, at x = 1, is stored with the shop.
        assertTrue(json.replaceAll("\\s", "").contains("\"chestPos2\":{\"x\":1,\"y\":64,\"z\":0}"), json);
    }

    @Test
    void signLinesAndShopCreateCommandRefuseWhatTheCodeRefuses() throws Exception {
        // An empty item line, a zero price, a zero quantity, an unknown item and a sign on stone
        // each get their own refusal. /shop create then refuses when the look target is missing,
        // is not a sign, or is a sign not on a chest. Words after the three numbers become the
        // name on the sign's first line.
        String out = run(dir.resolve("w"), "join Alice",
                "setblock 0 64 0 chest", "setblock 0 65 0 oak_sign", "setblock 9 64 0 stone", "setblock 9 65 0 oak_sign",
                "sign 0 65 0 [shop]||10|2", "use 0 65 0",
                "sign 0 65 0 [Shop]|diamond|0|2", "use 0 65 0",
                "sign 0 65 0 [Shop]|diamond|5|0", "use 0 65 0",
                "sign 0 65 0 [Shop]|nosuchthing|5|1", "use 0 65 0",
                "sign 9 65 0 [Shop]|diamond|5|1", "use 9 65 0",
                "/shop create diamond 5 1", "look 9 64 0", "/shop create diamond 5 1",
                "look 9 65 0", "/shop create diamond 5 1", "look 0 65 0", "/shop create nosuch 5 1", "/shop list",
                "/shop create emerald 7 3 Gem Corner", "sign 0 65 0 x", "/shop create diamond 5 1", "/shop list",
                "setblock 5 64 0 chest north", "give oak_sign 1", "place 5 64 0 NORTH", "look 5 64 -1", "/shop create emerald 2 1",
                "join Bob", "as Bob", "use 5 64 0", "use 5 64 -1");
        // The lowercase header still reaches the item check, which refuses the empty second line.
        has(out, "[shop]||10|2\n> use 0 65 0\n[Alice] §cLigne 2: indiquez l'item (ex: minecraft:diamond).");
        has(out, "|0|2\n> use 0 65 0\n[Alice] §cLines 3 and 4: price and quantity (positive integers).");
        has(out, "|5|0\n> use 0 65 0\n[Alice] §cLines 3 and 4: price and quantity (positive integers).");
        has(out, "> use 0 65 0\n[Alice] §cItem invalide: nosuchthing");
        has(out, "> use 9 65 0\n[Alice] §cThe sign must be attached to a chest (wall or floor).");
        has(out, "> /shop create diamond 5 1\n[Alice] §cLook at a sign attached to a chest.");
        has(out, "> look 9 64 0\n> /shop create diamond 5 1\n[Alice] §cVous devez regarder un panneau.");
        has(out, "> look 9 65 0\n> /shop create diamond 5 1\n[Alice] §cThe sign must be attached to a chest (wall or floor).");
        // The refused create leaves no shop, so the list is still empty.
        has(out, "> /shop create nosuch 5 1\n[Alice] §cItem invalide: nosuch\n> /shop list\n[Alice] §7You do not own any shops.");
        has(out, "> /shop create emerald 7 3 Gem Corner\n[Alice] §aShop created: 3x minecraft:emerald for 7 Vc.");
        // The new shop's chest holds nothing, so the sign shows it out of stock.
        has(out, "the sign reads: Gem Corner | Emerald | Price: 7,00 Vc | OUT OF STOCK)");
        has(out, "> /shop create diamond 5 1\n[Alice] §cThis sign already has a shop.");
        // Only the emerald shop is listed, since the second create on the same sign was refused.
        has(out, "[Alice] §eVos shops (1) :\n[Alice] §7- minecraft:emerald x3 @ 7 Vc §8(0, 65, 0)");
        // a wall sign on a chest makes a shop too, and stays one when its chest or sign is used
        has(out, "> /shop create emerald 2 1\n[Alice] §aShop created: 1x minecraft:emerald for 2 Vc.");
        // The sign was placed against the chest's north face, at 5 64 -1. Bob can neither open
        // that chest nor buy from the empty shop.
        has(out, "> use 5 64 0\n[Bob] §cThis chest is part of a shop. Only its owner can open it.");
        has(out, "> use 5 64 -1\n[Bob] §cRupture de stock.");
    }

    @Test
    void othersCannotOpenHitOrBreakTheShopHoppersAndExplosionsSpareItOwnerRemovesIt() throws Exception {
        Path world = dir.resolve("w");
        // Placing upward against 0 62 0 would put a hopper at 0 63 0, under the left half, and
        // against 2 63 0 one at 2 64 0, beside the right half. 3 64 0 is one block further and is
        // allowed, leaving 3 − 1 = 2 hoppers. The hopper set directly under the chest is removed
        // at the 20th tick, after which a stone goes in its place.
        String out = run(world, with(DOUBLE_CHEST_SHOP,
                "sign 0 65 0 [Shop]|diamond|10|2", "use 0 65 0", "setblock 0 64 3 chest",
                "as Bob", "use 1 64 0", "menu", "attack 0 65 0", "attack 1 64 0", "break 0 65 0", "break 1 64 0", "break 0 64 0",
                "setblock 0 62 0 stone", "setblock 2 63 0 stone", "setblock 3 63 0 stone",
                "give hopper 3", "place 0 62 0 UP", "place 2 63 0 UP", "place 3 63 0 UP", "inv",
                "setblock 0 63 0 hopper", "tick 19", "give stone 2", "hold 1", "place 0 62 0 UP", "inv", "tick 1", "place 0 62 0 UP", "inv",
                "explode 0 64 2", "use 0 64 3", "menu", "sign 0 65 0 x", "use 1 64 0",
                "as Alice", "attack 0 65 0", "use 1 64 0", "menu", "close", "break 0 65 0", "/shop list"));
        has(out, "> use 1 64 0\n[Bob] §cThis chest is part of a shop. Only its owner can open it.\n> menu\n[Console] menu (none)");
        has(out, "> attack 0 65 0\n[Bob] §cThis chest/sign belongs to a shop and cannot be broken.");
        has(out, "> attack 1 64 0\n[Bob] §cThis chest/sign belongs to a shop and cannot be broken.");
        has(out, "> break 0 65 0\n[Bob] §cOnly the owner can remove the sign.");
        has(out, "> break 1 64 0\n[Bob] §cThis chest is part of a shop. Only its owner can break it.");
        // Both halves of the double chest are protected, the one without the sign included.
        has(out, "> break 0 64 0\n[Bob] §cThis chest is part of a shop. Only its owner can break it.");
        // a hopper under or beside the chest is refused (and kept); one block further it is placed
        has(out, "> place 0 62 0 UP\n[Bob] §cYou cannot place a hopper beside or below a shop chest.");
        has(out, "> place 2 63 0 UP\n[Bob] §cYou cannot place a hopper beside or below a shop chest.\n> place 3 63 0 UP\n> inv\n"
                + "[Console] selected slot 0\n  0: minecraft:hopper x2");
        // a hopper set under the chest still stands after 19 ticks (stone can't go there), is gone at the 20th
        has(out, "> place 0 62 0 UP\n> inv\n[Console] selected slot 1\n  0: minecraft:hopper x2 \"Hopper\"\n  1: minecraft:stone x2");
        // Stone 2 → 1: the stone went in only once the hopper had gone.
        has(out, "> tick 1\n> place 0 62 0 UP\n> inv\n[Console] selected slot 1\n  0: minecraft:hopper x2 \"Hopper\"\n  1: minecraft:stone x1");
        // the explosion took the plain chest but left the shop's sign and both chest halves
        has(out, "> use 0 64 3\n> menu\n[Console] menu (none)");
        // The sign command right after the explosion shows the shop's text unchanged.
        has(out, "the sign reads: Shop of Alice | Diamond | Price: 10,00 Vc | Qty: 2 | Stock: 5)\n> use 1 64 0\n[Bob] §cThis chest is part");
        // The owner's attack on the sign prints no refusal, and she can open the chest.
        has(out, "> attack 0 65 0\n> use 1 64 0\n> menu\n[Console] menu Chest\n");
        has(out, "> break 0 65 0\n> /shop list\n[Alice] §7You do not own any shops.");
        // Removing the sign as owner also removes the shop from shops.json.
        assertFalse(Files.readString(world.resolve("veconomie/shops.json")).contains("diamond"));
    }

    @Test
    void clientGetsTheShopSignsOnJoinAndOnChangesSoTheEditorOpensOnlyOnOtherSignsAndShopsSurviveARestart() throws Exception {
        Path world = dir.resolve("w");
        // The diamond shop is created first, so the a|b|c|d text meant for its sign is refused.
        // The emerald sign is still plain, takes its lines, and becomes a second shop when used.
        String first = run(world, "join Alice",
                "setblock 0 64 0 chest", "setblock 0 65 0 oak_sign", "setblock 5 64 0 chest", "setblock 5 65 0 oak_sign",
                "sign 0 65 0 [Shop]|diamond|10|2", "use 0 65 0", "sign 0 65 0 a|b|c|d",
                "sign 5 65 0 [Shop]|emerald|3|1", "use 5 65 0");
        has(first, "> use 0 65 0\n[Alice] §aShop created: 2x minecraft:diamond");
        has(first, "> sign 0 65 0 a|b|c|d\n(the sign editor did not open; the sign reads: Shop of Alice | Diamond");
        // the editor opened on the plain sign and wrote its lines: they made the second shop
        has(first, "> use 5 65 0\n[Alice] §aShop created: 1x minecraft:emerald for 3 Vc.");
        // The second run starts a new server on the same world, which loads the shops back before
        // Alice joins.
        String second = run(world, "join Alice", "/shop list", "sign 0 65 0 a|b|c|d", "sign 5 65 0 a|b|c|d",
                "break 5 64 0", "sign 5 65 0 [Shop]|gold_ingot|4|1", "use 5 65 0", "/shop list");
        // Both shops are listed with the positions of their signs.
        has(second, "[Alice] §eVos shops (2) :\n[Alice] §7- minecraft:diamond x2 @ 10 Vc §8(0, 65, 0)\n"
                + "[Alice] §7- minecraft:emerald x1 @ 3 Vc §8(5, 65, 0)");
        // The sign list the client got on join keeps the editor shut on both shop signs.
        has(second, "> sign 0 65 0 a|b|c|d\n(the sign editor did not open; the sign reads: Shop of Alice | Diamond");
        has(second, "> sign 5 65 0 a|b|c|d\n(the sign editor did not open; the sign reads: Shop of Alice | Emerald");
        // the owner broke the chest: the shop is gone, the sign left the client's list and takes text again
        has(second, "> sign 5 65 0 [Shop]|gold_ingot|4|1\n> use 5 65 0\n[Alice] §cThe sign must be attached to a chest");
        has(second, "[Alice] §eVos shops (1) :\n[Alice] §7- minecraft:diamond x2 @ 10 Vc §8(0, 65, 0)\n");
    }
}
