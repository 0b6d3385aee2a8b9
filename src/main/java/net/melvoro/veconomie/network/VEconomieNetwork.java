/*
 * Registers every veconomie payload with Fabric networking. There are five client-to-server types,
 * each with a global receiver that delegates to its static handle method, and four
 * server-to-client types that only get codecs. register() has to run before any of these payloads
 * is sent or received.
 */
package net.melvoro.veconomie.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.melvoro.veconomie.shop.chest.ShopActionPacket;

public final class VEconomieNetwork {

    private VEconomieNetwork() {}

    public static void register() {
        // Each receiver is registered only after its type and codec are in PayloadTypeRegistry,
        // which Fabric requires before it accepts a receiver.
        PayloadTypeRegistry.playC2S().register(ShopActionPacket.TYPE, ShopActionPacket.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(
                ShopActionPacket.TYPE,
                (payload, context) -> ShopActionPacket.handle(payload, context)
        );

        PayloadTypeRegistry.playC2S().register(OpenHubMenuPacket.TYPE, OpenHubMenuPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestMenuSyncPacket.TYPE, RequestMenuSyncPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(PlaceBuyOrderFromGuiPacket.TYPE, PlaceBuyOrderFromGuiPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(SellFromInventoryPacket.TYPE, SellFromInventoryPacket.CODEC);

        // These registrations give the server codecs for sending these packets; no server-side
        // receivers are added for them.
        PayloadTypeRegistry.playS2C().register(SyncShopSignsPacket.TYPE, SyncShopSignsPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(JobLevelUpEffectPacket.TYPE, JobLevelUpEffectPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(BountyClaimEffectPacket.TYPE, BountyClaimEffectPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SellResultPacket.TYPE, SellResultPacket.CODEC);

        // These four receivers come after their client-to-server registrations above, keeping the
        // type-before-receiver order.
        ServerPlayNetworking.registerGlobalReceiver(
                SellFromInventoryPacket.TYPE,
                (payload, context) -> SellFromInventoryPacket.handle(payload, context));
        ServerPlayNetworking.registerGlobalReceiver(
                OpenHubMenuPacket.TYPE,
                (payload, context) -> OpenHubMenuPacket.handle(payload, context));
        ServerPlayNetworking.registerGlobalReceiver(
                RequestMenuSyncPacket.TYPE,
                (payload, context) -> RequestMenuSyncPacket.handle(payload, context));
        ServerPlayNetworking.registerGlobalReceiver(
                PlaceBuyOrderFromGuiPacket.TYPE,
                (payload, context) -> PlaceBuyOrderFromGuiPacket.handle(payload, context));
    }
}
