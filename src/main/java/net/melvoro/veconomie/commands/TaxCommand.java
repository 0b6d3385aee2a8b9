/*
 * Registers "/tax", which needs permission level 2 and reports the running tax total from
 * TaxManager, formatted with FormatUtils and followed by the configured currency name.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.TaxManager;
import net.melvoro.veconomie.utils.FormatUtils;

public class TaxCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("tax")
            .requires(source -> source.method_9259(2))
            .executes(context -> {
                int total = TaxManager.getTotalTaxes();
                context.getSource().method_9226(
                    () -> class_2561.method_43470("§eTotal taxes collected: §6" + FormatUtils.formatPrice(total) + " " + EconomyDisplayConfig.getCurrencyName()), false
                );
                return 1;
            })
        );
    }
}
