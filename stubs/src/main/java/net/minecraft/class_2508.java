// Stand-in for Minecraft's SignBlock (Yarn: block.SignBlock): the standing sign; its item places the wall sign on a side face.
package net.minecraft;

public class class_2508 extends class_2237 {
    private final java.util.function.Supplier<class_2248> wallSign;

    /** Plumbing: wallSign is the wall variant placed when the sign item is used on a side face. */
    public class_2508(class_4970.class_2251 settings, java.util.function.Supplier<class_2248> wallSign) {
        super(settings);
        this.wallSign = wallSign;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2625(pos, state); }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_2350 side = ctx.getSide();
        if (side.isHorizontal() && wallSign != null) return wallSign.get().method_9564().method_11657(class_2551.field_11726, side);
        return side == class_2350.UP ? method_9564() : null;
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
