/*
 * Calls MarketManager.validateInventoryBatch directly, with sale lists of chosen sizes and a slot
 * lookup that returns null for every slot, and checks the refusal text for each case.
 */
package net.melvoro.veconomie.market;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** SellFromInventoryPacket's selection size (1 to 36 slots): the screen cannot send more or fewer, so the rule is called. */
class SellBatchLimitsTest {
    @Test
    void oneToThirtySixSlots() {
        List<MarketManager.InventorySale> sales = new ArrayList<>();
        for (int i = 0; i < 37; i++) sales.add(new MarketManager.InventorySale(i, 1, 1, null));
        assertEquals("Select between 1 and 36 inventory slots.", MarketManager.validateInventoryBatch(sales, slot -> null, 0));
        assertEquals("Select between 1 and 36 inventory slots.", MarketManager.validateInventoryBatch(List.of(), slot -> null, 0));
        // Two more sales on top of 44 active listings make 46, over the limit of 45.
        assertEquals("This selection exceeds your limit of 45 active listings.",
                MarketManager.validateInventoryBatch(sales.subList(0, 2), slot -> null, 44));
    }
}
