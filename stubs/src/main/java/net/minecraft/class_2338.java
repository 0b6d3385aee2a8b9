// Stand-in for Minecraft's BlockPos (Yarn: util.math.BlockPos): an immutable block position.
package net.minecraft;

public class class_2338 extends class_2382 {
    public static final class_9139<io.netty.buffer.ByteBuf, class_2338> field_48404 = new class_9139<>() {
        @Override public class_2338 decode(io.netty.buffer.ByteBuf buf) { return method_10092(buf.readLong()); }
        @Override public void encode(io.netty.buffer.ByteBuf buf, class_2338 pos) { buf.writeLong(pos.method_10063()); }
    };

    public class_2338(int x, int y, int z) { super(x, y, z); }

    public class_2338 method_10062() { return this; }

    /** x and z in 26 bits each, y in 12 bits. */
    public long method_10063() {
        return ((long) method_10263() & 0x3FFFFFFL) << 38 | ((long) method_10260() & 0x3FFFFFFL) << 12 | (method_10264() & 0xFFFL);
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /**
     * Always builds a new position, even for a zero offset, where Minecraft's BlockPos returns the
     * same instance.
     */
    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    public class_2338 method_10093(class_2350 d) { return method_10069(d.dx, d.dy, d.dz); }
    public class_2338 method_10084() { return method_10069(0, 1, 0); }
    public class_2338 method_10074() { return method_10069(0, -1, 0); }

    public class_243 method_46558() { return new class_243(method_10263() + 0.5, method_10264() + 0.5, method_10260() + 0.5); }
}
