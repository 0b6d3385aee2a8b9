// Stand-in for Fabric Loader's ObjectShare: a process-wide map of "namespace:path" keys to objects shared between mods.
package net.fabricmc.loader.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ObjectShare {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public Object get(String key) { return values.get(key); }

    /** Stores the value and returns the previous one (or null). */
    public Object put(String key, Object value) { return values.put(key, value); }
}
