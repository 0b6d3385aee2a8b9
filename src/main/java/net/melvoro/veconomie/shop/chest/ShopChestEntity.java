/*
 * Stores one shop chest's state: shop id, owner and name, open flag, budget, a revision counter,
 * nine offer slots and a 27-slot stock. Most changes go through changed(), which bumps revision,
 * syncs the block's OPEN property, marks the entity dirty and saves to ShopLedger. The stock calls
 * it on each change notification unless batching is set, and bulk operations set that flag so they
 * count once or not at all. snapshot and restore convert the state to and from a compound tag used
 * for world saves and menu data.
 */
package net.melvoro.veconomie.shop.chest;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

public final class ShopChestEntity extends class_2586 {
    public UUID shopId = UUID.randomUUID(), owner;
    public String ownerName = "Unknown player";
    public boolean open;
    public int budget;
    public int revision;
    public final ShopOffer[] offers = new ShopOffer[9];
    /**
     * batching suppresses changed() from stock notifications and also ShopLedger saves; loaded
     * records whether ensureLoaded still has to pull data from ShopLedger.
     */
    private boolean batching, loaded;
    public final class_1277 stock = new class_1277(27) {
        @Override
        public void method_5431() {
            super.method_5431();
            if (!batching) {
                changed();
            }
        }
    };

    public ShopChestEntity(class_2338 pos, class_2680 state) {
        super(ShopChests.ENTITY, pos, state);
    }

    public void initializeOwner(class_3222 player) {
        // Batching keeps the stock clear from triggering changed() midway; the single changed()
        // after the block then takes revision from 0 to 1 and saves once.
        batching = true;
        try {
            shopId = UUID.randomUUID();
            owner = player.method_5667();
            ownerName = player.method_5477().getString();
            stock.method_5448();
            Arrays.fill(offers, null);
            budget = 0;
            open = false;
            revision = 0;
            loaded = true;
        } finally {
            batching = false;
        }
        changed();
    }

    @Override
    public boolean method_11011() {
        return true;
    }

    public boolean isOwner(UUID id) {
        return id.equals(owner);
    }

    public void ensureLoaded() {
        if (!loaded && field_11863 != null && !field_11863.field_9236) {
            ShopLedger.loadShop(this);
            loaded = true;
            updateAppearance();
        }
    }

    public void changed() {
        revision++;
        updateAppearance();
        method_5431();
        // Only owned shops on the server are saved, and never while batching, so stock changes
        // made during restore or initializeOwner do not save a partial state.
        if (field_11863 != null && !field_11863.field_9236 && owner != null && !batching) {
            ShopLedger.saveShop(this);
        }
    }

    private void updateAppearance() {
        if (field_11863 != null && !field_11863.field_9236 && method_11010().method_27852(ShopChests.BLOCK)
                && method_11010().method_11654(ShopChestBlock.OPEN) != open) {
            field_11863.method_8652(field_11867, method_11010().method_11657(ShopChestBlock.OPEN, open), 2);
        }
    }

    void batchStockChanges(boolean active) {
        batching = active;
    }

    public void replaceStock(List<class_1799> items) {
        batching = true;
        try {
            ShopTransfers.apply(stock, items);
        } finally {
            batching = false;
        }
        // The replaced stock still counts as one revision, but unlike changed() this neither
        // refreshes OPEN nor calls ShopLedger.saveShop.
        revision++;
        method_5431();
    }

    public class_2487 snapshot(class_7225.class_7874 lookup) {
        class_2487 nbt = new class_2487();
        nbt.method_25927("shop", shopId);
        if (owner != null) {
            nbt.method_25927("owner", owner);
        }
        nbt.method_10582("ownerName", ownerName);
        nbt.method_10556("open", open);
        nbt.method_10569("budget", budget);
        nbt.method_10569("revision", revision);

        class_2499 items = new class_2499();
        // Always writes 27 entries, with an empty compound for an empty slot, so restore can read
        // the stock back by position; offers likewise always give nine entries.
        for (int i = 0; i < 27; i++) {
            class_2487 item = new class_2487();
            if (!stock.method_5438(i).method_7960()) {
                item.method_10566("stack", stock.method_5438(i).method_57358(lookup));
            }
            items.add(item);
        }
        nbt.method_10566("stock", items);

        class_2499 entries = new class_2499();
        for (ShopOffer offer : offers) {
            entries.add(offer == null ? new class_2487() : offer.toNbt(lookup));
        }
        nbt.method_10566("offers", entries);
        return nbt;
    }

    public void restore(class_2487 nbt, class_7225.class_7874 lookup) {
        batching = true;
        try {
            if (nbt.method_25928("shop")) {
                shopId = nbt.method_25926("shop");
            }
            owner = nbt.method_25928("owner") ? nbt.method_25926("owner") : null;
            ownerName = nbt.method_10558("ownerName");
            open = nbt.method_10577("open");
            budget = Math.max(0, nbt.method_10550("budget"));
            revision = nbt.method_10550("revision");

            class_2499 items = nbt.method_10554("stock", 10);
            for (int i = 0; i < 27; i++) {
                // A slot whose entry has no stack, or whose stack fails to decode, becomes empty
                // instead of keeping its old content.
                stock.method_5447(i, items.method_10602(i).method_10545("stack")
                        ? class_1799.method_57360(lookup, items.method_10602(i).method_10562("stack"))
                                .orElse(class_1799.field_8037)
                        : class_1799.field_8037);
            }

            class_2499 entries = nbt.method_10554("offers", 10);
            for (int i = 0; i < 9; i++) {
                ShopOffer offer = ShopOffer.fromNbt(entries.method_10602(i), lookup);
                // Offers that fail valid() are stored as null, so each offer slot is either null
                // or valid.
                offers[i] = offer.valid() ? offer : null;
            }
        } finally {
            batching = false;
        }
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {
        super.method_11007(nbt, lookup);
        nbt.method_10566("ShopChest", snapshot(lookup));
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {
        super.method_11014(nbt, lookup);
        restore(nbt.method_10562("ShopChest"), lookup);
        // Clearing loaded after reading world data makes the next server-side ensureLoaded call
        // ShopLedger.loadShop and refresh OPEN.
        loaded = false;
    }
}
