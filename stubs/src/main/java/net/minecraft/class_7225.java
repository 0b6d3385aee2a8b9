// Stand-in for Minecraft's RegistryWrapper (Yarn: registry.RegistryWrapper): read access to registries; WrapperLookup finds them by key.
package net.minecraft;

public interface class_7225<T> {
    /** Stand-in for RegistryWrapper.WrapperLookup. */
    interface class_7874 {}
}
