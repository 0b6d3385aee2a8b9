// Stand-in for Minecraft's ComponentType (Yarn: component.ComponentType): a kind of item stack data, with its id and NBT form.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class class_9331<T> {
    private static final Map<String, class_9331<?>> BY_ID = new HashMap<>();
    private final String id;
    private final Function<T, class_2520> encoder;
    private final Function<class_2520, T> decoder;

    /** Plumbing: a component type with its id ("minecraft:lore") and how its value is written to / read from NBT. */
    public class_9331(String id, Function<T, class_2520> encoder, Function<class_2520, T> decoder) {
        this.id = id; this.encoder = encoder; this.decoder = decoder;
        BY_ID.put(id, this);
    }

    public String id() { return id; }
    @SuppressWarnings("unchecked") public class_2520 encode(Object value) { return encoder.apply((T) value); }
    public T decode(class_2520 nbt) { return decoder.apply(nbt); }
    public static class_9331<?> byId(String id) { return BY_ID.get(id); }

    @Override public String toString() { return id; }
}
