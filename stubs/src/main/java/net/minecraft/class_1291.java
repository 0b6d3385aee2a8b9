// Stand-in for Minecraft's StatusEffect (Yarn: entity.effect.StatusEffect): a kind of effect, known by its id in Registries.STATUS_EFFECT.
package net.minecraft;

public class class_1291 {
    @Override public String toString() { class_2960 id = class_7923.field_41174.method_10221(this); return id != null ? id.toString() : "StatusEffect"; }
}
