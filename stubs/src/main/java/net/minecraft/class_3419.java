// Stand-in for Minecraft's SoundCategory (Yarn: sound.SoundCategory).
package net.minecraft;

public enum class_3419 {
    /**
     * Only the players category exists in this stub; Minecraft's SoundCategory also has master,
     * music, blocks and more.
     */
    field_15248("players");

    private final String name;

    class_3419(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
