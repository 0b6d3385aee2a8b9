/*
 * Client-to-server request to place a buy order: item id, quantity and total price travel in that
 * order and are passed unchanged to MarketManager.placeBuyOrderFromGui for the sending player on
 * the server executor.
 */
package net.melvoro.veconomie.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.melvoro.veconomie.market.MarketManager;

public record PlaceBuyOrderFromGuiPacket(String itemId, int quantity, int totalPrice)
        implements class_8710 {

    public static final class_8710.class_9154<PlaceBuyOrderFromGuiPacket> TYPE =
            new class_8710.class_9154(class_2960.method_60655("veconomie", "place_buy_order_from_gui"));

    /**
     * No bounds or format checks happen here, so a negative quantity or an unknown item id reaches
     * MarketManager exactly as the client sent it.
     */
    public static final class_9139<class_9129, PlaceBuyOrderFromGuiPacket> CODEC =
            class_9139.method_56436(
                    class_9135.field_48554,   PlaceBuyOrderFromGuiPacket::itemId,
                    class_9135.field_48550,   PlaceBuyOrderFromGuiPacket::quantity,
                    class_9135.field_48550,   PlaceBuyOrderFromGuiPacket::totalPrice,
                    PlaceBuyOrderFromGuiPacket::new
            );

    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static void handle(PlaceBuyOrderFromGuiPacket packet, ServerPlayNetworking.Context context) {
        // The player comes from the context, never from the payload, so a client can only place
        // orders for itself.
        context.server().execute(() ->
                MarketManager.placeBuyOrderFromGui(
                        context.player(), packet.itemId(), packet.quantity(), packet.totalPrice()));
    }
}
