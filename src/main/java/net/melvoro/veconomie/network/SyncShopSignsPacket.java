/*
 * Server-to-client update made of a syncType byte (one of TYPE_FULL, TYPE_ADD or TYPE_REMOVE), a
 * dimension string and a list of class_2338 positions. The three factories build each kind: a full
 * sync with any number of positions, and add or remove with exactly one.
 */
package net.melvoro.veconomie.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SyncShopSignsPacket(byte syncType, String dimension, List<class_2338> positions)
        implements class_8710 {

    public static final byte TYPE_FULL = 0;
    public static final byte TYPE_ADD = 1;
    public static final byte TYPE_REMOVE = 2;

    public static Consumer<SyncShopSignsPacket> clientHandler = null;

    public static final class_8710.class_9154<SyncShopSignsPacket> TYPE =
            new class_8710.class_9154(class_2960.method_60655("veconomie", "sync_shop_signs"));

    /**
     * Wire order is syncType, dimension, then the position list; decoded lists are ArrayLists
     * built by the collection codec.
     */
    public static final class_9139<class_9129, SyncShopSignsPacket> CODEC =
            class_9139.method_56436(
                    class_9135.field_48548, SyncShopSignsPacket::syncType,
                    class_9135.field_48554, SyncShopSignsPacket::dimension,
                    class_9135.method_56376(ArrayList::new, class_2338.field_48404), SyncShopSignsPacket::positions,
                    SyncShopSignsPacket::new
            );

    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static SyncShopSignsPacket fullSync(String dimension, List<class_2338> positions) {
        // A null list is swapped for List.of(), so encoding always has a list to write.
        return new SyncShopSignsPacket(TYPE_FULL, dimension, positions != null ? positions : List.of());
    }

    public static SyncShopSignsPacket add(String dimension, class_2338 pos) {
        // List.of throws NullPointerException for a null pos, so add and remove need a real
        // position.
        return new SyncShopSignsPacket(TYPE_ADD, dimension, List.of(pos));
    }

    public static SyncShopSignsPacket remove(String dimension, class_2338 pos) {
        return new SyncShopSignsPacket(TYPE_REMOVE, dimension, List.of(pos));
    }
}
