// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (Yarn: network.packet.s2c.play.BlockEntityUpdateS2CPacket): a block entity's data for clients.
package net.minecraft;

public final class class_2622 implements class_2596<Object> {
    public final class_2338 pos;
    public final class_2591<?> type;
    public final class_2487 nbt;

    /**
     * Minecraft's constructor is private, reached through a static create method.
     */
    public class_2622(class_2586 entity) {
        pos = entity.method_11016();
        type = entity.getType();
        class_1937 world = entity.method_10997();
        nbt = entity.createNbt(world == null ? null : world.method_30349());
    }

    @Override public String toString() { return "BlockEntityUpdate" + pos + " " + nbt; }
}
