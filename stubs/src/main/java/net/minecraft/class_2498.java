// Stand-in for Minecraft's BlockSoundGroup (Yarn: sound.BlockSoundGroup): the sounds of a block material.
package net.minecraft;

public class class_2498 {
    public static final class_2498 STONE = new class_2498("stone");
    public static final class_2498 field_11547 = new class_2498("wood");

    public final String name;

    public class_2498(String name) { this.name = name; }
}
