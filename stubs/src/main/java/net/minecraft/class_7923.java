// Stand-in for Minecraft's Registries (Yarn: registry.Registries): the static registries; vanilla classes fill them when first looked up.
package net.minecraft;

import java.util.*;

public final class class_7923 {
    private static final Map<class_2960, class_2378<?>> ROOT = new LinkedHashMap<>();

    private static <R extends class_2378<?>> R add(R registry) { ROOT.put(registry.getKey().method_29177(), registry); return registry; }

    public static final class_2378<class_1291> field_41174 = add(new class_2378<>(class_7924.STATUS_EFFECT));
    public static final class_7922<class_2248> field_41175 = add(new class_7922<>(class_7924.BLOCK, "minecraft:air", "class_2246"));
    public static final class_7922<class_1299<?>> field_41177 = add(new class_7922<>(class_7924.ENTITY_TYPE, "minecraft:pig", "class_1299"));
    public static final class_7922<class_1792> field_41178 = add(new class_7922<>(class_7924.field_41197, "minecraft:air", "class_1802"));
    public static final class_2378<class_2591<?>> field_41181 = add(new class_2378<>(class_7924.BLOCK_ENTITY_TYPE, "class_2591"));
    public static final class_2378<class_3917<?>> field_41187 = add(new class_2378<>(class_7924.SCREEN_HANDLER, "class_3917"));
    /** Plumbing: the enchantments (a dynamic registry in the game), reached through DynamicRegistryManager. */
    public static final class_2378<class_2960> ENCHANTMENT = add(new class_2378<>(class_7924.field_41265, "class_1893"));

    static {
        for (String id : List.of("speed", "haste", "strength", "regeneration", "resistance", "fire_resistance", "night_vision"))
            class_2378.method_10230(field_41174, class_2960.method_60655("minecraft", id), new class_1291());
    }

    /** Plumbing: the registry with that key, if the stand-in holds one. */
    @SuppressWarnings("unchecked")
    public static <T> Optional<class_2378<T>> lookup(class_5321<? extends class_2378<? extends T>> key) {
        return Optional.ofNullable((class_2378<T>) ROOT.get(key.method_29177()));
    }
}
