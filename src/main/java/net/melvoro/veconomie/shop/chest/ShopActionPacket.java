/*
 * Defines the client-to-server message for a shop menu action, its buffer codec and its server
 * handler. handle queues work on the server and checks that the sender still has the ShopChestMenu
 * whose sync id the packet names, and that the menu's method_7597 check passes. It then hands the
 * whole packet to ShopChestMenu.act, which interprets action, index, amount and the remaining
 * fields.
 */
package net.melvoro.veconomie.shop.chest;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShopActionPacket(int syncId, int revision, int action, int index, int amount, int price, int source,
        boolean sell) implements class_8710 {
    public static final class_8710.class_9154<ShopActionPacket> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("veconomie", "shop_action"));
    public static final class_9139<class_9129, ShopActionPacket> CODEC =
            new class_9139<class_9129, ShopActionPacket>() {
                @Override
                public ShopActionPacket decode(class_9129 buffer) {
                    // Fields are read in the exact order encode writes them. Revision alone uses
                    // method_53002/readInt, a fixed four-byte int, while the other ints use
                    // method_10804/method_10816, so reordering or changing either side shifts
                    // every later field.
                    return new ShopActionPacket(buffer.method_10816(), buffer.readInt(), buffer.method_10816(),
                            buffer.method_10816(), buffer.method_10816(), buffer.method_10816(), buffer.method_10816(),
                            buffer.readBoolean());
                }

                @Override
                public void encode(class_9129 buffer, ShopActionPacket packet) {
                    buffer.method_10804(packet.syncId);
                    buffer.method_53002(packet.revision);
                    buffer.method_10804(packet.action);
                    buffer.method_10804(packet.index);
                    buffer.method_10804(packet.amount);
                    buffer.method_10804(packet.price);
                    buffer.method_10804(packet.source);
                    buffer.method_52964(packet.sell);
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public static void handle(ShopActionPacket packet, ServerPlayNetworking.Context context) {
        // The check and the action are queued through the server's execute, so they run as a
        // server task rather than inline in the callback.
        context.server().execute(() -> {
            class_3222 player = context.player();
            class_1703 current = player.field_7512;

            // A packet sent for a menu the player has since closed or replaced fails the sync id
            // comparison and is dropped without a reply.
            if (!(current instanceof ShopChestMenu menu) || menu.field_7763 != packet.syncId()
                    || !menu.method_7597(player)) {
                return;
            }

            menu.act(player, packet);
        });
    }
}
