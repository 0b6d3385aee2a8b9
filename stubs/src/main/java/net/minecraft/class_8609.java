// Stand-in for Minecraft's ServerCommonNetworkHandler (Yarn: server.network.ServerCommonNetworkHandler): a server-side connection that sends packets.
package net.minecraft;

public abstract class class_8609 {
    public abstract void method_14364(class_2596<?> packet);
}
