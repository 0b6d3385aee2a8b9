// Stand-in for Minecraft's GameRenderer (Yarn: client.render.GameRenderer): only the floating item (totem-like) animation.
package net.minecraft;

public class class_757 {
    /** Plumbing: the item last shown floating in front of the player (the `screen` verb prints it, then clears it). */
    public class_1799 floatingItem;

    public void method_3189(class_1799 stack) { floatingItem = stack; }
}
