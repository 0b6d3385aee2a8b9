/*
 * Registers a player-only /balance command. It looks up the caller's balance in MoneyManager by
 * their UUID and replies in gold and yellow text with the amount, formatted by FormatUtils and
 * followed by the configured currency name. A source that is not a player gets a red error and a
 * result of 0.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.MoneyManager;
import net.melvoro.veconomie.utils.FormatUtils;

public class VCoinsCommand {

    public static void register(
            CommandDispatcher<class_2168> dispatcher
    ) {

        dispatcher.register(class_2170
                .method_9247("balance")
                .executes(ctx -> {

                    class_3222 player =
                            ctx.getSource().method_44023();

                    // A null here means the command did not come from a player, so there is no
                    // UUID to look a balance up by.
                    if (player == null) {
                        ctx.getSource().method_9213(
                                class_2561.method_43470("§cOnly players have a balance.")
                        );
                        return 0;
                    }

                    // This shows getBalance, while WithdrawCommand checks purchases against
                    // getAvailableBalance.
                    int balance =
                            MoneyManager.getBalance(
                                    player.method_5667()
                            );

                    ctx.getSource().method_9226(
                            () -> class_2561.method_43470(
                                    "§6You have §e"
                                            + FormatUtils.formatPrice(balance)
                                            + " "
                                            + EconomyDisplayConfig.getCurrencyName()
                            ),
                            false
                    );

                    return 1;
                })
        );
    }
}
