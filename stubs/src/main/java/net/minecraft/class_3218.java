// Stand-in for Minecraft's ServerWorld (Yarn: server.world.ServerWorld): the server's overworld, saved as chunk files under <world>/region.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private class_3215 chunkManager;
    private boolean loaded, loading;

    public class_3218(MinecraftServer server) {
        super(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654("minecraft:overworld")), false);
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return server; }

    @Override public class_5455 method_30349() { return server.method_30611(); }

    /** The players of the server who are in this world. */
    @Override
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_3222 p : server.method_3760().method_14571()) if (p.method_51469() == this) players.add(p);
        return players;
    }

    public class_3215 method_14178() {
        if (chunkManager == null) chunkManager = new class_3215(this, server.method_27050(class_5218.field_24188).resolve("region"));
        return chunkManager;
    }

    /** On first use, the saved chunks are read back (block states, then block entity data). */
    @Override
    public class_2818 method_8497(int chunkX, int chunkZ) {
        if (!loaded) {
            loaded = loading = true;
            List<class_2818> read = new ArrayList<>();
            try {
                class_3977 storage = method_14178().field_17254;
                for (class_1923 pos : storage.stored()) read.add(class_2852.load(this, storage.read(pos)));
            } finally {
                loading = false;
            }
            for (class_2818 chunk : read) { chunk.setNeedsSaving(false); onChunkCreated(chunk); }
        }
        return super.method_8497(chunkX, chunkZ);
    }

    @Override
    protected void onChunkCreated(class_2818 chunk) {
        if (!loading) ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk);
    }

    /** Plumbing: writes every chunk changed since it was last written (what the server does when it saves or stops). */
    public void saveAll() {
        class_3977 storage = method_14178().field_17254;
        for (class_2818 chunk : new ArrayList<>(getChunks()))
            if (chunk.needsSaving()) {
                storage.method_17910(chunk.method_12004(), class_2852.method_12410(this, chunk));
                chunk.setNeedsSaving(false);
            }
        storage.method_23697();
    }
}
