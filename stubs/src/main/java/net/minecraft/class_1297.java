// Stand-in for Minecraft's Entity (Yarn: entity.Entity): a thing in a world with a type, UUID and position.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements class_1275, class_5568, class_9015 {
    private final class_1299<?> type;
    private final class_1937 world;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    /** Plumbing: whether the entity sneaks. */
    public boolean sneaking;

    protected class_1297(class_1299<?> type, class_1937 world) { this.type = type; this.world = world; }

    public class_1299<?> method_5864() { return type; }
    public class_1937 method_37908() { return world; }
    public UUID method_5667() { return uuid; }
    public String method_5845() { return uuid.toString(); }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }

    /** Plumbing: moves the entity. */
    public void setPosition(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    @Override public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public double method_5707(class_243 pos) { return new class_243(x, y, z).squaredDistanceTo(pos); }

    public MinecraftServer method_5682() { return world.method_8503(); }
    public class_5455 method_56673() { return world.method_30349(); }
    public class_5819 method_59922() { return world.field_9229; }

    public boolean method_5687(int level) { return level <= 0; }
    public boolean method_5715() { return sneaking; }
    public boolean method_5765() { return false; }

    /** What the entity looks at within maxDistance: nothing by default. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        // maxDistance, tickDelta and includeFluids are ignored, and the miss always names the
        // entity's own block and the UP face; Minecraft traces blocks along the entity's look
        // direction.
        return class_3965.missed(method_24515(), class_2350.UP);
    }

    /** The entity's registry id as its name. */
    @Override public class_2561 method_5477() { return class_2561.method_43470(String.valueOf(class_7923.field_41177.method_10221(type))); }
    @Override public class_2561 method_5476() { return method_5477(); }
    @Override public String method_5820() { return method_5845(); }

    /**
     * Only the UUID and a subclass's custom data are written; Minecraft's Entity also writes
     * position, motion, rotation and other state.
     */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_25927("UUID", uuid);
        method_5652(nbt);
        return nbt;
    }

    /** Plumbing: reads back what writeNbt wrote. */
    public void readNbt(class_2487 nbt) {
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        method_5749(nbt);
    }

    protected void method_5652(class_2487 nbt) {}
    protected void method_5749(class_2487 nbt) {}
}
