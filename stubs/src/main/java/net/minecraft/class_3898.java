// Stand-in for Minecraft's ServerChunkLoadingManager (Yarn: server.world.ServerChunkLoadingManager): the chunk storage of a server world.
package net.minecraft;

import java.nio.file.Path;

public class class_3898 extends class_3977 {
    public class_3898(Path dir) { super(dir); }
}
