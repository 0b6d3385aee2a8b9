/*
 * Registers "/taxrate set <type> <value>" and "/taxrate show", both requiring permission level 2.
 * set stores the buy or sell rate in EconomyConfig, where StockCommand reads it for its taxed
 * prices. show prints both rates as whole percentages, so 0.125 becomes Math.round(12.5)=13%.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.melvoro.veconomie.data.EconomyConfig;

public class TaxRateCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("taxrate")
            .requires(source -> source.method_9259(2))
            .then(class_2170.method_9247("set")
                .then(class_2170.method_9244("type", StringArgumentType.word())
                    .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(0.0, 1.0))
                        .executes(ctx -> {
                            String type = StringArgumentType.getString(ctx, "type");
                            double value = DoubleArgumentType.getDouble(ctx, "value");

                            // The type is a free word, checked here case-insensitively, so "BUY"
                            // also works.
                            if (type.equalsIgnoreCase("buy")) {
                                EconomyConfig.setBuyTax(value);
                                ctx.getSource().method_9226(
                                    () -> class_2561.method_43470("§aBuy tax set to §e" + Math.round(value * 100) + "%"), false
                                );
                            } else if (type.equalsIgnoreCase("sell")) {
                                EconomyConfig.setSellTax(value);
                                ctx.getSource().method_9226(
                                    () -> class_2561.method_43470("§aSell tax set to §e" + Math.round(value * 100) + "%"), false
                                );
                            } else {
                                ctx.getSource().method_9213(
                                    class_2561.method_43470("§cInvalid tax type. Use 'buy' or 'sell'.")
                                );
                                // Any type other than buy or sell sends an error and returns 0,
                                // leaving both rates unchanged.
                                return 0;
                            }
                            return 1;
                        })
                    )
                )
            )
            .then(class_2170.method_9247("show")
                .executes(ctx -> {
                    double buy = EconomyConfig.getBuyTax();
                    double sell = EconomyConfig.getSellTax();

                    ctx.getSource().method_9226(() ->
                        class_2561.method_43470("§6Current tax rates:\n§eBuy: "
                            + Math.round(buy * 100)
                            + "%\n§eSell: "
                            + Math.round(sell * 100) + "%"),
                        false
                    );
                    return 1;
                })
            )
        );
    }
}
