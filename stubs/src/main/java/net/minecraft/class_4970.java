// Stand-in for Minecraft's AbstractBlock (Yarn: block.AbstractBlock): block behaviour defaults, block Settings and AbstractBlockState.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.Function;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) { this.settings = settings; }

    protected abstract MapCodec<? extends class_2248> method_53969();

    public static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        return MapCodec.unit(() -> factory.apply(class_2251.method_9637()));
    }

    /** Right click on the block, after UseBlockCallback passed. */
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    /** Plumbing: the console's right click on the block (the protected onUse). */
    public class_1269 use(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return method_55766(state, world, pos, player, hit);
    }

    /** Stand-in for AbstractBlock.Settings: the block's physical properties. */
    public static class class_2251 {
        public float hardness, resistance;
        public class_2498 sounds = class_2498.STONE;
        public boolean opaque = true;
        public class_3619 pistonBehavior = class_3619.NORMAL;

        public static class_2251 method_9637() { return new class_2251(); }

        public class_2251 method_9626(class_2498 group) { sounds = group; return this; }
        public class_2251 method_9629(float hardness, float resistance) { this.hardness = hardness; this.resistance = resistance; return this; }
        public class_2251 method_22488() { opaque = false; return this; }
        public class_2251 method_50012(class_3619 behavior) { pistonBehavior = behavior; return this; }
    }

    /** Stand-in for AbstractBlock.AbstractBlockState: a state of a block. */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) { super(block, values); }

        public class_2248 method_26204() { return owner; }

        public boolean method_27852(class_2248 block) { return owner == block; }

        /** Plumbing: true for air. */
        public boolean isAir() { return owner == class_2246.field_10124; }
    }
}
