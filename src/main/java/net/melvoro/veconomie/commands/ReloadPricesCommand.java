/*
 * Registers /reloadprices for sources that pass the requires check at level 2. It reruns
 * ItemPriceManager.load, sends the caller a fixed confirmation and returns 1.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public class ReloadPricesCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("reloadprices")
                .requires(source -> source.method_9259(2))
                .executes(context -> {
                    net.melvoro.veconomie.data.ItemPriceManager.load();
                    // The confirmation is built only after load returns, so it is not sent if load
                    // throws.
                    context.getSource().method_9226(() -> class_2561.method_43470(
                        "§aPrices reloaded from file."
                    ), false);
                    return 1;
                })
        );
    }
}
