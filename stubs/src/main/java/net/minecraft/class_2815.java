// Stand-in for Minecraft's CloseHandledScreenC2SPacket (Yarn: network.packet.c2s.play.CloseHandledScreenC2SPacket): the client closed the menu with this sync id.
package net.minecraft;

public record class_2815(int syncId) implements class_2596<Object> {}
