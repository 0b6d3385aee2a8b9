// Stand-in for Minecraft's WallSignBlock (Yarn: block.WallSignBlock): a sign on a wall, FACING away from the block it hangs on.
package net.minecraft;

public class class_2551 extends class_2237 {
    public static final class_2753 field_11726 = class_2383.field_11177;

    public class_2551(class_4970.class_2251 settings) { super(settings); }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_11726); }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2625(pos, state); }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // This uses only the clicked side and makes no support check, while Minecraft tries each
        // look direction and needs a solid block behind.
        return ctx.getSide().isHorizontal() ? method_9564().method_11657(field_11726, ctx.getSide()) : null;
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        class_2625.placed(world, pos, placer);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_2625.used(world, pos, player);
    }
}
