package net.melvoro.veconomie.market;

import java.nio.file.Path;
import net.melvoro.veconomie.ConsoleRun;

/** The start on a world folder; what was printed after each input line (index = line index; [lines.length] = all). */
final class Run {
    private Run() {}

    static String[] blocks(Path world, String... lines) throws Exception {
        String out = ConsoleRun.run(world, lines);
        // Each input is echoed after "\n> ", so part i + 1 is the output of line i. The limit −1
        // keeps trailing empty parts, and a missing part becomes "".
        String[] parts = out.split("\n> ", -1);
        String[] blocks = new String[lines.length + 1];
        for (int i = 0; i < lines.length; i++) blocks[i] = i + 1 < parts.length ? parts[i + 1] : "";
        blocks[lines.length] = out;
        return blocks;
    }
}
