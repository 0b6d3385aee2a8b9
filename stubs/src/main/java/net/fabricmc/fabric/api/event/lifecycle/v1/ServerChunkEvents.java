// Stand-in for Fabric API's ServerChunkEvents: a chunk of a server world loaded.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

/** Host: fire CHUNK_LOAD.invoker().onChunkLoad(world, chunk) when a chunk (with its block entities) is first loaded. */
public final class ServerChunkEvents {
    public static final Event<Load> CHUNK_LOAD = EventFactory.createArrayBacked(Load.class,
            ls -> (world, chunk) -> { for (Load l : ls) l.onChunkLoad(world, chunk); });

    @FunctionalInterface public interface Load { void onChunkLoad(class_3218 world, class_2818 chunk); }
}
