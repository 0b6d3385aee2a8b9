// Stand-in for Minecraft's ItemUsageContext (Yarn: item.ItemUsageContext): a player using the item in a hand on a block face.
package net.minecraft;

public class class_1838 {
    private final class_1657 player;
    private final class_1268 hand;
    private final class_3965 hit;

    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) { this.player = player; this.hand = hand; this.hit = hit; }

    /** The compass direction the player looks in: from the player's feet toward the clicked block. */
    public class_2350 method_8042() {
        double dx = hit.method_17777().method_10263() + 0.5 - player.method_23317();
        double dz = hit.method_17777().method_10260() + 0.5 - player.method_23321();
        if (Math.abs(dx) > Math.abs(dz)) return dx > 0 ? class_2350.field_11034 : class_2350.field_11039;
        return dz >= 0 ? class_2350.field_11035 : class_2350.field_11043;
    }

    // --- plumbing ---
    public class_1657 getPlayer() { return player; }
    public class_1937 getWorld() { return player.method_37908(); }
    public class_1799 getStack() { return player.method_5998(hand); }
    public class_3965 getHit() { return hit; }
    public class_2350 getSide() { return hit.method_17780(); }
    public class_2338 getBlockPos() { return hit.method_17777(); }
}
