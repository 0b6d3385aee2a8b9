// Stand-in for Minecraft's ServerChunkManager (Yarn: server.world.ServerChunkManager): a server world's chunk storage.
package net.minecraft;

import java.nio.file.Path;

public class class_3215 {
    public final class_3898 field_17254;
    public class_3215(class_3218 world, Path regionDir) {
        this.field_17254 = new class_3898(regionDir);
    }

    /** Sends the block at pos to the players watching it; the stand-in's clients do not mirror blocks. */
    public void method_14128(class_2338 pos) {}
}
