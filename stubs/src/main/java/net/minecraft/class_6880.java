// Stand-in for Minecraft's RegistryEntry (Yarn: registry.entry.RegistryEntry): a value with its id in its registry (or a bare value).
package net.minecraft;

public final class class_6880<T> {
    private final T value;
    private final class_2960 id;
    private final class_2378<?> registry;

    class_6880(T value, class_2960 id, class_2378<?> registry) { this.value = value; this.id = id; this.registry = registry; }

    /** Plumbing (Yarn RegistryEntry.of): a direct entry, outside any registry. */
    public static <T> class_6880<T> of(T value) { return new class_6880<>(value, null, null); }

    /** value() */
    public T comp_349() { return value; }

    /** isIn */
    public boolean method_40220(class_6862<T> tag) { return registry != null && registry.isIn(id, tag); }

    /** Plumbing: the id of the value in its registry (null for a direct entry). */
    public class_2960 id() { return id; }

    @Override public String toString() { return "Reference{" + (id != null ? id : value) + "}"; }
}
