// Stand-in for Minecraft's PacketCodecs (Yarn: network.codec.PacketCodecs): codecs of plain values over a Netty buffer.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.IntFunction;

public final class class_9135 {
    public static final class_9139<ByteBuf, Byte> field_48548 = new class_9139<>() {
        @Override public Byte decode(ByteBuf buf) { return buf.readByte(); }
        @Override public void encode(ByteBuf buf, Byte value) { buf.writeByte(value); }
    };

    public static final class_9139<ByteBuf, Integer> field_48550 = new class_9139<>() {
        @Override public Integer decode(ByteBuf buf) { return class_2540.readVarInt(buf); }
        @Override public void encode(ByteBuf buf, Integer value) { class_2540.writeVarInt(buf, value); }
    };

    /** STRING: var-int byte length, then UTF-8 (at most 32767 chars). */
    public static final class_9139<ByteBuf, String> field_48554 = new class_9139<>() {
        // Only the byte length is checked on decoding here; the game also rejects a decoded string
        // longer than 32767 characters.
        @Override public String decode(ByteBuf buf) {
            int length = class_2540.readVarInt(buf);
            if (length < 0 || length > 32767 * 3 || length > buf.readableBytes()) throw new DecoderException("Bad string length " + length);
            return buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
        }
        @Override public void encode(ByteBuf buf, String value) {
            if (value.length() > 32767) throw new EncoderException("String too big (" + value.length() + " > 32767)");
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            class_2540.writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        }
    };

    /** NBT_COMPOUND: the compound in binary NBT form. */
    public static final class_9139<ByteBuf, class_2487> field_48556 = new class_9139<>() {
        // No size limit is applied while reading here, unlike the game's compound codec, which
        // caps how much NBT it reads.
        @Override public class_2487 decode(ByteBuf buf) {
            try {
                var in = new ByteBufInputStream(buf);
                if (in.readByte() != class_2520.COMPOUND) throw new DecoderException("Expected a compound tag");
                return (class_2487) class_2520.read(class_2520.COMPOUND, in, 0);
            } catch (IOException e) { throw new DecoderException(e); }
        }
        @Override public void encode(ByteBuf buf, class_2487 value) {
            try {
                var out = new ByteBufOutputStream(buf);
                out.writeByte(class_2520.COMPOUND);
                value.write(out);
            } catch (IOException e) { throw new EncoderException(e); }
        }
    };

    /** collection: var-int size, then each element. */
    public static <B extends ByteBuf, V, C extends Collection<V>> class_9139<B, C> method_56376(IntFunction<C> factory, class_9139<? super B, V> element) {
        return new class_9139<>() {
            @Override public C decode(B buf) {
                int size = class_2540.readVarInt(buf);
                if (size < 0 || size > buf.readableBytes()) throw new DecoderException("Bad collection size " + size);
                C c = factory.apply(size);
                for (int i = 0; i < size; i++) c.add(element.decode(buf));
                return c;
            }
            @Override public void encode(B buf, C value) {
                class_2540.writeVarInt(buf, value.size());
                for (V v : value) element.encode(buf, v);
            }
        };
    }
}
