package net.melvoro.veconomie;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuFlowTest {
    @TempDir Path dir;

    /** The hub opens from the key binding; its market card opens the market menu on the server; by keyboard, Tab twice
     *  then Enter opens the second card (the stock). */
    @Test
    void hubMarketCardOpensTheMarket() throws Exception {
        String out = ConsoleRun.run(dir.resolve("world"), "join Alice", "key O", "menu", "click 0", "menu",
                "close", "key O", "key TAB", "key TAB", "key ENTER", "menu");
        int hub = out.indexOf("[Console] menu VEconomy");
        assertTrue(hub >= 0, out);
        assertTrue(out.indexOf("[Console] menu Market", hub) > hub, out);
        assertTrue(out.contains("> key ENTER\n> menu\n[Console] menu Server stock\n"), out);
    }

    /** A menu opened by the server becomes a screen on the client; its button clicks through to the server menu. */
    @Test
    void screenButtonClicksThroughToTheServerMenu() throws Exception {
        String out = ConsoleRun.run(dir.resolve("world"), "join Alice", "/market", "screen", "press Back", "menu");
        assertTrue(out.contains("screen MarketScreen: Market"), out);
        assertTrue(out.substring(out.indexOf("> press Back")).contains("[Console] menu VEconomy"), out);
        assertTrue(Files.size(dir.resolve("screen.png")) > 0);
    }
}
