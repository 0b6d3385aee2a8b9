// Stand-in for Minecraft's RegistryEntryList (Yarn: registry.entry.RegistryEntryList): the entries of a tag.
package net.minecraft;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public final class class_6885<T> implements Iterable<class_6880<T>> {
    private final List<class_6880<T>> entries;

    class_6885(List<class_6880<T>> entries) { this.entries = List.copyOf(entries); }

    public Stream<class_6880<T>> method_40239() { return entries.stream(); }
    @Override public Iterator<class_6880<T>> iterator() { return entries.iterator(); }
}
