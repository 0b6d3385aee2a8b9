/*
 * Lets the client ask the server to resend data for an open menu. The handler checks that the
 * player's field_7512 is still the menu with the given containerId, then calls forceSync on
 * whichever of the seven listed menu types it is.
 */
package net.melvoro.veconomie.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.melvoro.veconomie.gui.BountyInfoMenu;
import net.melvoro.veconomie.gui.BuyOrdersMenu;
import net.melvoro.veconomie.gui.JobProgressMenu;
import net.melvoro.veconomie.gui.JobSelectMenu;
import net.melvoro.veconomie.gui.MarketMenu;
import net.melvoro.veconomie.gui.StockMenu;
import net.melvoro.veconomie.gui.TaxInfoMenu;

public record RequestMenuSyncPacket(int containerId)
        implements class_8710 {

    public static final class_8710.class_9154<RequestMenuSyncPacket> TYPE =
            new class_8710.class_9154(class_2960.method_60655("veconomie", "request_menu_sync"));

    /**
     * A single int field, so the payload is just the container id.
     */
    public static final class_9139<class_9129, RequestMenuSyncPacket> CODEC =
            class_9139.method_56434(
                    class_9135.field_48550, RequestMenuSyncPacket::containerId,
                    RequestMenuSyncPacket::new);

    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static void handle(RequestMenuSyncPacket packet, ServerPlayNetworking.Context context) {
        context.server().execute(() -> {
            class_3222 player = context.player();
            class_1703 menu = player.field_7512;
            // A stale request, such as containerId 5 arriving after the player has moved on to
            // menu 6, or one sent with no menu open, is dropped.
            if (menu == null || menu.field_7763 != packet.containerId) return;

            // Any other menu type falls through every branch and nothing happens; a new menu that
            // needs syncing requires its own branch here.
            if      (menu instanceof MarketMenu m)       m.forceSync();
            else if (menu instanceof StockMenu s)        s.forceSync();
            else if (menu instanceof BountyInfoMenu b)   b.forceSync();
            else if (menu instanceof TaxInfoMenu t)      t.forceSync();
            else if (menu instanceof BuyOrdersMenu o)    o.forceSync();
            else if (menu instanceof JobProgressMenu jobProgress) jobProgress.forceSync();
            else if (menu instanceof JobSelectMenu jobSelect)     jobSelect.forceSync();
        });
    }
}
