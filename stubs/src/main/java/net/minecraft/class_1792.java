// Stand-in for Minecraft's Item (Yarn: item.Item): an item kind; its id comes from Registries.ITEM, its English name from the id.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxCount;

    public class_1792(class_1793 settings) { this.maxCount = settings.maxCount; }

    @Override public class_1792 asItem() { return this; }

    /** Plumbing: the most of this item one stack holds. */
    public int getMaxCount() { return maxCount; }

    public class_2960 id() { return class_7923.field_41178.method_10221(this); }

    public String method_7876() { class_2960 id = id(); if (id == null) return "item.unregistered"; return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.'); }

    /** The name: its translation, else English words of the id (diamond_ore: "Diamond Ore"). */
    public class_2561 method_7848() { class_2960 id = id(); return class_2561.translatableWithFallback(method_7876(), id == null ? "Item" : englishName(id)); }

    /** Plumbing: "Diamond Ore" for minecraft:diamond_ore (music discs are all "Music Disc", as in the game). */
    public static String englishName(class_2960 id) {
        String path = id.getPath();
        if (path.startsWith("music_disc_")) return "Music Disc";
        StringBuilder sb = new StringBuilder();
        for (String word : path.substring(path.lastIndexOf('/') + 1).split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    @Override public String toString() { return String.valueOf(id()); }

    /** Stand-in for Item.Settings. */
    public static class class_1793 {
        int maxCount = 64;

        /** Plumbing (Yarn maxCount). */
        public class_1793 maxCount(int count) { maxCount = count; return this; }
    }
}
