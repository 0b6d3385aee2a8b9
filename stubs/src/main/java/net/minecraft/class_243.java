// Stand-in for Minecraft's Vec3d (Yarn: util.math.Vec3d): an immutable double triple.
package net.minecraft;

public class class_243 {
    public final double x, y, z;

    public class_243(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** Plumbing: squared distance to another point. */
    public double squaredDistanceTo(class_243 o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
