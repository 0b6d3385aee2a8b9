// Stand-in for Minecraft's ParticleTypes (Yarn: particle.ParticleTypes): the particles the mod shows.
package net.minecraft;

public final class class_2398 {
    public static final class_2394 field_11220 = new class_2394.Simple(class_2960.method_60655("minecraft", "totem_of_undying"));
    /** The top-rank level-up burst (firework sparks chosen). */
    public static final class_2394 field_11248 = new class_2394.Simple(class_2960.method_60655("minecraft", "firework"));
}
