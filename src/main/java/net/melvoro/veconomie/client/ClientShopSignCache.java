/*
 * Keeps, per dimension key, the set of positions the server reports as shop signs, so isShopSign
 * can answer lookups locally. apply sends each sync packet to a full replace, a single add or a
 * single remove. Add and remove packets with no positions are ignored, and only the first position
 * of such a packet is used. The map is a plain HashMap with no locking.
 */
package net.melvoro.veconomie.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2338;
import net.melvoro.veconomie.network.SyncShopSignsPacket;

/**
 * Client-side cache of shop sign positions per dimension, updated from SyncShopSignsPacket.
 */
public final class ClientShopSignCache {
    private static final Map<String, Set<class_2338>> signsByDimension = new HashMap<>();

    private ClientShopSignCache() {}

    // Sync types: 0 = full list, 1 = add one sign, 2 = remove one sign
    public static void apply(SyncShopSignsPacket msg) {
        if (msg.syncType() == SyncShopSignsPacket.TYPE_FULL) {
            setSignsForDimension(msg.dimension(), msg.positions());
        } else if (msg.syncType() == SyncShopSignsPacket.TYPE_ADD && !msg.positions().isEmpty()) {
            addSign(msg.dimension(), msg.positions().get(0));
        } else if (msg.syncType() == SyncShopSignsPacket.TYPE_REMOVE && !msg.positions().isEmpty()) {
            removeSign(msg.dimension(), msg.positions().get(0));
        }
    }

    public static void setSignsForDimension(String dimension, List<class_2338> positions) {
        // A full sync replaces the dimension's set outright, and a null list stores an empty set
        // rather than removing the entry.
        signsByDimension.put(dimension, positions != null ? new HashSet<>(positions) : new HashSet<>());
    }

    public static void addSign(String dimension, class_2338 pos) {
        // Stores the result of pos.method_10062(), not the passed object, and creates the
        // dimension's set on first use.
        signsByDimension.computeIfAbsent(dimension, k -> new HashSet<>()).add(pos.method_10062());
    }

    public static void removeSign(String dimension, class_2338 pos) {
        Set<class_2338> set = signsByDimension.get(dimension);
        if (set != null) {
            set.remove(pos);
            // Emptied sets are dropped from the map, and isShopSign treats a missing set as having
            // no signs.
            if (set.isEmpty()) {
                signsByDimension.remove(dimension);
            }
        }
    }

    public static boolean isShopSign(String dimension, class_2338 pos) {
        Set<class_2338> set = signsByDimension.get(dimension);
        return set != null && set.contains(pos);
    }
}
