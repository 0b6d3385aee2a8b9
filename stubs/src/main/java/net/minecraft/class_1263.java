// Stand-in for Minecraft's Inventory (Yarn: inventory.Inventory): numbered slots of item stacks.
package net.minecraft;

public interface class_1263 extends class_3829 {
    int method_5439();
    class_1799 method_5438(int slot);
    void method_5447(int slot, class_1799 stack);
    void method_5431();

    default boolean method_5442() {
        for (int i = 0; i < method_5439(); i++) if (!method_5438(i).method_7960()) return false;
        return true;
    }

    @Override default void method_5448() { for (int i = 0; i < method_5439(); i++) method_5447(i, class_1799.field_8037); }
}
