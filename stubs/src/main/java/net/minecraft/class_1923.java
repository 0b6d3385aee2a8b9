// Stand-in for Minecraft's ChunkPos (Yarn: util.math.ChunkPos): the 16x16 column a block position lies in.
package net.minecraft;

public class class_1923 {
    public final int field_9181, field_9180; // x, z

    public class_1923(int x, int z) { field_9181 = x; field_9180 = z; }
    public class_1923(class_2338 pos) { this(pos.method_10263() >> 4, pos.method_10260() >> 4); }

    /** Plumbing: both coordinates packed in one long (map key). */
    public long toLong() { return ((long) field_9180 << 32) | (field_9181 & 0xFFFFFFFFL); }

    /**
     * Hash here is x XOR z, unlike Minecraft's.
     */
    @Override public boolean equals(Object o) { return o instanceof class_1923 c && c.field_9181 == field_9181 && c.field_9180 == field_9180; }
    @Override public int hashCode() { return Long.hashCode(toLong()); }
    @Override public String toString() { return "[" + field_9181 + ", " + field_9180 + "]"; }
}
