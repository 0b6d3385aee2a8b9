/*
 * Server-to-client payload carrying an int amount and two strings, encoded in the order amount,
 * victimName, displayText, with a static clientHandler slot for whatever consumes it.
 */
package net.melvoro.veconomie.network;

import java.util.function.Consumer;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record BountyClaimEffectPacket(
        int    amount,
        String victimName,
        String displayText
) implements class_8710 {

    /**
     * Static and mutable, and null until something assigns it, so any caller must check for null
     * before handing it a packet.
     */
    public static Consumer<BountyClaimEffectPacket> clientHandler = null;

    public static final class_8710.class_9154<BountyClaimEffectPacket> TYPE =
            new class_8710.class_9154(class_2960.method_60655("veconomie", "bounty_claim_effect"));

    /**
     * The field codecs run in the listed order on both write and read, so reordering them changes
     * the wire format and breaks a peer built with the other order.
     */
    public static final class_9139<class_9129, BountyClaimEffectPacket> CODEC =
            class_9139.method_56436(
                    class_9135.field_48550,    BountyClaimEffectPacket::amount,
                    class_9135.field_48554,    BountyClaimEffectPacket::victimName,
                    class_9135.field_48554,    BountyClaimEffectPacket::displayText,
                    BountyClaimEffectPacket::new
            );

    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
