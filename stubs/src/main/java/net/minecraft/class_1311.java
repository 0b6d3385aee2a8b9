// Stand-in for Minecraft's SpawnGroup (Yarn: entity.SpawnGroup): the category of a mob.
package net.minecraft;

public enum class_1311 { field_6302, CREATURE, MISC }
