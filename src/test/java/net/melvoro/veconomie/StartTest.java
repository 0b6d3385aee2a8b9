package net.melvoro.veconomie;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir Path dir;

    @Test
    void consoleStartsTheModAndAnswersAPlayersCommand() throws Exception {
        String out = ConsoleRun.run(dir.resolve("world"), "join Alice", "/balance", "/nosuchcommand");
        assertTrue(out.contains("[Alice] §6You have §e0,00 Vc"), out);
        assertTrue(out.contains("[Alice] Unknown or incomplete command"), out);
        assertTrue(Files.exists(dir.resolve("world/veconomie")), out);
    }
}
