// Stand-in for Minecraft's BlockEntityType (Yarn: block.entity.BlockEntityType): makes a kind of block entity for some blocks.
package net.minecraft;

import java.util.Set;
import java.util.function.BiFunction;

public class class_2591<T extends class_2586> {
    public static final class_2591<class_2595> CHEST = register("chest", new class_2591<>(class_2595::new, Set.of(class_2246.CHEST, class_2246.COPPER_CHEST)));
    public static final class_2591<class_2625> SIGN = register("sign", new class_2591<>(class_2625::new, Set.of(class_2246.OAK_SIGN, class_2246.OAK_WALL_SIGN)));

    private final BiFunction<class_2338, class_2680, T> factory;
    private final Set<class_2248> blocks;

    public class_2591(BiFunction<class_2338, class_2680, T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = Set.copyOf(blocks);
    }

    private static <T extends class_2586> class_2591<T> register(String id, class_2591<T> type) {
        return class_2378.method_10230(class_7923.field_41181, class_2960.method_60655("minecraft", id), type);
    }

    /** Plumbing: a new block entity of this type. */
    public T instantiate(class_2338 pos, class_2680 state) { return factory.apply(pos, state); }

    /** Plumbing: whether blocks in this state may hold this type. */
    public boolean supports(class_2680 state) { return blocks.contains(state.method_26204()); }
}
