// Stand-in for Minecraft's ServerPlayNetworkHandler (Yarn: server.network.ServerPlayNetworkHandler): a playing player's connection.
package net.minecraft;

public class class_3244 extends class_8609 implements class_5629 {
    private final class_3222 player;

    public class_3244(class_3222 player) { this.player = player; }

    @Override public class_3222 method_32311() { return player; }

    /** Block and block entity updates: the stand-in's client does not mirror blocks, so nothing is delivered (payloads go by ServerPlayNetworking). */
    @Override public void method_14364(class_2596<?> packet) {}
}
