// Stand-in for Minecraft's HopperBlock (Yarn: block.HopperBlock): a hopper (its item transfer is not simulated).
package net.minecraft;

public class class_2377 extends class_2248 {
    public class_2377(class_4970.class_2251 settings) { super(settings); }
}
