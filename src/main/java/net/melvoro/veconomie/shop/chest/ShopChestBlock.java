/*
 * Defines the shop chest block: a block with a facing and an open flag in its state, backed by a
 * ShopChestEntity. When a player places it on the server, the entity is reset to that player as
 * owner and the position is reported to ShopLedger. When it is used on the server, the entity's
 * stored shop data is loaded and ShopChestMenu opens, unless ShopLedger reports the shop as
 * locked.
 */
package net.melvoro.veconomie.shop.chest;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public final class ShopChestBlock extends class_2237 {
    public static final MapCodec<ShopChestBlock> CODEC = method_54094(ShopChestBlock::new);
    public static final class_2746 OPEN = class_2746.method_11825("open");
    public static final class_2753 FACING = class_2383.field_11177;

    public ShopChestBlock(class_4970.class_2251 settings) {
        super(settings);
        // This is the default state before placement; method_9605 replaces the facing when placed,
        // and ShopChestEntity later sets OPEN to mirror its own open field.
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043).method_11657(OPEN, false));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, OPEN);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ShopChestEntity(pos, state);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        if (!world.field_9236 && placer instanceof class_3222 player
                && world.method_8321(pos) instanceof ShopChestEntity shop) {
            // initializeOwner gives the entity a new shop id and clears stock, offers and budget,
            // so ShopLedger.checkpointChunks receives the position only after the entity holds
            // that new state.
            shop.initializeOwner(player);
            ShopLedger.checkpointChunks(player.method_51469(), List.of(pos));
        }
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_3965 hit) {
        if (!world.field_9236 && player instanceof class_3222 serverPlayer
                && world.method_8321(pos) instanceof ShopChestEntity shop) {
            // Runs before the lock check so that both the check and the menu use the entity after
            // its one-time load from ShopLedger.
            shop.ensureLoaded();
            if (ShopLedger.locked(shop.shopId)) {
                serverPlayer.method_7353(class_2561.method_43470("This shop is waiting for transaction recovery."),
                        true);
            } else {
                // The owner gets mode 1 and anyone else mode 2; ShopChestMenu.open refuses any
                // mode other than 2 to a non-owner.
                ShopChestMenu.open(serverPlayer, shop, shop.isOwner(serverPlayer.method_5667()) ? 1 : 2);
            }
        }
        // Returned on both sides, whether a menu opened, the lock notice was sent or nothing
        // happened.
        return class_1269.field_5812;
    }
}
