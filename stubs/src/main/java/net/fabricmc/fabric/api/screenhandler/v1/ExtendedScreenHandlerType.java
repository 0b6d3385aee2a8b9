// Stand-in for Fabric API's ExtendedScreenHandlerType: a menu type whose client menu is built from opening data sent by the server.
package net.fabricmc.fabric.api.screenhandler.v1;

import io.netty.buffer.Unpooled;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class ExtendedScreenHandlerType<T extends class_1703, D> extends class_3917<T> {
    private final ExtendedFactory<T, D> factory;
    private final class_9139<? super class_9129, D> codec;

    public ExtendedScreenHandlerType(ExtendedFactory<T, D> factory, class_9139<? super class_9129, D> codec) {
        super((syncId, inventory) -> { throw new UnsupportedOperationException("an extended menu type needs its opening data"); });
        this.factory = factory;
        this.codec = codec;
    }

    /** Plumbing for the client flow: the opening data the server's factory gives for this player goes through the codec
     *  (over the server's registries) and the client's menu is built from the decoded copy. */
    @SuppressWarnings("unchecked")
    public T openClient(int syncId, class_1661 clientInventory, class_3222 player, ExtendedScreenHandlerFactory<?> opener) {
        D data = (D) opener.getScreenOpeningData(player);
        class_9129 buf = new class_9129(Unpooled.buffer(), player.method_5682().method_30611());
        codec.encode(buf, data);
        D copy = codec.decode(buf);
        if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes of opening data left after decoding");
        return factory.create(syncId, clientInventory, copy);
    }

    @FunctionalInterface
    public interface ExtendedFactory<T extends class_1703, D> { T create(int syncId, class_1661 inventory, D data); }
}
