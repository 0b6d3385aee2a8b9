/*
 * Registers /buy <index>, which passes the calling player and a non-negative offer index to
 * MarketManager.tryPurchaseOffer. A non-null reply is shown to the player as success, and null
 * produces a generic error that returns 0.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.melvoro.veconomie.market.MarketManager;

public class BuyCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("buy")
                        .then(class_2170.method_9244("index", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_9207();
                                    int index = IntegerArgumentType.getInteger(ctx, "index");

                                    // Null is the only failure signal used here; any non-null text
                                    // counts as a completed purchase and is shown unchanged.
                                    class_2561 result = MarketManager.tryPurchaseOffer(player, index);
                                    if (result != null) {
                                        ctx.getSource().method_9226(() -> result, false);
                                        return 1;
                                    }

                                    ctx.getSource().method_9213(class_2561.method_43470("§cUnable to purchase this offer."));
                                    return 0;
                                }))
        );
    }
}
