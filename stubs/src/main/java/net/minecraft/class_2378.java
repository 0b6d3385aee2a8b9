// Stand-in for Minecraft's Registry (Yarn: registry.Registry): id <-> value table with entries and item/block tags.
package net.minecraft;

import java.util.*;
import java.util.stream.Stream;

/**
 * Lookups first load the named bootstrap classes, and tags are only what tag() is given; unlike
 * Minecraft, no data packs fill the tags and there is no freeze that stops later registration.
 */
public class class_2378<T> implements Iterable<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final Map<class_2960, class_6880<T>> entries = new HashMap<>();
    private final Map<class_2960, Set<class_2960>> tags = new HashMap<>();
    private final String[] bootstrap;
    private boolean booted;

    /** Plumbing: an empty registry; the named net.minecraft classes are loaded (and so register their values) on first lookup. */
    public class_2378(class_5321<? extends class_2378<T>> key, String... bootstrapClasses) { this.key = key; this.bootstrap = bootstrapClasses; }

    protected final void boot() {
        if (booted) return;
        booted = true;
        for (String c : bootstrap) {
            try { Class.forName("net.minecraft." + c, true, class_2378.class.getClassLoader()); } catch (ClassNotFoundException ignored) {}
        }
    }

    /**
     * Registration is always open here, unlike Minecraft, which throws once a registry is frozen.
     */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key.method_29177());
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        registry.entries.put(id, new class_6880<V>(value, id, registry));
        return value;
    }

    public class_5321<? extends class_2378<T>> getKey() { return key; }

    public class_2960 method_10221(T value) { boot(); return ids.get(value); }
    public T method_10223(class_2960 id) { boot(); return byId.get(id); }
    public boolean method_10250(class_2960 id) { boot(); return byId.containsKey(id); }
    public Optional<T> method_17966(class_2960 id) { boot(); return Optional.ofNullable(byId.get(id)); }
    public Optional<class_6880<T>> method_55841(class_2960 id) { boot(); return Optional.ofNullable(entries.get(id)); }
    public Optional<class_6880<T>> method_40264(class_5321<T> key) { return method_55841(key.method_29177()); }
    public Stream<T> method_10220() { boot(); return byId.values().stream(); }
    @Override public Iterator<T> iterator() { boot(); return Collections.unmodifiableCollection(byId.values()).iterator(); }

    public Optional<class_6885<T>> method_40266(class_6862<T> tag) {
        boot();
        Set<class_2960> members = tags.get(tag.id());
        if (members == null) return Optional.empty();
        List<class_6880<T>> list = new ArrayList<>();
        for (class_2960 id : members) if (entries.containsKey(id)) list.add(entries.get(id));
        return Optional.of(new class_6885<>(list));
    }

    /** Plumbing: defines (or extends) a tag of this registry with the given member ids. */
    public void tag(class_2960 tag, Collection<class_2960> members) { tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(members); }

    /** Plumbing: whether the value with that id is in the tag. */
    public boolean isIn(class_2960 id, class_6862<?> tag) {
        boot();
        Set<class_2960> members = tags.get(tag.id());
        return members != null && tag.registry().method_29177().equals(key.method_29177()) && members.contains(id);
    }

    @Override public String toString() { return "Registry[" + key.method_29177() + "]"; }
}
