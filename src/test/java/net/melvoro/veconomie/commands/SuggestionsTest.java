package net.melvoro.veconomie.commands;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.melvoro.veconomie.ConsoleRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SuggestionsTest {
    @TempDir Path dir;

    /** Tab in the chat: the mod's providers complete the unfinished word; an admin literal is offered to an op only. */
    @Test
    void tabCompletesThroughTheModsProvidersAndRequirements() throws Exception {
        String out = ConsoleRun.run(dir.resolve("world"), "join Alice op", "join Bob", "suggest /withdraw diamond_o",
                "suggest /pay ", "suggest /vcoins", "as Bob", "suggest /vcoins");
        assertTrue(out.contains("> suggest /withdraw diamond_o\n  diamond_ore\n> suggest /pay\n  Alice\n  Bob\n"
                + "> suggest /vcoins\n  vcoinsadmin\n> as Bob\n> suggest /vcoins\n[Console] no suggestions\n"), out);
    }
}
