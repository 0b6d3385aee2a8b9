/*
 * Registers /fulfillorder <index>, which lets the executing player fill the market buy order at a
 * non-negative index via MarketManager.tryFulfillBuyOrder. A non-null text result is relayed as
 * feedback and counts as success. Null is the only failure signal; it produces a generic hint
 * about holding the matching item in enough quantity.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.melvoro.veconomie.market.MarketManager;

public class FulfillOrderCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("fulfillorder")
                .then(class_2170.method_9244("index", IntegerArgumentType.integer(0))
                    .executes(context -> {
                        net.minecraft.class_3222 player = context.getSource().method_9207();
                        int index = IntegerArgumentType.getInteger(context, "index");
                        net.minecraft.server.MinecraftServer server = context.getSource().method_9211();
                        if (server == null) {
                            context.getSource().method_9213(class_2561.method_43470("§cServer not available."));
                            return 0;
                        }
                        // The index is passed through unchanged, so any range check on it happens
                        // inside MarketManager.
                        class_2561 result = MarketManager.tryFulfillBuyOrder(server, player, index);
                        if (result != null) {
                            context.getSource().method_9226(() -> result, false);
                            return 1;
                        }
                        context.getSource().method_9213(class_2561.method_43470("§cCannot fulfill this order. Hold the matching item and have enough quantity."));
                        return 0;
                    })));
    }
}
