// Stand-in for Minecraft's NumberFormat (Yarn: scoreboard.number.NumberFormat): how a score's number is shown.
package net.minecraft;

public interface class_9022 {}
