// Stand-in for Minecraft's Enchantments (Yarn: enchantment.Enchantments): enchantment keys; loading it fills the enchantment registry.
package net.minecraft;

public final class class_1893 {
    private static class_5321<class_2960> of(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        class_2378.method_10230(class_7923.ENCHANTMENT, id, id);
        return class_5321.method_29179(class_7924.field_41265, id);
    }

    /** The enchantment the mod puts on a displayed item only for its glint (unbreaking chosen). */
    public static final class_5321<class_2960> field_9119 = of("unbreaking");
}
