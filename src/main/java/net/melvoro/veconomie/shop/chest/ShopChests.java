/*
 * Registers the shop chest block, its block item, block entity type and menu type under one id,
 * and guards the block at runtime. register() adds the item to a creative tab. It lets a break
 * through only when the owner dismantles a closed, empty shop with zero budget and no ledger lock.
 * It also drops shop chest positions from explosion lists. Menus opened on the client are built
 * from the NBT compound sent with the open packet.
 */
package net.melvoro.veconomie.shop.chest;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.melvoro.veconomie.events.VEconomieEvents;

public final class ShopChests {
    /**
     * Static initialisers run in order because the item, entity type and menu need BLOCK; strength
     * 2.5 with resistance 3,600,000 plus the explosion hook keep the chest out of blasts.
     */
    public static final class_2960 ID = class_2960.method_60655("veconomie", "shop_chest"); public static final ShopChestBlock BLOCK = class_2378.method_10230(class_7923.field_41175, ID, new ShopChestBlock(class_4970.class_2251.method_9637().method_9626(class_2498.field_11547).method_9629(2.5f, 3_600_000.0f).method_22488().method_50012(class_3619.field_15972))); public static final class_1792 ITEM = class_2378.method_10230(class_7923.field_41178, ID, new class_1747(BLOCK, new class_1792.class_1793())); public static final class_2591<ShopChestEntity> ENTITY = class_2378.method_10230(class_7923.field_41181, ID, FabricBlockEntityTypeBuilder.create(ShopChestEntity::new, BLOCK).build()); public static final ExtendedScreenHandlerType<ShopChestMenu, class_2487> MENU = class_2378.method_10230(class_7923.field_41187, ID, new ExtendedScreenHandlerType<>(ShopChests::createMenu, class_9135.field_48556));
    /**
     * Other blocks break normally; a shop is loaded first so the checks see stored state, and a
     * refusal shows on the action bar and cancels the break.
     */
    public static void register() { ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> entries.method_45421(ITEM)); PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, entity) -> { if(!(entity instanceof ShopChestEntity shop))return true; shop.ensureLoaded(); boolean ok = shop.isOwner(player.method_5667()) && !shop.open && shop.budget == 0 && shop.stock.method_5442() && !ShopLedger.locked(shop.shopId); if(!ok)player.method_7353(class_2561.method_43470("Only the owner can dismantle a closed, empty shop with no remaining budget."), true); return ok; }); VEconomieEvents.EXPLOSION_DETONATE.register((world, explosion, positions) -> positions.removeIf(pos -> world.method_8320(pos).method_27852(BLOCK))); }
    /**
     * Client menus are built from the opening compound alone, with the last argument null.
     */
    private static ShopChestMenu createMenu(int sync, class_1661 inv, class_2487 data) { return new ShopChestMenu(sync, inv, data, null); }
}
