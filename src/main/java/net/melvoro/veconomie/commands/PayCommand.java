/*
 * Registers /pay <target> <amount>, which moves a positive whole amount of currency from the
 * executing player to an online player found by name. The sender is debited first, and the
 * receiver is credited only after that debit succeeds. Both players are then messaged with the
 * amount, the currency name and the other player's name.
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
import net.melvoro.veconomie.utils.FormatUtils;

public class PayCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("pay")
                .then(class_2170.method_9244("target", StringArgumentType.word())
                    .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                        .executes(context -> {
                            // A null player means a non-player source, such as the console, which
                            // cannot pay.
                            net.minecraft.class_3222 sender = context.getSource().method_44023();
                            if (sender == null) {
                                context.getSource().method_9213(class_2561.method_43470("§cOnly players can pay."));
                                return 0;
                            }
                            String targetName = StringArgumentType.getString(context, "target");
                            int amount = IntegerArgumentType.getInteger(context, "amount");

                            net.minecraft.server.MinecraftServer server = sender.method_5682();
                            // The receiver is looked up by the exact typed name; a null result
                            // means no such player was found.
                            net.minecraft.class_3222 receiver = server.method_3760().method_14566(targetName);

                            if (receiver == null) {
                                context.getSource().method_9213(class_2561.method_43470("§cPlayer not found."));
                                return 0;
                            }

                            // Checked against the available balance, the same figure
                            // PlaceBuyOrderCommand checks before it reserves funds for orders.
                            if (MoneyManager.getAvailableBalance(sender.method_5667()) < amount) {
                                context.getSource().method_9213(class_2561.method_43470("§cInsufficient balance."));
                                return 0;
                            }

                            // removeBalance can still refuse after the check above. The credit
                            // below only follows a successful debit, so money is never created by
                            // a failed transfer.
                            if (!MoneyManager.removeBalance(sender.method_5667(), amount)) {
                                context.getSource().method_9213(class_2561.method_43470("§cInsufficient balance."));
                                return 0;
                            }
                            // Paying oneself is not rejected. The same UUID is debited and then
                            // credited, which leaves the balance unchanged while both messages go
                            // to that player.
                            MoneyManager.addBalance(receiver.method_5667(), amount);

                            sender.method_7353(class_2561.method_43470("§aYou send §e" + FormatUtils.formatPrice(amount) + " " + EconomyDisplayConfig.getCurrencyName() + " §a to " + receiver.method_5477().getString()), false);
                            receiver.method_7353(class_2561.method_43470("§aYou receive §e" + FormatUtils.formatPrice(amount) + " " + EconomyDisplayConfig.getCurrencyName() + " §aby " + sender.method_5477().getString()), false);

                            return 1;
                        })
                    )
                )
        );
    }
}
