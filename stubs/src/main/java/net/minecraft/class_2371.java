// Stand-in for Minecraft's DefaultedList (Yarn: util.collection.DefaultedList): a list (fixed size with a default, or growing).
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list; only the growing form can be made here, since of() is the only factory.
 */
public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E defaultValue;

    private class_2371(List<E> delegate, E defaultValue) { this.delegate = delegate; this.defaultValue = defaultValue; }

    /** Plumbing (Yarn of()). */
    public static <E> class_2371<E> of() { return new class_2371<>(new ArrayList<>(), null); }

    @Override public E get(int i) { return delegate.get(i); }
    @Override public E set(int i, E e) { return delegate.set(i, e); }
    @Override public void add(int i, E e) { delegate.add(i, e); }
    @Override public E remove(int i) { return delegate.remove(i); }
    @Override public int size() { return delegate.size(); }
    @Override public void clear() { if (defaultValue == null) delegate.clear(); else for (int i = 0; i < size(); i++) set(i, defaultValue); }
}
