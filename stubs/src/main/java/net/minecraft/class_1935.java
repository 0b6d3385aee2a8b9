// Stand-in for Minecraft's ItemConvertible (Yarn: item.ItemConvertible): something that stands for an item.
package net.minecraft;

public interface class_1935 {
    /** Plumbing (Yarn asItem). */
    class_1792 asItem();
}
