// Stand-in for Minecraft's VehicleInventory (Yarn: entity.vehicle.VehicleInventory): an inventory carried by an entity.
package net.minecraft;

public interface class_7265 extends class_1263 {
    class_1937 method_37908();
}
