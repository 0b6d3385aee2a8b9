// Stand-in for Minecraft's Explosion (Yarn: world.explosion.Explosion): collects the blocks in its radius, then removes those left.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1927 {
    private final class_1937 field_9187;
    private final double x, y, z;
    private final float power;
    private final List<class_2338> affectedBlocks = new ArrayList<>();

    public class_1927(class_1937 world, double x, double y, double z, float power) {
        this.field_9187 = world;
        this.x = x; this.y = y; this.z = z;
        this.power = power;
    }

    /** The live list of blocks the explosion will destroy. */
    public List<class_2338> method_8346() { return affectedBlocks; }

    /** Collects every non-air block whose center lies within `power` blocks of the center (entities are not damaged). */
    public void method_8348() {
        int r = (int) Math.ceil(power);
        class_2338 center = new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    class_2338 pos = center.method_10069(dx, dy, dz);
                    double ex = pos.method_10263() + 0.5 - x, ey = pos.method_10264() + 0.5 - y, ez = pos.method_10260() + 0.5 - z;
                    if (ex * ex + ey * ey + ez * ez <= power * power && !field_9187.method_8320(pos).isAir()) affectedBlocks.add(pos);
                }
    }

    /** Plumbing: removes the blocks still in the list. */
    public void affectWorld() {
        for (class_2338 pos : affectedBlocks) field_9187.method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /** Plumbing: an explosion at (x, y, z): the blocks are collected, then those still listed are removed. */
    public static class_1927 detonate(class_1937 world, double x, double y, double z, float power) {
        class_1927 explosion = new class_1927(world, x, y, z, power);
        explosion.method_8348();
        explosion.affectWorld();
        return explosion;
    }
}
