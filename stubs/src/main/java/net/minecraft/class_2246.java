// Stand-in for Minecraft's Blocks (Yarn: block.Blocks): the vanilla blocks, registered in Registries.BLOCK.
package net.minecraft;

import java.util.List;

/**
 * Registers a small set of vanilla blocks; the plain blocks in the static block all get hardness
 * and resistance 3, unlike Minecraft, where these values differ block by block.
 */
public final class class_2246 {
    private static class_4970.class_2251 settings(float hardness, float resistance, class_2498 sounds) {
        return class_4970.class_2251.method_9637().method_9629(hardness, resistance).method_9626(sounds);
    }

    private static <B extends class_2248> B register(String id, B block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", id), block);
    }

    public static final class_2248 field_10124 = register("air", new class_2248(settings(0, 0, class_2498.STONE).method_22488()));
    public static final class_2248 STONE = register("stone", new class_2248(settings(1.5f, 6, class_2498.STONE)));
    public static final class_2281 CHEST = register("chest", new class_2281(settings(2.5f, 2.5f, class_2498.field_11547).method_22488()));
    /** The copper chest of later versions: a chest (the mod recognises it by id). */
    public static final class_2281 COPPER_CHEST = register("copper_chest", new class_2281(settings(3, 6, class_2498.STONE).method_22488()));
    public static final class_2377 HOPPER = register("hopper", new class_2377(settings(3, 4.8f, class_2498.STONE).method_22488()));
    public static final class_2551 OAK_WALL_SIGN = register("oak_wall_sign", new class_2551(settings(1, 1, class_2498.field_11547).method_22488()));
    public static final class_2508 OAK_SIGN = register("oak_sign", new class_2508(settings(1, 1, class_2498.field_11547).method_22488(), () -> OAK_WALL_SIGN));

    static {
        // Plain full blocks the mod names by id (job blocks, prices) or through Items.
        for (String id : List.of("granite", "diorite", "andesite", "deepslate", "cobblestone", "tuff", "calcite",
                "coal_ore", "iron_ore", "gold_ore", "copper_ore", "diamond_ore", "emerald_ore", "deepslate_coal_ore",
                "deepslate_iron_ore", "deepslate_gold_ore", "deepslate_copper_ore", "deepslate_diamond_ore",
                "nether_gold_ore", "ancient_debris", "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log",
                "dark_oak_log", "melon", "pumpkin", "diamond_block", "emerald_block", "netherite_block", "sponge",
                "wet_sponge", "oak_door", "skeleton_skull"))
            register(id, new class_2248(settings(3, 3, class_2498.STONE)));
        // Crops and plants are registered as plain blocks with no age property, so nothing here
        // grows, unlike Minecraft's crop blocks.
        for (String id : List.of("wheat", "carrots", "potatoes", "beetroots", "nether_wart", "sweet_berry_bush", "cocoa",
                "sugar_cane", "bamboo"))
            register(id, new class_2248(settings(0, 0, class_2498.STONE).method_22488()));
    }
}
