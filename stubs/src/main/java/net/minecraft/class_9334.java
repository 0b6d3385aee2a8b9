// Stand-in for Minecraft's DataComponentTypes (Yarn: component.DataComponentTypes): the item stack components the mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_9334 {
    /**
     * Each component here is built from a pair of lambdas that convert to and from NBT tags,
     * whereas Minecraft defines its component types with codecs.
     */
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data", c -> c.method_57461(), n -> class_9279.method_57456((class_2487) n));
    public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name", class_5250::toNbt, class_5250::fromNbt);
    public static final class_9331<class_9290> field_49632 = new class_9331<>("minecraft:lore", lore -> {
        class_2499 list = new class_2499();
        for (class_2561 line : lore.comp_2400()) list.add(class_5250.toNbt(line));
        return list;
    }, n -> new class_9290(((class_2499) n).stream().map(e -> (class_2561) class_5250.fromNbt(e)).toList()));
    public static final class_9331<Boolean> field_49641 = new class_9331<>("minecraft:enchantment_glint_override",
            b -> class_2520.of((byte) (b ? 1 : 0)), n -> ((class_2520.Value) n).number().byteValue() != 0);
    /** Plumbing: the enchantments of a stack (enchantment id to level). */
    public static final class_9331<Map<class_2960, Integer>> ENCHANTMENTS = new class_9331<>("minecraft:enchantments", m -> {
        class_2487 c = new class_2487();
        m.forEach((id, level) -> c.method_10569(id.toString(), level));
        return c;
    }, n -> {
        Map<class_2960, Integer> m = new LinkedHashMap<>();
        class_2487 c = (class_2487) n;
        for (String k : c.method_10541()) m.put(class_2960.method_60654(k), c.method_10550(k));
        return Map.copyOf(m);
    });
}
