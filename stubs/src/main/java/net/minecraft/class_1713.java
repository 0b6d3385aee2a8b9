// Stand-in for Minecraft's SlotActionType (Yarn: screen.slot.SlotActionType): how a slot is clicked (PICKUP, QUICK_MOVE, QUICK_CRAFT = drag).
package net.minecraft;

public enum class_1713 { field_7790, QUICK_MOVE, field_7789 }
