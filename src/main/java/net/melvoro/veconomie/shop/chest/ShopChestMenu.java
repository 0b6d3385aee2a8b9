/*
 * Implements the shop chest menu: with a ShopChestEntity it works on live shop state, while an
 * instance built without one works only from its opening data and the two synced revision halves.
 * Modes 0 and 3 add stock and player inventory slots, which are editable only in mode 0.
 * Server-side stock clicks, closing with a held stack and the bulk deposit action run inside
 * ShopLedger.editStock. act handles client actions and reopens the menu with fresh data after a
 * mode switch, a stale revision or a transaction.
 */
package net.melvoro.veconomie.shop.chest;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3913;
import net.melvoro.veconomie.data.MoneyManager;
import net.melvoro.veconomie.gui.MenuOpener;

public final class ShopChestMenu extends class_1703 {
    public final class_2487 data;
    public final int mode;
    public final ShopChestEntity shop;
    private int lowRevision, highRevision;
    private boolean editingStock;

    public int liveRevision() {
        // Recombines the synced halves: revision 70000 is sent as low 4464 and high 1, and 4464 |
        // 1 << 16 gives 70000 back. The mask keeps a negative low value from overwriting the high
        // half.
        return lowRevision & 65535 | highRevision << 16;
    }

    public ShopChestMenu(int sync, class_1661 inv, class_2487 data, ShopChestEntity shop) {
        super(ShopChests.MENU, sync);
        this.data = data;
        this.mode = data.method_10550("mode");
        this.shop = shop;
        lowRevision = data.method_10550("revision") & 0xFFFF;
        highRevision = data.method_10550("revision") >>> 16;

        // The revision is synced as two 16-bit halves
        method_17360(new class_3913() {
            @Override
            public int method_17389() {
                return 2;
            }

            @Override
            public int method_17390(int index) {
                return shop == null ? index == 0 ? lowRevision : highRevision
                        : index == 0 ? shop.revision & 65535 : shop.revision >>> 16;
            }

            @Override
            public void method_17391(int index, int value) {
                if (index == 0) {
                    lowRevision = value;
                } else {
                    highRevision = value;
                }
            }
        });

        // Menu slot indices are stock 0–26, player main inventory 27–53 and hotbar 54–62; quick
        // moves and action 8 depend on this order. For example, stock slot 10 sits at x 30, y 80.
        if (mode == 0 || mode == 3) {
            class_1277 stock = shop == null ? new class_1277(27) : shop.stock;
            for (int i = 0; i < 27; i++) {
                method_7621(inventorySlot(stock, i, 12 + i % 9 * 18, 62 + i / 9 * 18));
            }
            for (int i = 0; i < 27; i++) {
                method_7621(inventorySlot(inv, 9 + i, 12 + i % 9 * 18, 138 + i / 9 * 18));
            }
            for (int i = 0; i < 9; i++) {
                method_7621(inventorySlot(inv, i, 12 + i * 18, 198));
            }
        }
    }

    private class_1735 inventorySlot(class_1263 inv, int index, int x, int y) {
        return new class_1735(inv, index, x, y) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return mode == 0;
            }

