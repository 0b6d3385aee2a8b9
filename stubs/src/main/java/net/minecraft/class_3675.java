// Stand-in for Minecraft's InputUtil (Yarn: client.util.InputUtil): only the kind of a key binding's key.
package net.minecraft;

public final class class_3675 {
    /** InputUtil.Type: KEYSYM is a keyboard key named by its GLFW key code. */
    public enum class_307 { field_1668 }
}
