// Stand-in for Minecraft's NbtSizeTracker (Yarn: nbt.NbtSizeTracker): the limit on bytes read (the stand-in reads without limit).
package net.minecraft;

public final class class_2505 {
    private static final class_2505 UNLIMITED = new class_2505();

    private class_2505() {}

    public static class_2505 method_53898() { return UNLIMITED; }
}
