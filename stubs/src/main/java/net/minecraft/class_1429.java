// Stand-in for Minecraft's AnimalEntity (Yarn: entity.passive.AnimalEntity): a mob that breeds.
package net.minecraft;

public class class_1429 extends class_1309 {
    /** Plumbing: true for a young animal. */
    public boolean baby;

    public class_1429(class_1299<? extends class_1429> type, class_1937 world) { super(type, world); }

    /** A young animal of this type is born beside this one. */
    public void method_24650(class_3218 world, class_1429 other) {
        class_1429 child = (class_1429) method_5864().create(world);
        child.baby = true;
        child.setPosition(method_23317(), method_23318(), method_23321());
    }
}
