/*
 * Runs once when the client starts and connects server menus, packets and overlays to client code.
 * Each menu type is registered with a screen constructor, so a menu opened by the server shows the
 * matching screen. A sell rejection is handled on the client thread and only reaches a SellScreen
 * that is still open. The three effect packets are routed through static clientHandler fields that
 * are set before their receivers are registered. Each receiver reads its field every time a packet
 * arrives.
 */
package net.melvoro.veconomie.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_3929;
import net.minecraft.class_437;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.gui.BountyInfoScreen;
import net.melvoro.veconomie.gui.BuyOrdersScreen;
import net.melvoro.veconomie.gui.JobProgressScreen;
import net.melvoro.veconomie.gui.JobSelectScreen;
import net.melvoro.veconomie.gui.MarketScreen;
import net.melvoro.veconomie.gui.SellScreen;
import net.melvoro.veconomie.gui.StockScreen;
import net.melvoro.veconomie.gui.TaxInfoScreen;
import net.melvoro.veconomie.gui.VEconomyHubScreen;
import net.melvoro.veconomie.network.BountyClaimEffectPacket;
import net.melvoro.veconomie.network.JobLevelUpEffectPacket;
import net.melvoro.veconomie.network.SellResultPacket;
import net.melvoro.veconomie.network.SyncShopSignsPacket;
import net.melvoro.veconomie.shop.chest.ShopChestScreen;
import net.melvoro.veconomie.shop.chest.ShopChests;

/**
 * Client-side entry point for the vEconomie mod.
 *
 * Pairs each server-side menu type with its client-side screen and registers
 * the client packet receivers, keybind and HUD overlays.
 */
public final class VEconomieModClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Each constructor reference must accept what the registry supplies for its own menu type,
        // so every screen is registered against its matching menu type.
        class_3929.method_17542(ShopChests.MENU, ShopChestScreen::new);
        class_3929.method_17542(VEconomieMod.MARKET_MENU_TYPE, MarketScreen::new);
        class_3929.method_17542(VEconomieMod.STOCK_MENU_TYPE, StockScreen::new);
        class_3929.method_17542(VEconomieMod.BUY_ORDERS_MENU_TYPE, BuyOrdersScreen::new);
        class_3929.method_17542(VEconomieMod.HUB_MENU_TYPE, VEconomyHubScreen::new);
        class_3929.method_17542(VEconomieMod.TAX_INFO_MENU_TYPE, TaxInfoScreen::new);
        class_3929.method_17542(VEconomieMod.BOUNTY_INFO_MENU_TYPE, BountyInfoScreen::new);
        class_3929.method_17542(VEconomieMod.JOB_SELECT_MENU_TYPE, JobSelectScreen::new);
        class_3929.method_17542(VEconomieMod.JOB_PROGRESS_MENU_TYPE, JobProgressScreen::new);
        class_3929.method_17542(VEconomieMod.SELL_MENU_TYPE, SellScreen::new);

        // SellResultPacket receiver.
        // If the server rejects a sell, pass the rejection to the open SellScreen.
        ClientPlayNetworking.registerGlobalReceiver(SellResultPacket.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    // The screen is read inside execute so that it reflects the client-thread
                    // state when the task runs, not when the packet arrived.
                    class_437 current = context.client().field_1755;
                    if (current instanceof SellScreen sellScreen) {
                        // If the player has already left the SellScreen, the result is dropped.
                        // The syncId is passed on so the screen can relate the error to a menu.
                        sellScreen.rejected(payload.syncId(), payload.error());
                    }
                }));

        // Keybind to open the vEconomie hub (or close it if already open).
        VEconomyKeybinds.register();

        // Job level-up and bounty claim HUD overlays.
        HudRenderCallback.EVENT.register(JobLevelUpOverlay::render);
        // Callbacks on the same event run in registration order, so the bounty overlay is drawn
        // after the job level-up overlay.
        HudRenderCallback.EVENT.register(BountyClaimOverlay::render);

        // Wire the client-side cache and effect handlers into their packets.
        SyncShopSignsPacket.clientHandler = ClientShopSignCache::apply;
        // Because the handlers are static fields, any later assignment changes how future packets
        // are handled without registering the receivers again.
        JobLevelUpEffectPacket.clientHandler = JobLevelUpEffectClient::play;
        BountyClaimEffectPacket.clientHandler = BountyClaimEffectClient::play;

        ClientPlayNetworking.registerGlobalReceiver(SyncShopSignsPacket.TYPE,
                (payload, context) -> {
                    // Copying the field to a local makes the null check and the call use the same
                    // handler. A null handler means the packet is silently ignored.
                    var h = SyncShopSignsPacket.clientHandler;
                    if (h != null) h.accept(payload);
                });
        ClientPlayNetworking.registerGlobalReceiver(JobLevelUpEffectPacket.TYPE,
                (payload, context) -> {
                    var h = JobLevelUpEffectPacket.clientHandler;
                    if (h != null) h.accept(payload);
                });
        ClientPlayNetworking.registerGlobalReceiver(BountyClaimEffectPacket.TYPE,
                (payload, context) -> {
                    var h = BountyClaimEffectPacket.clientHandler;
                    if (h != null) h.accept(payload);
                });
    }
}
