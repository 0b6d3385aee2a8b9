// Stand-in for Minecraft's ParticleEffect (Yarn: particle.ParticleEffect): a particle to show, with its type id.
package net.minecraft;

public interface class_2394 {
    /** Plumbing: a particle with no options (SimpleParticleType). */
    record Simple(class_2960 typeId) implements class_2394 {}
}
