// Stand-in for Minecraft's RegistryKeys (Yarn: registry.RegistryKeys): the keys of the registries.
package net.minecraft;

public final class class_7924 {
    private static <T> class_5321<class_2378<T>> of(String id) { return class_5321.ofRegistry(class_2960.method_60655("minecraft", id)); }

    public static final class_5321<class_2378<class_1792>> field_41197 = of("item");
    public static final class_5321<class_2378<class_1937>> field_41223 = of("dimension");
    /** ENCHANTMENT: the stand-in's enchantments are their ids. */
    public static final class_5321<class_2378<class_2960>> field_41265 = of("enchantment");
    // plumbing: keys of the other registries the stand-ins hold
    public static final class_5321<class_2378<class_2248>> BLOCK = of("block");
    public static final class_5321<class_2378<class_1299<?>>> ENTITY_TYPE = of("entity_type");
    public static final class_5321<class_2378<class_1291>> STATUS_EFFECT = of("mob_effect");
    public static final class_5321<class_2378<class_2591<?>>> BLOCK_ENTITY_TYPE = of("block_entity_type");
    public static final class_5321<class_2378<class_3917<?>>> SCREEN_HANDLER = of("menu");
    public static final class_5321<class_2378<class_1761>> ITEM_GROUP = of("creative_mode_tab");
}
