// Stand-in for Minecraft's EntityAttributeInstance (Yarn: entity.attribute.EntityAttributeInstance): an entity's attribute modifiers.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_6880<class_5134.Attribute> attribute) {}

    /**
     * A repeated id replaces the old modifier here; Minecraft throws IllegalArgumentException
     * instead.
     */
    public void method_26835(class_1322 modifier) { modifiers.put(modifier.id(), modifier); }
    public boolean method_6200(class_2960 id) { return modifiers.remove(id) != null; }

    /** Plumbing (Yarn getModifiers). */
    public Collection<class_1322> getModifiers() { return Collections.unmodifiableCollection(modifiers.values()); }
}
