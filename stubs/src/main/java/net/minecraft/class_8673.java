// Stand-in for Minecraft's ClientCommonNetworkHandler (Yarn: client.network.ClientCommonNetworkHandler): the client's connection.
package net.minecraft;

public abstract class class_8673 {
    /** Sends a packet to the server; the play handler says what each packet does there. */
    public abstract void method_52787(class_2596<?> packet);
}