            @Override
            public boolean method_7674(class_1657 player) {
                return mode == 0 && (shop == null || shop.isOwner(player.method_5667()));
            }
        };
    }

    public static void open(class_3222 player, ShopChestEntity shop, int mode) {
        open(player, shop, mode, "");
    }

    public static void open(class_3222 player, ShopChestEntity shop, int mode, String notice) {
        open(player, shop, mode, notice, -1);
    }

    private static void open(class_3222 player, ShopChestEntity shop, int mode, String notice, int editIndex) {
        if (mode != 2 && !shop.isOwner(player.method_5667())) {
            return;
        }

        // A previous editable shop menu still holding a cursor stack is closed first, so that
        // stack goes through its close handling instead of being left behind when the new menu
        // replaces it.
        if (player.field_7512 instanceof ShopChestMenu previous
                && previous.mode == 0 && !previous.method_34255().method_7960()) {
            player.method_7346();
        }

        class_2487 data = shop.snapshot(player.method_56673());
        data.method_10569("editIndex", editIndex);
        data.method_10569("mode", mode);
        data.method_10582("notice", notice);
        data.method_10556("manager", shop.isOwner(player.method_5667()));
        data.method_10569("balance", MoneyManager.getAvailableBalance(player.method_5667()));

        // available[i] is how many whole sales the stock covers for offer i: 70 matching items
        // with quantity 16 give 4. Empty offer slots stay 0.
        int[] counts = new int[9];
        List<class_1799> contents = ShopTransfers.snapshot(shop.stock, 27);
        for (int i = 0; i < 9; i++) {
            if (shop.offers[i] != null) {
                counts[i] = ShopTransfers.count(contents, shop.offers[i].template()) / shop.offers[i].quantity();
            }
        }
        data.method_10539("available", counts);

        MenuOpener.openWithData(player, class_2561.method_43470("Shop Chest"), data,
                (sync, inv, p, menuData) -> new ShopChestMenu(sync, inv, menuData, shop));
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Without an entity this is true only on a client world. On the server, the entity must
        // not be removed, must share the player's world and lie within a squared distance of 64,
        // and the shop must be unlocked; outside mode 2 the player must also be the owner.
        return shop == null ? player.method_37908().field_9236
                : !shop.method_11015() && shop.method_10997() == player.method_37908()
                && player.method_5707(shop.method_11016().method_46558()) <= 64.0
                && !ShopLedger.locked(shop.shopId)
                && (mode == 2 || shop.isOwner(player.method_5667()));
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // editingStock skips the validity check for moves made from inside ShopLedger.editStock,
        // whose callers already passed that check.
        if (mode != 0 || !editingStock && !method_7597(player) || index < 0 || index >= field_7761.size()) {
            return class_1799.field_8037;
        }

        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681() || !slot.method_7674(player)) {
            return class_1799.field_8037;
        }

        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        boolean moved = index < 27
                ? method_7616(stack, 27, field_7761.size(), true)
                : method_7616(stack, 0, 27, false);
        if (!moved) {
            return class_1799.field_8037;
        }

        if (stack.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        slot.method_7667(player, stack);
        return original;
    }

    @Override
    public void method_7593(int slot, int button, class_1713 action, class_1657 player) {
        if (mode != 0 || !method_7597(player)) {
            return;
        }
        // On the server, every click except a field_7789 action whose button's low two bits are
        // not 2 goes through ShopLedger.editStock. Button 5 (5 & 3 = 1) is handled directly, while
        // button 6 (6 & 3 = 2) goes through the ledger; clicks from non-server players are
        // dropped.
        if (shop != null && (action != class_1713.field_7789 || (button & 3) == 2)) {
            if (player instanceof class_3222 serverPlayer) {
                editingStock = true;
                try {
                    ShopLedger.editStock(serverPlayer, shop,
                            () -> ShopChestMenu.super.method_7593(slot, button, action, player));
                } finally {
                    editingStock = false;
                }
            }
            return;
        }
        super.method_7593(slot, button, action, player);
    }

    @Override
    public void method_7595(class_1657 player) {
        // Only a server-side close in mode 0, with a cursor stack and an unlocked shop, goes
        // through ShopLedger.editStock; every other close uses the default handling.
        if (mode != 0 || method_34255().method_7960() || shop == null
                || !(player instanceof class_3222 serverPlayer) || ShopLedger.locked(shop.shopId)) {
            super.method_7595(player);
        } else {
            ShopLedger.editStock(serverPlayer, shop, () -> ShopChestMenu.super.method_7595(player));
        }
    }

    public void act(class_3222 player, ShopActionPacket packet) {
        if (shop == null) {
            return;
        }
        // Bulk deposit quick-moves every player slot from 27 onward into the stock within one
        // editStock call, then sends the contents. If any condition here fails, action 8 continues
        // to the checks below.
        if (packet.action() == 8 && mode == 0 && method_7597(player) && method_34255().method_7960()) {
            editingStock = true;
            try {
                ShopLedger.editStock(player, shop, () -> {
                    for (int i = 27; i < field_7761.size(); i++) {
                        method_7601(player, i);
                    }
                });
            } finally {
                editingStock = false;
            }
            method_7623();
            return;
        }
        if (packet.action() == 0) {
            if (packet.index() >= 0 && packet.index() <= 3) {
                // Action 0 switches to the mode given by index when it is 0–3, passing amount as
                // editIndex; open still refuses modes other than 2 to non-owners.
                open(player, shop, packet.index(), "", packet.amount());
            }
            return;
        }
        // The packet's revision must match both the live shop and the revision this menu opened
        // with; otherwise nothing executes and the menu reopens with current data.
        if (packet.revision() != shop.revision || packet.revision() != data.method_10550("revision")) {
            open(player, shop, mode, "Shop changed. Review and confirm again.");
            return;
        }

        String result = ShopTransactions.execute(player, this, packet);
        // The menu is not reopened while the shop stays locked after the transaction; in mode 3
        // the packet's index is kept as editIndex.
        if (!ShopLedger.locked(shop.shopId)) {
            open(player, shop, mode, result, mode == 3 ? packet.index() : -1);
        }
    }
}
