// Stand-in for Minecraft's Property (Yarn: state.property.Property): a named block-state property with a fixed value list.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }

    public String method_11899() { return name; }

    /** Plumbing: the allowed values, the first being the default. */
    public List<T> getValues() { return values; }

    /** Plumbing: the value's name as written in saves and console input. */
    public String name(T value) { return value.toString(); }

    /** Plumbing: the value with that name. */
    public Optional<T> parse(String text) {
        return values.stream().filter(v -> name(v).equalsIgnoreCase(text)).findFirst();
    }

    @Override public String toString() { return name; }
}
