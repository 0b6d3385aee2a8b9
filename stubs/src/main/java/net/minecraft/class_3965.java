// Stand-in for Minecraft's BlockHitResult (Yarn: util.hit.BlockHitResult): a block and the face of it that a ray hit.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 blockPos;
    private final class_2350 side;

    /** Plumbing: a hit on the face `side` of the block at blockPos. */
    public class_3965(class_2338 blockPos, class_2350 side) { this(class_240.field_1332, blockPos, side); }

    private class_3965(class_240 type, class_2338 blockPos, class_2350 side) {
        super(type);
        this.blockPos = blockPos;
        this.side = side;
    }

    /** Plumbing: a ray that hit nothing (a MISS that still names the last block it reached). */
    public static class_3965 missed(class_2338 blockPos, class_2350 side) { return new class_3965(class_240.MISS, blockPos, side); }

    public class_2338 method_17777() { return blockPos; }
    public class_2350 method_17780() { return side; }
}
