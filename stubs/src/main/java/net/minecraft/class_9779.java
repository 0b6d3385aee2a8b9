// Stand-in for Minecraft's RenderTickCounter (Yarn: client.render.RenderTickCounter): frame timing handed to HUD renderers.
package net.minecraft;

/**
 * Declares no timing methods, unlike Minecraft's.
 */
public interface class_9779 {
    /** Plumbing: the counter of the stand-in client's frames (no partial ticks). */
    class_9779 ZERO = new class_9779() {};
}
