// Stand-in for Minecraft's ChestBlock (Yarn: block.ChestBlock): single chests and the halves of double chests.
package net.minecraft;

public class class_2281 extends class_2237 {
    public static final class_2753 field_10768 = class_2383.field_11177;
    public static final class_2754<class_2745> field_10770 = class_2754.of("type", class_2745.field_12569, class_2745.field_12574, class_2745.field_12571);

    public class_2281(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_10768, field_10770); }

    /** Direction from a double-chest half to its partner (the left half's partner is on the facing's clockwise side). */
    public static class_2350 method_9758(class_2680 state) {
        class_2350 facing = state.method_11654(field_10768);
        return state.method_11654(field_10770) == class_2745.field_12574 ? facing.method_10170() : facing.method_10160();
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2595(pos, state); }

    /** Faces the player; joins a single chest beside it that faces the same way unless the player sneaks. */
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_2350 facing = ctx.method_8042().method_10153();
        class_2680 state = method_9564().method_11657(field_10768, facing);
        if (ctx.getPlayer() != null && ctx.getPlayer().method_5715()) return state;
        for (class_2745 type : new class_2745[] {class_2745.field_12571, class_2745.field_12574}) {
            class_2680 candidate = state.method_11657(field_10770, type);
            class_2680 other = ctx.getWorld().method_8320(ctx.getBlockPos().method_10093(method_9758(candidate)));
            if (other.method_26204() == this && other.method_11654(field_10768) == facing && other.method_11654(field_10770) == class_2745.field_12569)
                return candidate;
        }
        return state;
    }

    /** A half placed beside a single chest turns that chest into the other half. */
    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        if (state.method_11654(field_10770) == class_2745.field_12569) return;
        class_2338 partner = pos.method_10093(method_9758(state));
        class_2680 other = world.method_8320(partner);
        if (other.method_26204() == this)
            world.method_8652(partner, other.method_11657(field_10770, state.method_11654(field_10770).method_11824()), 3);
    }

    /** Opens the chest's menu for the player. */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        if (world.method_8608()) return class_1269.field_5812;
        if (world.method_8321(pos) instanceof class_2595 chest) {
            player.method_17355(new class_3908() {
                @Override public class_2561 method_5476() { return class_2561.method_43470("Chest"); }
                @Override public class_1703 createMenu(int syncId, class_1661 inv, class_1657 viewer) {
                    return new ContainerMenu(syncId, inv, chest);
                }
            });
        }
        return class_1269.field_5812;
    }
}
