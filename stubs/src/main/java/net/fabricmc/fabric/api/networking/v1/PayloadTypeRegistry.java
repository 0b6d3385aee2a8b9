// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each custom payload id, per direction (client to server, server to client).
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_5455;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>("client-to-server");
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>("server-to-client");

    private final String side;
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String side) { this.side = side; }

    public static PayloadTypeRegistry<class_9129> playC2S() { return C2S; }

    public static PayloadTypeRegistry<class_9129> playS2C() { return S2C; }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException(id + " is already registered " + side);
    }

    /** Plumbing: what crossing the wire does to a payload. Encodes it with the codec registered for its id into a
     *  RegistryByteBuf over the given registries, decodes it back and checks every byte was read. */
    @SuppressWarnings("unchecked")
    public class_8710 transfer(class_8710 payload, class_5455 registries) {
        class_9139<? super B, class_8710> codec = (class_9139<? super B, class_8710>) codecs.get(payload.method_56479());
        if (codec == null) throw new IllegalArgumentException("payload " + payload.method_56479() + " is not registered " + side);
        class_9129 buf = new class_9129(Unpooled.buffer(), registries);
        codec.encode((B) buf, payload);
        class_8710 decoded = codec.decode((B) buf);
        if (buf.isReadable()) throw new IllegalStateException("payload " + payload.method_56479() + ": " + buf.readableBytes() + " bytes left after decoding");
        return decoded;
    }
}
