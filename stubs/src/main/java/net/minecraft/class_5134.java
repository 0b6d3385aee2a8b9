// Stand-in for Minecraft's EntityAttributes (Yarn: entity.attribute.EntityAttributes): the attributes the mod touches.
package net.minecraft;

public final class class_5134 {
    /** Plumbing: stand-in for EntityAttribute (its id). */
    public record Attribute(class_2960 id) {
        @Override public String toString() { return id.toString(); }
    }

    public static final class_6880<Attribute> field_23721 = class_6880.of(new Attribute(class_2960.method_60655("minecraft", "generic.attack_damage")));
}
