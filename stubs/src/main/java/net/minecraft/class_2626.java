// Stand-in for Minecraft's BlockUpdateS2CPacket (Yarn: network.packet.s2c.play.BlockUpdateS2CPacket): the block state at a position, for clients.
package net.minecraft;

public final class class_2626 implements class_2596<Object> {
    public final class_2338 pos;
    public final class_2680 state;

    public class_2626(class_1937 world, class_2338 pos) {
        this.pos = pos.method_10062();
        this.state = world.method_8320(pos);
    }

    @Override public String toString() { return "BlockUpdate" + pos + " " + state; }
}
