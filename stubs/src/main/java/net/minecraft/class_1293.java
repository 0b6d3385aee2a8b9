// Stand-in for Minecraft's StatusEffectInstance (Yarn: entity.effect.StatusEffectInstance): an effect with its duration (ticks) and amplifier.
package net.minecraft;

public record class_1293(class_6880<class_1291> effect, int duration, int amplifier) {
    @Override public String toString() { return effect.id() + " x" + (amplifier + 1) + " " + duration + " ticks"; }
}
