// Stand-in for Minecraft's EnumProperty (Yarn: state.property.EnumProperty): a block-state property over enum constants.
package net.minecraft;

import java.util.List;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
    protected class_2754(String name, List<T> values) { super(name, values); }

    /** Plumbing: a property over the given constants (the first is the default). */
    @SafeVarargs
    public static <T extends Enum<T>> class_2754<T> of(String name, T... values) { return new class_2754<>(name, List.of(values)); }
}
