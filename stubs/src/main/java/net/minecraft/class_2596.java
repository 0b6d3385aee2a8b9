// Stand-in for Minecraft's Packet (Yarn: network.packet.Packet): a game packet (marker).
package net.minecraft;

public interface class_2596<T> {}
