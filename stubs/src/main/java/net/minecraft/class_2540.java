// Stand-in for Minecraft's PacketByteBuf (Yarn: network.PacketByteBuf): a Netty buffer with var-ints (big-endian like any ByteBuf).
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.SwappedByteBuf;
import io.netty.handler.codec.DecoderException;
import java.nio.ByteOrder;

@SuppressWarnings("deprecation")
public class class_2540 extends SwappedByteBuf {
    /** Wraps the buffer: a swapped view of its little-endian view reads and writes it exactly as itself, with every ByteBuf method. */
    public class_2540(ByteBuf parent) { super(parent.order(ByteOrder.LITTLE_ENDIAN)); }

    public class_2540 method_10804(int value) { writeVarInt(this, value); return this; }
    public int method_10816() { return readVarInt(this); }
    public class_2540 method_53002(int value) { writeInt(value); return this; }
    public class_2540 method_52964(boolean value) { writeBoolean(value); return this; }

    /** Plumbing: var-int (7 bits a byte, low groups first) on any ByteBuf. */
    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) { buf.writeByte(value & 0x7F | 0x80); value >>>= 7; }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new DecoderException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }
}
