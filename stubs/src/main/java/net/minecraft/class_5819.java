// Stand-in for Minecraft's Random (Yarn: util.math.random.Random): a random source (java.util.Random based).
package net.minecraft;

public interface class_5819 {
    double method_43058();

    /** create: a randomly seeded source. */
    static class_5819 method_43047() { return create(new java.util.Random().nextLong()); }

    /** Plumbing (Yarn create(seed)). */
    static class_5819 create(long seed) {
        java.util.Random r = new java.util.Random(seed);
        return new class_5819() {
            @Override public double method_43058() { return r.nextDouble(); }
        };
    }
}
