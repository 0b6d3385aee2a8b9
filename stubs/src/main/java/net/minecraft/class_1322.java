// Stand-in for Minecraft's EntityAttributeModifier (Yarn: entity.attribute.EntityAttributeModifier): an id'd change of an attribute.
package net.minecraft;

public record class_1322(class_2960 id, double value, class_1323 operation) {
    /** Stand-in for EntityAttributeModifier.Operation. */
    public enum class_1323 { field_6328 }

    @Override public String toString() { return id + " " + (value >= 0 ? "+" : "") + value; }
}
