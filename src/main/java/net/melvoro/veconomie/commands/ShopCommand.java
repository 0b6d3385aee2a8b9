/*
 * Registers /shop. With no subcommand it prints usage; convert and convert confirm hand the player
 * to ShopMigration.convert with false or true; create builds a chest shop from the sign the player
 * is looking at; list prints the caller's own shops. create runs a chain of checks in order:
 * player source, known item id, a block hit within 6.0, a sign, no existing shop on it, and a
 * chest-like block it is attached to. It stops with an error at the first failure. Only after
 * ShopManager.createShop returns a record is the sign waxed, rewritten and reported.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.shop.ShopManager;
import net.melvoro.veconomie.shop.ShopRecord;
import net.melvoro.veconomie.shop.chest.ShopMigration;

public class ShopCommand {

    /**
     * Price and quantity must be at least 1. The name argument is a greedy string that takes the
     * rest of the line, spaces included, and createShop gets null when it is left out.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("shop")
                        .executes(ctx -> sendHelp(ctx.getSource()))
                        .then(class_2170.method_9247("convert")
                                .executes(ctx -> ShopMigration.convert(ctx.getSource().method_9207(), false))
                                .then(class_2170.method_9247("confirm")
                                        .executes(ctx -> ShopMigration.convert(ctx.getSource().method_9207(), true))))
                        .then(class_2170.method_9247("create")
                                .then(class_2170.method_9244("item", StringArgumentType.word())
                                        .suggests(SuggestionProviders.ITEM_ID_SUGGESTIONS)
                                        .then(class_2170.method_9244("price", IntegerArgumentType.integer(1))
                                                .then(class_2170.method_9244("quantity", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> createShop(ctx.getSource(),
                                                                StringArgumentType.getString(ctx, "item"),
                                                                IntegerArgumentType.getInteger(ctx, "price"),
                                                                IntegerArgumentType.getInteger(ctx, "quantity"),
                                                                null))
                                                        .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                                                                .executes(ctx -> createShop(ctx.getSource(),
                                                                        StringArgumentType.getString(ctx, "item"),
                                                                        IntegerArgumentType.getInteger(ctx, "price"),
                                                                        IntegerArgumentType.getInteger(ctx, "quantity"),
                                                                        StringArgumentType.getString(ctx, "name"))))))))
                        .then(class_2170.method_9247("list")
                                .executes(ctx -> listShops(ctx.getSource()))));
    }

    /**
     * Prints usage text only and always returns 1.
     */
    private static int sendHelp(class_2168 source) {
        source.method_9226(() -> class_2561.method_43470(
                "§e/shop create <item> <price> <quantity> [name] §7- Look at a [Shop] sign, then run this command. Name is optional."), false);
        source.method_9226(() -> class_2561.method_43470(
                "§e/shop convert §7- Preview conversion of the legacy shop you are looking at."), false);
        source.method_9226(() -> class_2561.method_43470(
                "§e/shop list §7- Liste vos shops."), false);
        return 1;
    }

    private static int createShop(class_2168 source, String itemArg, int price, int quantity, String displayName) {
        // Non-player sources get an error and a result of 0; the pattern binds player for the rest
        // of the method.
        if (!(source.method_9228() instanceof class_3222 player)) {
            source.method_9213(class_2561.method_43470("§cThis command is only available to players."));
            return 0;
        }
        // Bare ids get the minecraft namespace, so diamond becomes minecraft:diamond while
        // mymod:gem is kept as is. A null parse, or an id the registry lookup finds nothing for,
        // is refused.
        String itemId = itemArg.contains(":") ? itemArg : "minecraft:" + itemArg;
        net.minecraft.class_2960 itemLoc = net.minecraft.class_2960.method_12829(itemId);
        if (itemLoc == null || class_7923.field_41178.method_17966(itemLoc).isEmpty()) {
            source.method_9213(class_2561.method_43470("§cItem invalide: " + itemArg));
            return 0;
        }
        class_239 hit = player.method_5745(6.0, 0, false);
        // Any hit type other than field_1332 is refused, and that check is what makes the cast to
        // class_3965 on the next step valid.
        if (hit.method_17783() != class_239.class_240.field_1332) {
            source.method_9213(class_2561.method_43470("§cLook at a sign attached to a chest."));
            return 0;
        }
        class_2338 signPos = ((class_3965) hit).method_17777();
        class_1937 world = player.method_37908();
        if (!ShopManager.isSign(world, signPos)) {
            source.method_9213(class_2561.method_43470("§cVous devez regarder un panneau."));
            return 0;
        }
        // One shop per sign: a shop already recorded at this position in this world stops
        // creation.
        if (ShopManager.getShopAtSign(world, world.method_27983(), signPos) != null) {
            source.method_9213(class_2561.method_43470("§cThis sign already has a shop."));
            return 0;
        }
        // The sign must be attached to the chest (back wall or floor support).
        class_2338 attached = ShopManager.getAttachedBlockPos(world, signPos);
        if (attached == null || !ShopManager.isChestLike(world.method_8320(attached))) {
            source.method_9213(class_2561.method_43470("§cThe sign must be attached to a chest (wall or floor)."));
            return 0;
        }
        class_2338 chest2 = ShopManager.getSecondChestPos(world, attached);
        // A null or blank name becomes null and any other name is trimmed, so "  Farm  " is stored
        // as "Farm".
        String nameToUse = (displayName != null && !displayName.isBlank()) ? displayName.trim() : null;
        // A null return from createShop is the only failure signal here, and it is reported as
        // Unable to create the shop.
        ShopRecord created = ShopManager.createShop((class_3218) world, player.method_5667(), signPos, attached, chest2, itemId, price, quantity, nameToUse);
        if (created != null) {
            // The sign changes happen only after the record exists, so a failed creation leaves
            // the sign as it was.
            ShopManager.setSignWaxed(world, signPos);
            ShopManager.writeSignFourLines(world, signPos, created, player.method_5477().getString());
            ShopManager.notifySignAdded((class_3218) world, signPos);
            source.method_9226(() -> class_2561.method_43470("§aShop created: " + quantity + "x " + itemId + " for " + price + " " + EconomyDisplayConfig.getCurrencyName() + "."), true);
            return 1;
        }
        source.method_9213(class_2561.method_43470("§cUnable to create the shop."));
        return 0;
    }

    private static int listShops(class_2168 source) {
        if (!(source.method_9228() instanceof class_3222 player)) {
            source.method_9213(class_2561.method_43470("§cThis command is only available to players."));
            return 0;
        }
        // Keeps only shops whose owner UUID equals the caller's; when there are none, a notice is
        // sent and 1 is still returned.
        List<ShopRecord> list = ShopManager.getShops().stream()
                .filter(s -> s.getOwnerUuid().equals(player.method_5667()))
                .toList();
        if (list.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("§7You do not own any shops."), false);
            return 1;
        }
        source.method_9226(() -> class_2561.method_43470("§eVos shops (" + list.size() + ") :"), false);
        for (ShopRecord s : list) {
            class_2338 sign = s.getSignBlockPos();
            // A shop without a sign position prints ? in place of coordinates.
            String posStr = sign != null ? (sign.method_10263() + ", " + sign.method_10264() + ", " + sign.method_10260()) : "?";
            // Each row reads like - minecraft:diamond x4 @ 100 <currency> (12, 64, -30).
            source.method_9226(() -> class_2561.method_43470("§7- " + s.itemId + " x" + s.quantityPerSale + " @ " + s.price + " " + EconomyDisplayConfig.getCurrencyName() + " §8(" + posStr + ")"), false);
        }
        return 1;
    }
}
