// Stand-in for Minecraft's ComponentHolder (Yarn: component.ComponentHolder): something holding components (an item stack).
package net.minecraft;

public interface class_9322 {
    /** Plumbing (Yarn get): the component's value, or null. */
    <T> T get(class_9331<? extends T> type);

    default <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }
}
