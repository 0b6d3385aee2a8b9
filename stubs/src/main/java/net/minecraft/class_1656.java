// Stand-in for Minecraft's PlayerAbilities (Yarn: entity.player.PlayerAbilities): what a player may do (flying).
package net.minecraft;

public class class_1656 {
    public boolean field_7479;
}
