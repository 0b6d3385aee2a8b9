// Stand-in for Minecraft's SoundEvent (Yarn: sound.SoundEvent): a sound, known by its id.
package net.minecraft;

public record class_3414(class_2960 id) {
    @Override public String toString() { return id.toString(); }
}
