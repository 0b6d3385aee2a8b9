// Stand-in for Minecraft's BlockItem (Yarn: item.BlockItem): an item that places its block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    public class_2248 method_7711() { return block; }

    /** Plumbing: places the block (placement state, set, onPlaced) and uses up one item. */
    public class_1269 place(class_1750 ctx) {
        if (!ctx.canPlace()) return class_1269.field_5814;
        class_2680 state = block.method_9605(ctx);
        if (state == null) return class_1269.field_5814;
        class_2338 pos = ctx.getBlockPos();
        class_1937 world = ctx.getWorld();
        class_1799 stack = ctx.getStack();
        if (!world.method_8652(pos, state, 11)) return class_1269.field_5814;
        state.method_26204().method_9567(world, pos, state, ctx.getPlayer(), stack);
        stack.method_7934(1);
        return class_1269.field_5812;
    }
}
