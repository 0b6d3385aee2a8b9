// Stand-in for Fabric API's ServerPlayNetworking: server receivers of client payloads, and sending payloads to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.Integrated;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    /** false (and the old handler kept) if the id already has one. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Encodes with the server-to-client codec, decodes, and hands the copy to the player's client (if one is attached). */
    public static void send(class_3222 player, class_8710 payload) {
        Integrated.toClient(player, PayloadTypeRegistry.playS2C().transfer(payload, player.method_5682().method_30611()));
    }

    /** Plumbing: a client-to-server payload (already through its codec) arrives from this player: runs its receiver. */
    @SuppressWarnings("unchecked")
    public static void deliver(class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, new Context(player.method_5682(), player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

    public record Context(MinecraftServer server, class_3222 player) {}
}
