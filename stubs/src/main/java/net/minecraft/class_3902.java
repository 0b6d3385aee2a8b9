// Stand-in for Minecraft's Unit (Yarn: util.Unit): the one "no data" value.
package net.minecraft;

public enum class_3902 { field_17274 }
