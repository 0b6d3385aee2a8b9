package net.melvoro.veconomie.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2815;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_746;
import net.melvoro.veconomie.gui.VEconomyHubScreen;
import net.melvoro.veconomie.network.OpenHubMenuPacket;

/**
 * Registers the "Open vEconomie Menu" keybind (default {@code O}) and
 * handles its press by either:
 * <ul>
 *   <li>closing the current screen when it's already a
 *       {@link VEconomyHubScreen} (press the key again to dismiss), or</li>
 *   <li>sending {@link OpenHubMenuPacket} to the server, which opens the
 *       hub menu server-side.</li>
 * </ul>
 */
public final class VEconomyKeybinds {

    public static final class_304 OPEN_MENU_KEY = new class_304(
            "key.veconomie.open_menu",
            class_3675.class_307.field_1668,
            79, // GLFW key code for O
            "key.categories.veconomie");

    private VEconomyKeybinds() {}

    public static void register() {
        KeyBindingHelper.registerKeyBinding(OPEN_MENU_KEY);
        ClientTickEvents.END_CLIENT_TICK.register(VEconomyKeybinds::onClientTick);
    }

    private static void onClientTick(class_310 mc) {
        // Loop until no press is left pending, so every press queued since the last tick is
        // handled in this tick.
        while (OPEN_MENU_KEY.method_1436()) {
            class_746 player = mc.field_1724;
            // continue rather than return, so presses made while no player exists are still
            // drained and thrown away, not replayed later.
            if (player == null) continue;

            if (mc.field_1755 instanceof VEconomyHubScreen) {
                // Close the hub. Sending the close packet explicitly
                // keeps the server menu state consistent.
                player.field_3944.method_52787(new class_2815(
                        player.field_7512.field_7763));
                mc.method_1507(null);
            } else {
                // Nothing opens locally. The server opens the hub menu, and the client screen
                // follows from that.
                ClientPlayNetworking.send(new OpenHubMenuPacket());
            }
        }
    }
}
