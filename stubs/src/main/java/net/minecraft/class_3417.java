// Stand-in for Minecraft's SoundEvents (Yarn: sound.SoundEvents): the sounds the mod plays (job level-ups, rising with the rank).
package net.minecraft;

public final class class_3417 {
    private static class_3414 of(String path) { return new class_3414(class_2960.method_60655("minecraft", path)); }

    public static final class_3414 field_14709 = of("entity.experience_orb.pickup");
    public static final class_3414 field_15195 = of("block.note_block.chime");
    public static final class_3414 field_15188 = of("entity.player.levelup");
    public static final class_3414 field_14773 = of("ui.toast.challenge_complete");
}
