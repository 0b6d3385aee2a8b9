/*
 * Holds one shop's settings as plain public fields with a no-argument constructor, storing the
 * owner as a UUID string and each position as three ints in the nested PosJson. The typed
 * constructors convert values into that form, and the getters convert them back, returning null
 * for any position field that is absent.
 */
package net.melvoro.veconomie.shop;

import java.util.UUID;

import net.minecraft.class_2338;

public class ShopRecord {
    public String ownerUuid;
    public PosJson signPos;
    public PosJson chestPos;
    public PosJson chestPos2;  // may be null
    public String itemId;
    public int price;
    public int quantityPerSale;
    public String dimension;
    public String displayName;

    public ShopRecord() {
    }

    /**
     * Same as the full constructor, with displayName left null.
     */
    public ShopRecord(UUID ownerUuid, class_2338 signPos, class_2338 chestPos, class_2338 chestPos2,
                      String itemId, int price, int quantityPerSale, String dimension) {
        this(ownerUuid, signPos, chestPos, chestPos2, itemId, price, quantityPerSale, dimension, null);
    }

    public ShopRecord(UUID ownerUuid, class_2338 signPos, class_2338 chestPos, class_2338 chestPos2,
                      String itemId, int price, int quantityPerSale, String dimension, String displayName) {
        // A null ownerUuid throws NullPointerException here; signPos and chestPos are handed to
        // PosJson.from without a null check, unlike chestPos2.
        this.ownerUuid = ownerUuid.toString();
        this.signPos = PosJson.from(signPos);
        this.chestPos = PosJson.from(chestPos);
        this.chestPos2 = chestPos2 != null ? PosJson.from(chestPos2) : null;
        this.itemId = itemId;
        this.price = price;
        this.quantityPerSale = quantityPerSale;
        this.dimension = dimension;
        this.displayName = displayName;
    }

    /**
     * Parses the stored string on every call, so a missing or malformed ownerUuid field makes
     * UUID.fromString throw here rather than at load time.
     */
    public UUID getOwnerUuid() {
        return UUID.fromString(ownerUuid);
    }

    public class_2338 getSignBlockPos() {
        return signPos != null ? signPos.toBlockPos() : null;
    }

    public class_2338 getChestBlockPos() {
        return chestPos != null ? chestPos.toBlockPos() : null;
    }

    public class_2338 getChest2BlockPos() {
        return chestPos2 != null ? chestPos2.toBlockPos() : null;
    }

    // Serializable form of a block position
    public static class PosJson {
        public int x;
        public int y;
        public int z;

        public PosJson() {
        }

        public PosJson(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        /**
         * Copies the three coordinates in the x, y, z order the constructor takes, and toBlockPos
         * rebuilds a position from the same order, so a round trip keeps all three.
         */
        public static PosJson from(class_2338 pos) {
            return new PosJson(pos.method_10263(), pos.method_10264(), pos.method_10260());
        }

        public class_2338 toBlockPos() {
            return new class_2338(x, y, z);
        }
    }
}
