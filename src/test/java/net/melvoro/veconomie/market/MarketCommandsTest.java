package net.melvoro.veconomie.market;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarketCommandsTest {
    @TempDir Path dir;

    /**
     * The name-based UUID of "OfflinePlayer:" + name. The tests use it to find a player's entries
     * in balances.json.
     */
    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()).toString();
    }

    /**
     * Reads one file from the world's veconomie folder as a JSON object.
     */
    private JsonObject json(Path world, String file) throws Exception {
        return JsonParser.parseString(Files.readString(world.resolve("veconomie").resolve(file))).getAsJsonObject();
    }

    /** /sell lists part of the held stack and tells everyone; /buy pays the seller; /cancelorder sell gives the items back. */
    @Test
    void sellBuyAndCancelListingsByCommand() throws Exception {
        // Listing numbers are positions. Once listing 0 (4 for 100) is bought, the 2-for-500
        // listing becomes 0, which Bob cannot cancel and Alice can.
        String[] b = Run.blocks(dir.resolve("world"), "join Alice", "join Bob", "console /vcoinsadmin give Bob 100",
                "as Alice", "give diamond 10", "hold 2", "/sell 1 10", "hold 0", "/sell 11 10", "/sell 4 100", "/sell 2 500",
                "inv", "as Bob", "/buy 7", "/buy 1", "/buy 0", "/balance", "inv", "/cancelorder sell 0",
                "as Alice", "/balance", "/cancelorder sell 0", "inv", "/sell 1 10", "leave Alice",
                "console /vcoinsadmin cancelorder sell 0", "join Alice", "as Alice", "console /vcoinsadmin cancelorder sell 0", "inv");
        assertTrue(b[6].contains("[Alice] §cYou are not holding any objects"), b[6]);
        assertTrue(b[8].contains("[Alice] §cYou do not have enough of this item."), b[8]);
        assertTrue(b[9].contains("[Bob] §eAlice sells: §f4,00x Diamond §7- §a100,00 Vc [Buy]"), b[9]);
        assertTrue(b[9].contains("[Alice] §eAlice sells: §f4,00x Diamond"), b[9]);
        assertTrue(b[11].contains("0: minecraft:diamond x4 "), b[11]);
        assertTrue(b[13].contains("[Bob] §cUnable to purchase this offer."), b[13]);
        assertTrue(b[14].contains("[Bob] §cUnable to purchase this offer."), b[14]); // 500 > 100
        assertTrue(b[15].contains("[Bob] §aPurchase successful : 4x Diamond for 100,00 Vc."), b[15]);
        assertTrue(b[16].contains("§e0,00 Vc"), b[16]);
        assertTrue(b[17].contains("0: minecraft:diamond x4 "), b[17]);
        assertTrue(b[18].contains("[Bob] §cInvalid or not your sell order."), b[18]);
        // Alice holds the 100 Vc that Bob paid for the four diamonds.
        assertTrue(b[20].contains("§e100,00 Vc"), b[20]);
        assertTrue(b[21].contains("[Alice] §aSell order cancelled. Items returned."), b[21]);
        // 10 − 4 sold − 2 listed = 4 diamonds, plus the 2 returned = 6.
        assertTrue(b[22].contains("0: minecraft:diamond x6 "), b[22]);
        // an admin cancel keeps an offline owner's listing, and gives it back once he is online
        assertTrue(b[25].contains("[Server] §cThe owner of sell order #0 is offline; the order is kept."), b[25]);
        // The single diamond listed before leaving (5 left) comes back, which makes 6 again.
        assertTrue(b[28].contains("Items returned to Alice.") && b[29].contains("0: minecraft:diamond x6 "), b[29]);
    }

    /**
     * A buy order reserves its total and takes listings at or under its unit price at once (a listing's price is for its
     * whole stack; what the order saves is released); /sell fills a standing order; /fulfillorder sells the held items;
     * the buyer's balance falls by what the seller gets; orders and listings survive a restart; /cancelorder buy releases.
     */
    @Test
    void buyOrdersReserveMatchFulfilAndSurviveRestart() throws Exception {
        Path world = dir.resolve("world");
        // The diamond order reserves 5 × 50 = 250. It takes 3 for 30 at once (unit price 10) but
        // not 4 for 400 (unit price 100). The 2000 order fails: 1000 − 30 paid − 100 still
        // reserved = 870 available.
        String[] b = Run.blocks(world, "join Alice", "join Carol", "console /vcoinsadmin give Carol 1000",
                "as Alice", "give diamond 10", "hold 0", "/sell 3 30", "/sell 4 400",
                "as Carol", "/placebuyorder diamond 5 50", "inv", "/placebuyorder diamond 1 2000", "/placebuyorder iron_ingot 2 10",
                "as Alice", "/sell 1 40", "/fulfillorder 1", "/fulfillorder 0", "/balance", "as Carol", "/balance", "inv");
        assertTrue(b[9].contains("[Carol] §aBuy order placed: 5x minecraft:diamond at 50,00 Vc each."), b[9]);
        assertTrue(b[10].contains("0: minecraft:diamond x3 "), b[10]); // 3 for 30 taken, 4 for 400 left
        assertTrue(b[11].contains("[Carol] §cNot enough Vc (available). Need 2.000,00."), b[11]);
        assertTrue(b[14].contains("[Alice] §aYou have put up for sale"), b[14]);
        assertTrue(!b[14].contains("[Carol] §eAlice sells"), b[14]); // filled at once: no listing left to announce
        assertTrue(b[15].contains("[Alice] §cCannot fulfill this order."), b[15]); // the iron order
        assertTrue(b[16].contains("[Alice] §aDelivered 1x Diamond for 50,00 Vc."), b[16]);
        // Alice receives her own asked prices, 30 and 40, and then 50 for the delivered one.
        assertTrue(b[17].contains("§e120,00 Vc"), b[17]); // 30 + 40 + 50
        // 1000 − 30 − 40 − 50. The 10 that the 40 fill saved against the 50 price is released, not
        // charged.
        assertTrue(b[19].contains("§e880,00 Vc"), b[19]);
        assertTrue(b[20].contains("0: minecraft:diamond x5 "), b[20]);
        JsonObject money = json(world, "balances.json");
        assertEquals(880, money.getAsJsonObject("balances").get(uuid("Carol")).getAsInt());
        assertEquals(20, money.getAsJsonObject("reserved").get(uuid("Carol")).getAsInt()); // only the iron order

        // With the diamond order filled, the iron order is now buy order 0, so the second cancel
        // finds nothing.
        b = Run.blocks(world, "join Alice", "join Carol", "as Carol", "/market", "menu", "close", "/cancelorder buy 0", "/cancelorder buy 0");
        assertTrue(b[4].contains("0: minecraft:diamond x4 \"Diamond - 400,00 Vc - Alice\""), b[4]);
        assertTrue(b[6].contains("[Carol] §aBuy order cancelled. Vc released."), b[6]);
        assertTrue(b[7].contains("[Carol] §cInvalid or not your buy order."), b[7]);
        money = json(world, "balances.json");
        // No money is created or lost: 880 + 120 = 1000.
        assertEquals(1000, money.getAsJsonObject("balances").get(uuid("Carol")).getAsInt()
                + money.getAsJsonObject("balances").get(uuid("Alice")).getAsInt());
        assertEquals(0, money.getAsJsonObject("reserved").size());
        JsonObject market = json(world, "market.json");
        assertEquals(1, market.getAsJsonArray("offers").size());
        assertEquals(0, market.getAsJsonArray("buyOrders").size());

        // a balance spent below what is reserved: the fill is refused and no money moves
        b = Run.blocks(world, "join Alice", "join Carol", "as Carol", "/placebuyorder diamond 1 50", "/bounty add Alice 850",
                "as Alice", "hold 0", "/fulfillorder 0");
        assertTrue(b[7].contains("[Alice] §cCannot fulfill this order."), b[7]);
        money = json(world, "balances.json");
        assertEquals(120, money.getAsJsonObject("balances").get(uuid("Alice")).getAsInt());
        assertEquals(30, money.getAsJsonObject("balances").get(uuid("Carol")).getAsInt());
    }

    /** A listing whose item is no longer registered fills no buy order: the buyer's reserve pays no one. */
    @Test
    void listingOfAnUnregisteredItemTakesNoMoney() throws Exception {
        Path world = dir.resolve("world");
        Files.createDirectories(world.resolve("veconomie"));
        // The listing is written straight into market.json, so it exists without ever passing
        // /sell.
        Files.writeString(world.resolve("veconomie/market.json"), "{\"offers\":[{\"seller\":\"" + uuid("Alice")
                + "\",\"itemId\":\"minecraft:ruby\",\"quantity\":2,\"price\":20}],\"buyOrders\":[]}");
        Run.blocks(world, "join Alice", "join Carol", "console /vcoinsadmin give Carol 100", "as Carol", "/placebuyorder ruby 2 20");
        assertEquals(100, json(world, "balances.json").getAsJsonObject("balances").get(uuid("Carol")).getAsInt());
    }
}
