// Stand-in for Minecraft's ParticleEffect (Yarn: particle.ParticleEffect): a particle to show, with its type id.
package net.minecraft;

public interface class_2394 {
    /** Plumbing: the particle type's id. */
    class_2960 typeId();

    /** Plumbing: a particle with no options (SimpleParticleType). */
    record Simple(class_2960 typeId) implements class_2394 {
        @Override public String toString() { return typeId.toString(); }
    }
}
