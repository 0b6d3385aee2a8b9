// Stand-in for Minecraft's ScreenHandlerListener (Yarn: screen.ScreenHandlerListener): told when a menu's contents change.
package net.minecraft;

public interface class_1712 {}
