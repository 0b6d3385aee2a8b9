// Stand-in for Minecraft's StateManager (Yarn: state.StateManager): an owner's properties and every combination of their values.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class class_2689<O, S extends class_2688<O, S>> {
    /**
     * Properties keep insertion order here, so states combine in that order. Minecraft sorts an
     * owner's properties by name before building its states.
     */
    private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();
    private final List<S> states = new ArrayList<>();

    private class_2689(O owner, List<class_2769<?>> props, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
        for (class_2769<?> p : props) properties.put(p.method_11899(), p);
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> p : props) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> c : combos)
                for (Comparable<?> v : p.getValues()) {
                    Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            combos = next;
        }
        Map<Map<class_2769<?>, Comparable<?>>, S> table = new HashMap<>();
        for (Map<class_2769<?>, Comparable<?>> c : combos) {
            S s = factory.apply(owner, java.util.Collections.unmodifiableMap(c));
            s.table = table;
            table.put(c, s);
            states.add(s);
        }
    }

    public Collection<class_2769<?>> method_11659() { return properties.values(); }

    public S method_11664() { return states.get(0); }

    /** Plumbing: the property with that name, or null. */
    public class_2769<?> getProperty(String name) { return properties.get(name); }

    /** Stand-in for StateManager.Builder: collects the properties of an owner. */
    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final List<class_2769<?>> props = new ArrayList<>();

        public class_2690(O owner) { this.owner = owner; }

        public class_2690<O, S> method_11667(class_2769<?>... properties) {
            for (class_2769<?> p : properties) {
                // Only duplicate names are rejected here. Minecraft's builder also rejects a
                // property whose name is not lowercase letters, digits and underscores, or that
                // has fewer than two values.
                if (props.stream().anyMatch(q -> q.method_11899().equals(p.method_11899())))
                    throw new IllegalArgumentException(owner + " has duplicate property " + p);
                props.add(p);
            }
            return this;
        }

        /** Plumbing: builds the manager, creating each state with the factory. */
        public class_2689<O, S> build(BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
            return new class_2689<>(owner, props, factory);
        }
    }
}
