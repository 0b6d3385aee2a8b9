/*
 * Registers the operator-only /vcoinsadmin command tree. Its subcommands credit an online player's
 * balance, add or remove an item in the price list, and cancel a market buy or sell order by
 * index. Each handler reads its Brigadier arguments and calls the matching static manager
 * (MoneyManager, ItemPriceManager or MarketManager). It then reports back through the command
 * source, returning 1 on success and 0 on every rejection.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.data.EconomyConfig;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.ItemPriceManager;
import net.melvoro.veconomie.data.MoneyManager;
import net.melvoro.veconomie.market.MarketManager;
import net.melvoro.veconomie.utils.FormatUtils;

public class VCoinsAdminCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Permission level 2 on the root node gates the whole tree, so every subcommand below
        // inherits the check.
        dispatcher.register(class_2170.method_9247("vcoinsadmin")
            .requires(source -> source.method_9259(2))

            .then(class_2170.method_9247("give")
                .then(class_2170.method_9244("target", StringArgumentType.word())
                    .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            String targetName = StringArgumentType.getString(ctx, "target");
                            // integer(1) makes Brigadier reject zero or negative amounts before
                            // this handler runs, so addBalance only ever receives a positive
                            // credit.
                            int amount = IntegerArgumentType.getInteger(ctx, "amount");

                            MinecraftServer server = ctx.getSource().method_9211();
                            // The lookup is by name among connected players, so an offline or
                            // misspelled name yields null and the command fails without touching
                            // any balance.
                            class_3222 targetPlayer = server.method_3760().method_14566(targetName);
                            if (targetPlayer == null) {
                                ctx.getSource().method_9213(class_2561.method_43470("§cPlayer not found."));
                                return 0;
                            }

                            MoneyManager.addBalance(targetPlayer.method_5667(), amount);
                            // Feedback is passed as a supplier, so the text is built only if it is
                            // sent, and the true flag also broadcasts it to other operators.
                            ctx.getSource().method_9226(() -> class_2561.method_43470(
                                "§a" + FormatUtils.formatPrice(amount) + " " + EconomyDisplayConfig.getCurrencyName()
                                    + " add to " + targetPlayer.method_5477().getString()
                            ), true);
                            // The credited player gets a separate chat message; false keeps it out
                            // of the action-bar overlay.
                            targetPlayer.method_7353(class_2561.method_43470(
                                "§eYou receive §a" + FormatUtils.formatPrice(amount) + " " + EconomyDisplayConfig.getCurrencyName() + " §e from Mirelle :3."
                            ), false);
                            return 1;
                        })
                    )
                )
            )

            .then(class_2170.method_9247("additem")
                .then(class_2170.method_9244("item", StringArgumentType.word())
                    .suggests(SuggestionProviders.ITEM_ID_SUGGESTIONS)
                    .then(class_2170.method_9244("baseprice", IntegerArgumentType.integer(0))
                        .executes(ctx -> {
                            String rawItem = StringArgumentType.getString(ctx, "item");
                            // A bare name gets the vanilla namespace, so "diamond" becomes
                            // "minecraft:diamond" while "mymod:gem" is kept as typed.
                            String itemId = rawItem.contains(":") ? rawItem : "minecraft:" + rawItem;
                            // The base price argument accepts zero, unlike the positive-only give
                            // amount.
                            int basePrice = IntegerArgumentType.getInteger(ctx, "baseprice");

                            // Unknown ids are rejected before any price is written, and the same
                            // lookup is reused below for the display name.
                            if (ItemPriceManager.getItem(itemId) == null) {
                                ctx.getSource().method_9213(class_2561.method_43470("§cInvalid item ID: " + rawItem));
                                return 0;
                            }
                            if (!ItemPriceManager.setPrice(itemId, basePrice)) {
                                ctx.getSource().method_9213(class_2561.method_43470("§cCould not set price for item: " + rawItem));
                                return 0;
                            }
                            // Buy and sell prices are derived only for the message: buy rounds up
                            // and sell rounds down, so with base 10 and both tax fractions at 0.15
                            // the operator sees buy 12 (11.5 ceiled) and sell 8 (8.5 floored).
                            int buyPrice = (int) Math.ceil(basePrice * (1.0 + EconomyConfig.getBuyTax()));
                            int sellPrice = (int) Math.floor(basePrice * (1.0 - EconomyConfig.getSellTax()));
                            String displayName = new class_1799(ItemPriceManager.getItem(itemId)).method_7964().getString();
                            ctx.getSource().method_9226(() -> class_2561.method_43470(
                                    "§aItem §f" + displayName + " §a(" + itemId + ") added with base price §e" + FormatUtils.formatPrice(basePrice)
                                    + " §7(buy §c" + FormatUtils.formatPrice(buyPrice) + " §7| sell §a" + FormatUtils.formatPrice(sellPrice) + " " + EconomyDisplayConfig.getCurrencyName() + ")"
                            ), true);
                            return 1;
                        })
                    )
                )
            )

            .then(class_2170.method_9247("removeitem")
                .then(class_2170.method_9244("item", StringArgumentType.word())
                    .suggests(SuggestionProviders.ITEM_SUGGESTIONS)
                    .executes(ctx -> {
                        String rawItem = StringArgumentType.getString(ctx, "item");
                        // Uses the same normalization as additem, so a price added as "diamond"
                        // can be removed with either "diamond" or "minecraft:diamond".
                        String itemId = rawItem.contains(":") ? rawItem : "minecraft:" + rawItem;
                        if (!ItemPriceManager.removePrice(itemId)) {
                            ctx.getSource().method_9213(class_2561.method_43470("§cThis item is not in the price list."));
                            return 0;
                        }
                        ctx.getSource().method_9226(() -> class_2561.method_43470("§aItem §f" + itemId + " §aremoved from the list."), true);
                        return 1;
                    })
                )
            )

            .then(class_2170.method_9247("cancelorder")
                .then(class_2170.method_9247("buy")
                    .then(class_2170.method_9244("index", IntegerArgumentType.integer(0))
                        .executes(ctx -> {
                            int index = IntegerArgumentType.getInteger(ctx, "index");
                            // A freshly generated random UUID is passed as the second argument,
                            // with true as the third, and the boolean result alone decides success
                            // or the index error.
                            if (MarketManager.cancelBuyOrder(index, UUID.randomUUID(), true)) {
                                ctx.getSource().method_9226(() -> class_2561.method_43470("§aBuy order #" + index + " cancelled."), true);
                                return 1;
                            }
                            ctx.getSource().method_9213(class_2561.method_43470("§cInvalid buy order index."));
                            return 0;
                        })
                    )
                )
                .then(class_2170.method_9247("sell")
                    .then(class_2170.method_9244("index", IntegerArgumentType.integer(0))
                        .executes(ctx -> {
                            int index = IntegerArgumentType.getInteger(ctx, "index");
                            // Only an online owner can get the items back: an offline owner's order stays
                            var offers = MarketManager.getOffers();
                            MinecraftServer online = ctx.getSource().method_9211();
                            // The owner check runs before cancelSellOrder, so a refused cancel
                            // leaves the order untouched; an index past the end of the offers
                            // skips this check and is left for cancelSellOrder to judge.
                            if (online != null && index < offers.size() && online.method_3760().method_14602(offers.get(index).seller) == null) {
                                ctx.getSource().method_9213(class_2561.method_43470("§cThe owner of sell order #" + index + " is offline; the order is kept."));
                                return 0;
                            }
                            // A non-null result carries the stack to return and the UUID of its
                            // recipient; null takes the invalid-index branch at the end.
                            MarketManager.CancelSellResult result = MarketManager.cancelSellOrder(index, UUID.randomUUID(), true);
                            if (result != null) {
                                MinecraftServer server = ctx.getSource().method_9211();
                                if (server != null) {
                                    class_3222 recipient = server.method_3760().method_14602(result.recipient);
                                    if (recipient != null) {
                                        // Whatever does not fit in the recipient's inventory is
                                        // dropped at the player rather than discarded.
                                        if (!recipient.method_31548().method_7394(result.stack)) {
                                            recipient.method_7328(result.stack, false);
                                        }
                                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                                                "§aSell order #" + index + " cancelled. Items returned to " + recipient.method_5477().getString() + "."
                                        ), true);
                                    } else {
                                        // Reached when the result's recipient is not online at
                                        // this point, and the stack in the result is then given to
                                        // no one.
                                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                                                "§aSell order #" + index + " cancelled. Owner offline; items lost."
                                        ), true);
                                    }
                                } else {
                                    // Without a server handle no delivery is attempted, and only
                                    // the cancellation is reported.
                                    ctx.getSource().method_9226(() -> class_2561.method_43470("§aSell order #" + index + " cancelled."), true);
                                }
                                return 1;
                            }
                            ctx.getSource().method_9213(class_2561.method_43470("§cInvalid sell order index."));
                            return 0;
                        })
                    )
                )
            )
        );
    }
}
