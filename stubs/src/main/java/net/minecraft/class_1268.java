// Stand-in for Minecraft's Hand (Yarn: util.Hand).
package net.minecraft;

public enum class_1268 { MAIN_HAND, OFF_HAND }
