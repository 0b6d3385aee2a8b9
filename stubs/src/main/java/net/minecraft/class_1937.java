// Stand-in for Minecraft's World (Yarn: world.World): block states (air by default) and block entities, kept per chunk.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
    public final class_5819 field_9229 = class_5819.method_43047();
    public final boolean field_9236;
    private final class_5321<class_1937> key;
    private final Map<Long, class_2818> chunks = new HashMap<>();

    protected class_1937(class_5321<class_1937> key, boolean isClient) { this.key = key; this.field_9236 = isClient; }

    public class_5321<class_1937> method_27983() { return key; }

    @Override public boolean method_8608() { return field_9236; }

    /** Every chunk can be had (made empty when new). */
    @Override public boolean method_22340(class_2338 pos) { return true; }

    @Override public MinecraftServer method_8503() { return null; }

    /** Particles are drawn by clients only; a server world ignores them. */
    @Override public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {}

    public class_2818 method_8497(int chunkX, int chunkZ) {
        class_1923 pos = new class_1923(chunkX, chunkZ);
        class_2818 chunk = chunks.get(pos.toLong());
        if (chunk == null) {
            chunk = new class_2818(this, pos);
            chunks.put(pos.toLong(), chunk);
            onChunkCreated(chunk);
        }
        return chunk;
    }

    /** Plumbing: called once for each chunk when this world first has it. */
    protected void onChunkCreated(class_2818 chunk) {}

    /** Plumbing: the chunk holding a position. */
    public class_2818 getWorldChunk(class_2338 pos) { return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4); }

    /** Plumbing: the chunks this world has. */
    public Collection<class_2818> getChunks() { return Collections.unmodifiableCollection(chunks.values()); }

    @Override public class_2680 method_8320(class_2338 pos) { return getWorldChunk(pos).method_8320(pos); }

    @Override public class_2586 method_8321(class_2338 pos) { return getWorldChunk(pos).method_8321(pos); }

    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); }

    /** Sets the state; a new block drops the old block entity and, for a BlockEntityProvider, makes its own. */
    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        pos = pos.method_10062();
        class_2818 chunk = getWorldChunk(pos);
        class_2680 old = chunk.method_8320(pos);
        if (old == state) return false;
        if (state.isAir()) chunk.states.remove(pos); else chunk.states.put(pos, state);
        class_2586 entity = chunk.blockEntities.get(pos);
        if (entity != null && old.method_26204() != state.method_26204()) {
            entity.markRemoved();
            chunk.blockEntities.remove(pos);
            entity = null;
        }
        if (entity != null) entity.setCachedState(state);
        else if (state.method_26204() instanceof class_2343 provider) {
            entity = provider.method_10123(pos, state);
            if (entity != null) {
                entity.setWorld(this);
                chunk.blockEntities.put(pos, entity);
            }
        }
        chunk.setNeedsSaving(true);
        return true;
    }

    /** Removes the block (its drops are not simulated). */
    @Override
    public boolean method_22352(class_2338 pos, boolean drop) {
        return !method_8320(pos).isAir() && method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /** Tells clients a block changed; the stand-in's clients do not mirror blocks, so there is nothing to tell. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {}
}
