// Stand-in for Minecraft's DynamicRegistryManager (Yarn: registry.DynamicRegistryManager): the registries by key (static ones and enchantments).
package net.minecraft;

import java.util.Optional;

public interface class_5455 extends class_7225.class_7874 {
    /** Plumbing: the one registry manager of the stand-in game (server and client share it). */
    class_6890 BUILTIN = new class_6890() {};

    default <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) { return class_7923.lookup(key); }

    /** Stand-in for DynamicRegistryManager.Immutable. */
    interface class_6890 extends class_5455 {}
}
