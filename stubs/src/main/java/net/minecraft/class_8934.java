// Stand-in for Minecraft's LootableInventory (Yarn: inventory.LootableInventory): an inventory placed in a world.
package net.minecraft;

public interface class_8934 extends class_1263 {
    class_1937 method_10997();
    class_2338 method_11016();
}
