/*
 * Drives one console session through the market's sell screen, a purchase, a stale click and
 * paging, then checks what was printed after chosen input lines. Run.blocks returns b[i] as the
 * text that followed input line i. The checks therefore find their blocks by indexOf on the same
 * list, or by counting back from its size after more lines are appended.
 */
package net.melvoro.veconomie.market;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarketMenuTest {
    @TempDir Path dir;

    /**
     * The sell screen lists chosen stacks (SellFromInventoryPacket) and the market opens again with them; a stack that
     * changed meanwhile is refused back on the screen (SellResultPacket); a click buys; a listing gone meanwhile is refused;
     * 45 listings a page with previous/next; no more than 45 listings of one seller through the screen.
     */
    @Test
    void marketMenuSellScreenPagesAndStaleListings() throws Exception {
        // Diamonds are given before iron, so the first sell screen lists 3 iron ingots at 90 from
        // inventory slot 1, then 4 diamonds at 200 from slot 0.
        List<String> lines = new ArrayList<>(List.of("join Alice", "join Bob", "console /vcoinsadmin give Bob 1000",
                "as Alice", "give diamond 10", "give iron_ingot 20", "/market", "press Sell", "click 1", "type 1 3", "type 2 90",
                "press Add", "click 0", "type 1 4", "type 2 200", "press Add", "press Sell", "menu", "inv",
                "press Sell", "click 0", "type 1 6", "type 2 60", "press Add", "hold 0", "/sell 1 5", "press Sell", "screen", "menu",
                "/market", "as Bob", "/market", "click 0", "/balance", "as Alice", "click 0", "close", "give cobblestone 64"));
        // bought is Bob's click 0 in the market, two lines after "as Bob"; stale is Alice's click
        // 0 three lines later, on the slot whose listing Bob just bought.
        int sellScreen = lines.indexOf("screen"), bought = lines.indexOf("as Bob") + 2, stale = bought + 3;
        lines.add("hold 2");
        for (int i = 0; i < 44; i++) lines.add("/sell 1 1");
        lines.addAll(List.of("/market 2", "menu", "click 45", "menu", "press Sell", "click 0", "type 1 1", "type 2 1",
                "press Add", "press Sell", "screen"));
        String[] b = Run.blocks(dir.resolve("world"), lines.toArray(String[]::new));
        int n = lines.size();
        assertTrue(b[17].contains("[Console] menu Market"), b[17]);
        assertTrue(b[17].contains("0: minecraft:iron_ingot x3 \"Iron Ingot - 90,00 Vc - Alice\""), b[17]);
        assertTrue(b[17].contains("1: minecraft:diamond x4 \"Diamond - 200,00 Vc - Alice\""), b[17]);
        // 10 − 4 = 6 diamonds and 20 − 3 = 17 iron ingots stay in the inventory.
        assertTrue(b[18].contains("0: minecraft:diamond x6 ") && b[18].contains("1: minecraft:iron_ingot x17 "), b[18]);
        assertTrue(b[sellScreen].contains("Your inventory changed. Select the item again."), b[sellScreen]);
        assertTrue(b[sellScreen + 1].contains("[Console] menu Sell items"), b[sellScreen + 1]);
        assertTrue(b[bought].contains("[Bob] §aPurchase successful : 3x Iron Ingot for 90,00 Vc."), b[bought]);
        // 1000 − 90 = 910.
        assertTrue(b[bought + 1].contains("§e910,00 Vc"), b[bought + 1]);
        assertTrue(b[stale].contains("[Alice] This listing changed. Please select it again."), b[stale]);
        // n − 10 is the menu after "/market 2": page 2 holds a single cobblestone listing in slot
        // 0, with the previous-page arrow in slot 45. n − 8 is the menu after clicking that arrow,
        // back on page 1.
        assertTrue(b[n - 10].contains("0: minecraft:cobblestone x1 ") && b[n - 10].contains("45: minecraft:arrow x1 \"§ePrevious page\""), b[n - 10]);
        assertTrue(!b[n - 10].contains("1: minecraft:cobblestone"), b[n - 10]);
        assertTrue(b[n - 8].contains("44: minecraft:cobblestone") && b[n - 8].contains("53: minecraft:arrow x1 \"§eNext page\""), b[n - 8]);
        assertTrue(b[n - 1].contains("This selection exceeds your limit of 45"), b[n - 1]);
    }
}
