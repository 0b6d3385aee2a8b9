// Stand-in for Minecraft's ItemGroup (Yarn: item.ItemGroup): a creative inventory tab; Entries receives the items mods add to it.
package net.minecraft;

public class class_1761 {
    /** Stand-in for ItemGroup.Entries. */
    @FunctionalInterface
    public interface class_7704 {
        void method_45421(class_1935 item);
    }
}
