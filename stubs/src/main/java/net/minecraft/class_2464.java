// Stand-in for Minecraft's BlockRenderType (Yarn: block.BlockRenderType): how a block is drawn.
package net.minecraft;

public enum class_2464 { INVISIBLE, field_11458 }
