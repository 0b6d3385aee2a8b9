/*
 * Plays console sessions against the server stock and the buy-order board and checks the printed
 * blocks. In those blocks, b[i] is what followed input i and b[lines.length] is the whole output.
 * The first test ends with a second run on the same world folder to read the stock back. The
 * second test's last check depends on orders counted across the whole run.
 */
package net.melvoro.veconomie.market;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StockAndBoardTest {
    @TempDir Path dir;

    /** /market price and /market ITEM print the prices (an untradeable item refused); the stock menu sells on a right
     *  click and buys on a left click; /stock show lists with links, sorted and filtered; stock.json keeps the stock. */
    @Test
    void pricesStockMenuAndStockList() throws Exception {
        Path world = dir.resolve("world");
        // Alice starts with no money. Two right clicks on slot 5 sell two diamonds at 190 each,
        // leaving 5 − 2 = 3 in her inventory and 380 on her balance. Bob's left click then buys
        // one of the two at 221, leaving him 1000 − 221 = 779.
        String[] b = Run.blocks(world, "join Alice", "join Bob", "console /vcoinsadmin give Bob 1000", "as Alice", "give diamond 5",
                "/market price diamond", "/market diamond", "/market price bedrock", "/market bedrock",
                "/stock", "menu", "click 5 1", "click 5 1", "inv", "/balance", "close", "/stock show quantitydesc",
                "as Bob", "/stock", "click 5 0", "inv", "/balance", "/stock show filter diam", "/stock show filter i 2");
        assertTrue(b[5].contains("Sell price: §a190,00 Vc") && b[5].contains("Buy price: §c221,00 Vc"), b[5]);
        assertTrue(b[6].contains("[Alice] §6Market info for: §fDiamond") && b[6].contains("In stock: §e0,00 available"), b[6]);
        assertTrue(b[7].contains("[Alice] §cThis item is not exchangeable or does not exist."), b[7]);
        assertTrue(b[8].contains("[Alice] §cThis item is not part of the market."), b[8]);
        assertTrue(b[10].contains("5: minecraft:diamond x1 \"Diamond\""), b[10]);
        assertTrue(b[13].contains("0: minecraft:diamond x3 "), b[13]);
        assertTrue(b[14].contains("§e380,00 Vc"), b[14]);
        assertTrue(b[16].contains("[Alice] §6--- Server Stock Page 1/")
                && b[16].contains("[Alice] §eDiamond: §a2 in stock [§aSell§r] [§cBuy§r]"), b[16]);
        assertTrue(b[19].contains("[Bob] §aYou buy 1,00 §fDiamond §afor §e221,00 Vc"), b[19]);
        assertTrue(b[20].contains("0: minecraft:diamond x1 "), b[20]);
        assertTrue(b[21].contains("§e779,00 Vc"), b[21]);
        // The filter "diam" matches Diamond and Diamond Ore, while no Netherite name appears.
        assertTrue(b[22].contains("[Bob] §eDiamond: §a1 in stock") && b[22].contains("[Bob] §eDiamond Ore:")
                && !b[22].contains("Netherite"), b[22]);
        assertTrue(b[23].contains("[Bob] §6--- Server Stock Page 2/") && !b[23].contains("Page 1/1"), b[23]); // the page after the filter

        // The second run reopens the same world, where the stock left at 2 − 1 = 1 is read back
        // from disk.
        b = Run.blocks(world, "join Bob", "/market diamond");
        assertTrue(b[1].contains("In stock: §e1,00 available"), b[1]);
    }

    /**
     * The board from the hub: all orders or one's own, another's filled from the inventory, one's own cancelled; a new
     * order through the item picker (search, Enter) and PlaceBuyOrderFromGuiPacket: the whole unit price reserved, at most
     * 1024 items and 9 orders.
     */
    @Test
    void buyOrderBoardFromTheHub() throws Exception {
        // Carol's command order reserves 2 × 50, and Alice fills it from her 3 diamonds, keeping
        // 1. In the picker, 52 for 5 iron ingots keeps a whole unit price of 10, so 50 is
        // reserved. Cancelling releases it, leaving 1000 − 100 paid for the diamonds = 900.
        String[] b = Run.blocks(dir.resolve("world"), "join Alice", "join Carol", "console /vcoinsadmin give Carol 1000",
                "as Carol", "/placebuyorder diamond 2 50", "as Alice", "give diamond 3", "key O", "click 2", "menu", "click 48", "menu",
                "click 48", "click 0", "inv", "as Carol", "inv", "key O", "click 2", "press New buy order", "type 1 iron ingot",
                "key ENTER", "screen", "type 1 1025", "type 2 2000", "press Place order", "press New buy order", "type 1 iron_ingot",
                "key ENTER", "type 1 5", "type 2 52", "press Place order", "menu", "click 0", "/balance",
                "/placebuyorder coal 1 1", "/placebuyorder coal 1 1", "/placebuyorder coal 1 1", "/placebuyorder coal 1 1",
                "/placebuyorder coal 1 1", "/placebuyorder coal 1 1", "/placebuyorder coal 1 1", "/placebuyorder coal 1 1",
                "/placebuyorder coal 1 1", "press New buy order", "type 1 coal", "key ENTER", "type 1 1", "type 2 5", "press Place order");
        assertTrue(b[9].contains("[Console] menu Buy orders") && b[9].contains("0: minecraft:diamond x2 \"Diamond\"")
                && b[9].contains("Ordered by: Carol") && b[9].contains("Click to fill this order from your inventory"), b[9]);
        // The first click on slot 48 switches to one's own orders, where Alice has none; the
        // second switches back before slot 0 is filled.
        assertTrue(b[11].contains("Showing: your orders") && !b[11].contains("minecraft:diamond"), b[11]);
        assertTrue(b[13].contains("[Alice] §aOrder filled: 2x Diamond for 100,00 Vc."), b[13]);
        assertTrue(b[14].contains("0: minecraft:diamond x1 "), b[14]);
        assertTrue(b[16].contains("0: minecraft:diamond x2 "), b[16]);
        assertTrue(b[22].contains("screen BuyOrdersScreen") && b[22].contains("minecraft:iron_ing"), b[22]);
        assertTrue(b[25].contains("[Carol] §cMaximum quantity: 1024."), b[25]);
        assertTrue(b[31].contains("[Carol] §aBuy order created: 5x minecraft:iron_ingot for 50,00 Vc."), b[31]);
        assertTrue(b[32].contains("0: minecraft:iron_ingot x5 ") && b[32].contains("Unit price: §a10,00 Vc")
                && b[32].contains("Click to cancel this order"), b[32]);
        assertTrue(b[33].contains("[Carol] §aBuy order cancelled. Vc released."), b[33]);
        assertTrue(b[34].contains("§e900,00 Vc"), b[34]);
        // b[50] is the whole output because the list holds 50 inputs. After the iron order was
        // cancelled, the nine coal orders by command reach the maximum, so the tenth, from the
        // picker, is refused.
        assertTrue(b[50].contains("[Carol] §cYou already have 9 buy orders (maximum)."), b[50]);
    }
}
