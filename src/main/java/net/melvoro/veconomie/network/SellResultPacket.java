/*
 * Server-to-client reply that SellFromInventoryPacket.handle sends when
 * MarketManager.sellFromInventory returns an error, carrying the request's sync id and that error
 * text.
 */
package net.melvoro.veconomie.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SellResultPacket(int syncId, String error) implements class_8710 {

    public static final class_8710.class_9154<SellResultPacket> TYPE =
            new class_8710.class_9154(class_2960.method_60655("veconomie", "sell_result"));

    /**
     * The sync id is written before the error string, matching the constructor's argument order.
     */
    public static final class_9139<class_9129, SellResultPacket> CODEC =
            class_9139.method_56435(
                    class_9135.field_48550, SellResultPacket::syncId,
                    class_9135.field_48554, SellResultPacket::error,
                    SellResultPacket::new
            );

    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
