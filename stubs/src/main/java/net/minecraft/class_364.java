// Stand-in for Minecraft's Element (Yarn: client.gui.Element): a part of a screen that takes mouse and key input.
package net.minecraft;

public interface class_364 {
    default boolean method_25370() { return false; }
    default boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }
    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
    /** Plumbing: gains or loses the keyboard focus. */
    default void setFocused(boolean focused) {}
}
