/*
 * Registers /cancelorder with buy and sell branches, each taking a non-negative order index and
 * the caller's UUID. Cancelling a buy order only needs a true result from MarketManager.
 * Cancelling a sell order returns a result holding a recipient UUID and the item stack to give
 * back. This command then delivers that stack to the recipient if they are online.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.market.MarketManager;

public class CancelOrderCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("cancelorder")
                        .then(class_2170.method_9247("buy")
                                .then(class_2170.method_9244("index", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_9207();
                                            int index = IntegerArgumentType.getInteger(ctx, "index");

                                            // False covers both an invalid index and an order that
                                            // belongs to another player; the same error message is
                                            // used for both.
                                            if (MarketManager.cancelBuyOrder(index, player.method_5667(), false)) {
                                                ctx.getSource().method_9226(() -> class_2561.method_43470("§aBuy order cancelled. " + EconomyDisplayConfig.getCurrencyName() + " released."), false);
                                                return 1;
                                            }

                                            ctx.getSource().method_9213(class_2561.method_43470("§cInvalid or not your buy order."));
                                            return 0;
                                        })))
                        .then(class_2170.method_9247("sell")
                                .then(class_2170.method_9244("index", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_9207();
                                            int index = IntegerArgumentType.getInteger(ctx, "index");

                                            MarketManager.CancelSellResult result = MarketManager.cancelSellOrder(index, player.method_5667(), false);
                                            // A null result means nothing was cancelled. A
                                            // non-null result means the order is already gone, so
                                            // the stack must be handed over here.
                                            if (result != null) {
                                                var server = ctx.getSource().method_9211();
                                                // The recipient comes from the result rather than
                                                // the caller, and is looked up among online players
                                                // only.
                                                class_3222 recipient = server != null ? server.method_3760().method_14602(result.recipient) : null;
                                                if (recipient != null) {
                                                    // If the stack cannot be inserted into the
                                                    // recipient's inventory, it is dropped for them
                                                    // instead, so a full inventory does not stop
                                                    // delivery.
                                                    if (!recipient.method_31548().method_7394(result.stack)) {
                                                        recipient.method_7328(result.stack, false);
                                                    }
                                                    ctx.getSource().method_9226(() -> class_2561.method_43470("§aSell order cancelled. Items returned."), false);
                                                } else {
                                                    // This branch still returns 1, because the
                                                    // cancellation itself succeeded even though no
                                                    // player was found to receive the items.
                                                    ctx.getSource().method_9213(class_2561.method_43470("§cSell order cancelled but you must be online to receive items."));
                                                }
                                                return 1;
                                            }

                                            ctx.getSource().method_9213(class_2561.method_43470("§cInvalid or not your sell order."));
                                            return 0;
                                        })))
        );
    }
}
