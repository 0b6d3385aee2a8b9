// Stand-in for Minecraft's ItemEntity (Yarn: entity.ItemEntity): a stack lying in a world.
package net.minecraft;

public class class_1542 extends class_1297 {
    /** Plumbing: the stack. */
    public final class_1799 stack;

    /** Plumbing: stack lying in world at x y z. */
    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(class_7923.field_41177.method_10223(class_2960.method_60655("minecraft", "item")), world);
        this.stack = stack;
        setPosition(x, y, z);
    }
}
