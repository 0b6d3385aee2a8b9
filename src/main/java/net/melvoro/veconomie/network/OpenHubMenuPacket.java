/*
 * Field-less client-to-server request; on receipt the handler schedules VEconomyHubMenu.openFor
 * for the sending player on the server executor.
 */
package net.melvoro.veconomie.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.melvoro.veconomie.gui.VEconomyHubMenu;

public record OpenHubMenuPacket() implements class_8710 {

    public static final class_8710.class_9154<OpenHubMenuPacket> TYPE =
            new class_8710.class_9154(class_2960.method_60655("veconomie", "open_hub_menu"));

    /**
     * With no fields to encode, the codec is built around one fixed instance.
     */
    public static final class_9139<class_9129, OpenHubMenuPacket> CODEC =
            class_9139.method_56431(new OpenHubMenuPacket());

    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static void handle(OpenHubMenuPacket packet, ServerPlayNetworking.Context context) {
        // Routing through server().execute puts the menu opening on the server's task queue rather
        // than running it inside the receive callback.
        context.server().execute(() ->
            VEconomyHubMenu.openFor(context.player()));
    }
}
