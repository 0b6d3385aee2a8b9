// Stand-in for Minecraft's PistonBehavior (Yarn: block.piston.PistonBehavior): how pistons treat a block.
package net.minecraft;

public enum class_3619 { NORMAL, field_15972 }
