// Stand-in for Minecraft's ItemPlacementContext (Yarn: item.ItemPlacementContext): where a block item would place its block.
package net.minecraft;

public class class_1750 extends class_1838 {
    public class_1750(class_1657 player, class_1268 hand, class_3965 hit) { super(player, hand, hit); }

    /** The clicked block when it is air, else the block beside the clicked face. */
    @Override
    public class_2338 getBlockPos() {
        class_2338 clicked = getHit().method_17777();
        return getWorld().method_8320(clicked).isAir() ? clicked : clicked.method_10093(getSide());
    }

    /** Plumbing: the target position is free. */
    public boolean canPlace() { return getWorld().method_8320(getBlockPos()).isAir(); }
}
