// Stand-in for Minecraft's Items (Yarn: item.Items): the vanilla items the mod names (constants, ids in its code), registered in Registries.ITEM.
package net.minecraft;

import java.util.*;

/**
 * Registers, when loaded, the vanilla item ids listed in its constants and static block; item tags
 * exist here only as the few lists given to tag(), not loaded from data packs as in Minecraft.
 */
public final class class_1802 {
    /** Registers the item of that vanilla id: a BlockItem when Blocks has a block of that id (but wheat, whose block is the crop). */
    private static class_1792 reg(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        class_1792.class_1793 settings = new class_1792.class_1793();
        // Max stack size comes only from this id pattern, so the trident and oak_sign stack to 64
        // here, unlike Minecraft, where the trident stacks to 1 and signs to 16.
        if (path.matches(".*_(pickaxe|hoe|axe|shovel|sword|boots|helmet|chestplate|leggings|horse_armor)|elytra|music_disc_.*")) settings.maxCount(1);
        // An item becomes a block item only when a block shares its id, so wheat_seeds, carrot and
        // potato are plain items here, unlike Minecraft, where they plant their crops.
        Optional<class_2248> block = path.equals("air") || path.equals("wheat") ? Optional.empty() : class_7923.field_41175.method_17966(id);
        return class_2378.method_10230(class_7923.field_41178, id, block.isPresent() ? new class_1747(block.get(), settings) : new class_1792(settings));
    }

    public static final class_1792 field_8162 = reg("air");
    public static final class_1792 field_8107 = reg("arrow");
    public static final class_1792 field_8529 = reg("book");
    public static final class_1792 field_8407 = reg("paper");
    public static final class_1792 field_8448 = reg("name_tag");
    public static final class_1792 field_8287 = reg("experience_bottle");
    public static final class_1792 field_8687 = reg("emerald");
    public static final class_1792 field_8733 = reg("emerald_block");
    public static final class_1792 field_27022 = reg("copper_ingot");
    public static final class_1792 field_8620 = reg("iron_ingot");
    public static final class_1792 field_8695 = reg("gold_ingot");
    public static final class_1792 field_8691 = reg("oak_door");
    public static final class_1792 field_8398 = reg("skeleton_skull");
    public static final class_1792 field_8647 = reg("wooden_pickaxe");
    public static final class_1792 field_8387 = reg("stone_pickaxe");
    public static final class_1792 field_8403 = reg("iron_pickaxe");
    public static final class_1792 field_8335 = reg("golden_pickaxe");
    public static final class_1792 field_8377 = reg("diamond_pickaxe");
    public static final class_1792 field_22024 = reg("netherite_pickaxe");
    public static final class_1792 field_8167 = reg("wooden_hoe");
    public static final class_1792 field_8431 = reg("stone_hoe");
    public static final class_1792 field_8609 = reg("iron_hoe");
    public static final class_1792 field_8303 = reg("golden_hoe");
    public static final class_1792 field_8527 = reg("diamond_hoe");
    public static final class_1792 field_22026 = reg("netherite_hoe");
    public static final class_1792 field_8370 = reg("leather_boots");
    public static final class_1792 field_8313 = reg("chainmail_boots");
    public static final class_1792 field_8660 = reg("iron_boots");
    public static final class_1792 field_8753 = reg("golden_boots");
    public static final class_1792 field_8285 = reg("diamond_boots");
    public static final class_1792 field_22030 = reg("netherite_boots");

    private static final List<String> LOGS = List.of("oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log");

    static {
        // Every other vanilla item id the mod's code names, the block items of the blocks the console places, and a few
        // swords, an axe and the trident (weapon mastery counts kills by the held item's "_sword" / "_axe" / "trident" suffix).
        for (String path : List.of("stone", "deepslate", "cobblestone", "granite", "diorite", "andesite", "tuff", "calcite",
                "coal_ore", "iron_ore", "gold_ore", "copper_ore", "diamond_ore", "emerald_ore", "deepslate_coal_ore",
                "deepslate_iron_ore", "deepslate_gold_ore", "deepslate_copper_ore", "deepslate_diamond_ore", "nether_gold_ore",
                "ancient_debris", "coal", "raw_iron", "raw_gold", "raw_copper", "diamond", "netherite_scrap", "netherite_ingot",
                "diamond_block", "netherite_block", "wheat", "wheat_seeds", "carrot", "potato", "beetroot", "melon", "pumpkin",
                "sugar_cane", "bamboo", "nether_wart", "apple", "golden_apple", "enchanted_golden_apple", "sweet_berries",
                "glow_berries", "sponge", "wet_sponge", "elytra", "heart_of_the_sea", "chainmail_helmet", "chainmail_chestplate",
                "chainmail_leggings", "iron_horse_armor", "golden_horse_armor", "diamond_horse_armor", "music_disc_13",
                "music_disc_cat", "music_disc_blocks", "music_disc_chirp", "music_disc_far", "music_disc_mall",
                "music_disc_mellohi", "music_disc_stal", "music_disc_strad", "music_disc_ward", "music_disc_11",
                "music_disc_wait", "music_disc_otherside", "music_disc_5", "music_disc_pigstep", "music_disc_relic",
                "chest", "copper_chest", "hopper", "oak_sign", "wooden_sword", "iron_sword", "diamond_sword", "iron_axe", "trident"))
            reg(path);
        for (String path : LOGS) reg(path);
        // The logs tag holds just these six ids, unlike Minecraft's, which also takes wood,
        // stripped logs and nether stems.
        tag("logs", LOGS);
        tag("pickaxes", List.of("wooden_pickaxe", "stone_pickaxe", "iron_pickaxe", "golden_pickaxe", "diamond_pickaxe", "netherite_pickaxe"));
        tag("hoes", List.of("wooden_hoe", "stone_hoe", "iron_hoe", "golden_hoe", "diamond_hoe", "netherite_hoe"));
    }

    private static void tag(String tag, List<String> paths) {
        class_7923.field_41178.tag(class_2960.method_60655("minecraft", tag), paths.stream().map(p -> class_2960.method_60655("minecraft", p)).toList());
    }
}
