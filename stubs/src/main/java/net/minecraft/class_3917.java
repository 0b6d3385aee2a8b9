// Stand-in for Minecraft's ScreenHandlerType (Yarn: screen.ScreenHandlerType): a kind of menu, which the client builds from a sync id and its inventory.
package net.minecraft;

public class class_3917<T extends class_1703> {
    /** Plumbing: makes the client's menu. */
    public interface Factory<T extends class_1703> { T create(int syncId, class_1661 playerInventory); }

    private final Factory<T> factory;

    public class_3917(Factory<T> factory) { this.factory = factory; }

    /** Plumbing: the client's menu of this type. */
    public T create(int syncId, class_1661 playerInventory) { return factory.create(syncId, playerInventory); }
}
