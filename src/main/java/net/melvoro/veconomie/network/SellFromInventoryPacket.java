/*
 * Asks the server to sell chosen inventory slots from an open SellMenu. A hand-written codec
 * frames the sync id, a count from 1 to 36, and for each sale its slot, quantity, total price and
 * expected stack. The handler checks the open menu and lets MarketManager.sellFromInventory
 * perform the sale, then either sends back a SellResultPacket with the error string or opens the
 * market through SellMenu.openMarket.
 */
package net.melvoro.veconomie.network;

import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.melvoro.veconomie.gui.SellMenu;
import net.melvoro.veconomie.market.MarketManager;

public record SellFromInventoryPacket(int syncId, List<MarketManager.InventorySale> sales)
        implements class_8710 {

    public SellFromInventoryPacket {
        // List.copyOf gives an unmodifiable snapshot and throws NullPointerException on a null
        // list or a null element, so later edits to the caller's list cannot change the packet.
        sales = List.copyOf(sales);
    }

    public static final class_8710.class_9154<SellFromInventoryPacket> TYPE =
            new class_8710.class_9154(class_2960.method_60655("veconomie", "sell_inventory"));

    public static final class_9139<class_9129, SellFromInventoryPacket> CODEC = new class_9139<>() {
        @Override
        public SellFromInventoryPacket decode(class_9129 buffer) {
            int syncId = buffer.method_10816();
            int size = buffer.method_10816();
            // The bound rejects an empty or oversized count before any list is allocated, so a
            // large count value cannot force a huge ArrayList.
            if (size < 1 || size > 36) {
                throw new DecoderException("Invalid sale selection size");
            }
            List<MarketManager.InventorySale> sales = new ArrayList<>(size);
            // Fields are read in the exact order encode writes them: slot, quantity, totalPrice,
            // then the expected stack.
            for (int i = 0; i < size; i++) {
                sales.add(new MarketManager.InventorySale(
                        buffer.method_10816(),
                        buffer.method_10816(),
                        buffer.method_10816(),
                        class_1799.field_49268.decode(buffer)
                ));
            }
            return new SellFromInventoryPacket(syncId, sales);
        }

        @Override
        public void encode(class_9129 buffer, SellFromInventoryPacket packet) {
            // Same 1 to 36 rule as decode, so a packet that would be rejected on arrival fails
            // while sending instead.
            if (packet.sales().isEmpty()
                    || packet.sales().size() > 36) {
                throw new EncoderException("Invalid sale selection size");
            }
            buffer.method_10804(packet.syncId());
            buffer.method_10804(packet.sales().size());
            for (MarketManager.InventorySale sale : packet.sales()) {
                buffer.method_10804(sale.slot());
                buffer.method_10804(sale.quantity());
                buffer.method_10804(sale.totalPrice());
                class_1799.field_49268.encode(buffer, sale.expected());
            }
        }
    };

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public static void handle(SellFromInventoryPacket packet, ServerPlayNetworking.Context context) {
        context.server().execute(() -> {
            class_3222 player = context.player();
            class_1703 containerMenu = player.field_7512;
            // Requests whose open menu is not a SellMenu, or whose sync id differs from it, are
            // ignored because they target a menu no longer open.
            if (!(containerMenu instanceof SellMenu menu) || menu.field_7763 != packet.syncId()) {
                return;
            }

            String error = MarketManager.sellFromInventory(player, packet.sales());
            if (error != null) {
                ServerPlayNetworking.send(
                        player, new SellResultPacket(packet.syncId(), error));
            } else {
                SellMenu.openMarket(player);
            }
        });
    }
}
