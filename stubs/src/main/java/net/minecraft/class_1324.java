// Stand-in for Minecraft's EntityAttributeInstance (Yarn: entity.attribute.EntityAttributeInstance): an entity's attribute: base + modifiers.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private final class_6880<class_5134.Attribute> attribute;
    private double baseValue;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    /** Plumbing: the attribute at its default base value. */
    public class_1324(class_6880<class_5134.Attribute> attribute) { this.attribute = attribute; this.baseValue = attribute.comp_349().defaultValue(); }

    public void method_26835(class_1322 modifier) { modifiers.put(modifier.id(), modifier); }
    public boolean method_6200(class_2960 id) { return modifiers.remove(id) != null; }

    /** Plumbing (Yarn getAttribute, getModifiers, getBaseValue, setBaseValue, getValue). */
    public class_6880<class_5134.Attribute> getAttribute() { return attribute; }
    public Collection<class_1322> getModifiers() { return Collections.unmodifiableCollection(modifiers.values()); }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; }
    public double getValue() { double v = baseValue; for (class_1322 m : modifiers.values()) v += m.value(); return v; }
}
