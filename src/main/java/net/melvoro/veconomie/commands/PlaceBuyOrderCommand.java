/*
 * Registers /placebuyorder <item> <quantity> <price>, where price is per unit and both numbers are
 * at least 1. The whole order total is reserved from the player's balance before MarketManager
 * stores the order. If storing fails, that reservation is released again. Once placed, the order
 * is matched against the market straight away when a server is available. The confirmation is sent
 * whatever that match does.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.MoneyManager;
import net.melvoro.veconomie.market.MarketManager;
import net.melvoro.veconomie.utils.FormatUtils;

public class PlaceBuyOrderCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("placebuyorder")
                .then(class_2170.method_9244("item", StringArgumentType.word())
                    .suggests(SuggestionProviders.ITEM_ID_SUGGESTIONS)
                    .then(class_2170.method_9244("quantity", IntegerArgumentType.integer(1))
                        .then(class_2170.method_9244("price", IntegerArgumentType.integer(1))
                            .executes(context -> {
                                net.minecraft.class_3222 player = context.getSource().method_9207();
                                String rawItem = StringArgumentType.getString(context, "item");
                                String itemId = rawItem.contains(":") ? rawItem : ("minecraft:" + rawItem);
                                int quantity = IntegerArgumentType.getInteger(context, "quantity");
                                int price = IntegerArgumentType.getInteger(context, "price");
                                // Reject totals that do not fit in an int
                                if ((long) quantity * price > Integer.MAX_VALUE) {
                                    context.getSource().method_9213(class_2561.method_43470("§cOrder total is too large."));
                                    return 0;
                                }
                                // Example: 64 units at 5 each reserve 320.
                                int totalCost = quantity * price;
                                // This pre-check produces a message with the needed total. reserve
                                // can still fail on its own, and that failure is reported
                                // separately.
                                if (MoneyManager.getAvailableBalance(player.method_5667()) < totalCost) {
                                    context.getSource().method_9213(class_2561.method_43470("§cNot enough " + EconomyDisplayConfig.getCurrencyName() + " (available). Need " + FormatUtils.formatPrice(totalCost) + "."));
                                    return 0;
                                }
                                if (!MoneyManager.reserve(player.method_5667(), totalCost)) {
                                    context.getSource().method_9213(class_2561.method_43470("§cCould not reserve " + EconomyDisplayConfig.getCurrencyName() + "."));
                                    return 0;
                                }
                                // A negative index means the order was not stored; otherwise it
                                // identifies the new order for matching.
                                int index = MarketManager.addBuyOrder(player.method_5667(), itemId, quantity, price);
                                if (index < 0) {
                                    // Returns the reserved total to the player so a refused order
                                    // keeps no funds on hold.
                                    MoneyManager.release(player.method_5667(), totalCost);
                                    context.getSource().method_9213(class_2561.method_43470("§cCould not place buy order."));
                                    return 0;
                                }
                                net.minecraft.server.MinecraftServer server = context.getSource().method_9211();
                                if (server != null) {
                                    // Any matching result is ignored here. Without a server the
                                    // order simply stays open.
                                    MarketManager.tryMatchBuyOrder(server, index);
                                }
                                // The message shows the namespaced item ID and the per-unit price,
                                // not the reserved total.
                                context.getSource().method_9226(() -> class_2561.method_43470(
                                    "§aBuy order placed: " + quantity + "x " + itemId + " at " + FormatUtils.formatPrice(price) + " " + EconomyDisplayConfig.getCurrencyName() + " each."
                                ), false);
                                return 1;
                            })
                        )
                    )
                )
        );
    }
}
