// Stand-in for Minecraft's ScoreboardDisplaySlot (Yarn: scoreboard.ScoreboardDisplaySlot): where an objective is shown.
package net.minecraft;

/**
 * Only one slot exists in this stub; Minecraft's also has the list, sidebar, below-name and team
 * sidebar slots.
 */
public enum class_8646 { field_45157 }
