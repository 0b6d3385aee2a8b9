// Stand-in for Minecraft's DefaultedRegistry (Yarn: registry.DefaultedRegistry): a registry answering unknown ids with its default value.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    /** Plumbing: defaultId is the id whose value stands for every unknown id (e.g. minecraft:air). */
    public class_7922(class_5321<? extends class_2378<T>> key, String defaultId, String... bootstrapClasses) {
        super(key, bootstrapClasses);
        this.defaultId = class_2960.method_60654(defaultId);
    }

    @Override public class_2960 method_10221(T value) { class_2960 id = super.method_10221(value); return id != null ? id : defaultId; }
    @Override public T method_10223(class_2960 id) { T v = id == null ? null : super.method_10223(id); return v != null ? v : super.method_10223(defaultId); }
}
