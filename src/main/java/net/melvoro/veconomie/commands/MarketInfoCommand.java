/*
 * Registers /market <item>, which shows a tradeable item's display name, its sell and buy prices,
 * and its current server stock. The prices come from the base price and the global sell and buy
 * taxes alone. The job multiplier and bonuses that ExchangeCommand.exchange applies are left out,
 * so the sell figure can differ from a real payout when jobs are enabled. Brigadier merges this
 * "market" literal with the ones from MarketCommand and MarketPriceCommand into one node.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.melvoro.veconomie.data.EconomyConfig;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.ItemPriceManager;
import net.melvoro.veconomie.data.StockManager;
import net.melvoro.veconomie.utils.FormatUtils;

public class MarketInfoCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("market")
                .then(class_2170.method_9244("item", StringArgumentType.word())
                    .suggests(SuggestionProviders.ITEM_SUGGESTIONS)
                    .executes(context -> {
                        String inputRaw = StringArgumentType.getString(context, "item");
                        // Bare words get the "minecraft:" namespace, as in the exchange command.
                        String input = inputRaw.contains(":") ? inputRaw : "minecraft:" + inputRaw;


                        if (!ItemPriceManager.isTradeable(input)) {
                            context.getSource().method_9213(
                                    class_2561.method_43470("§cThis item is not part of the market.")
                            );
                            return 0;
                        }

                        // Example: base 100, sell tax 0.10 and buy tax 0.20 give a sell price of
                        // floor(90.0) = 90 and a buy price of ceil(120.0) = 120. The sell price
                        // rounds down and the buy price rounds up.
                        int basePrice = ItemPriceManager.getPrice(input);

                        // Sell price: player → server (with sell tax)
                        int sellPrice = (int) Math.floor(basePrice * (1.0 - EconomyConfig.getSellTax()));

                        // Buy price: server → player (with buy tax)
                        int buyPrice = (int) Math.ceil(basePrice * (1.0 + EconomyConfig.getBuyTax()));

                        int stock = StockManager.getStock(input);

                        net.minecraft.class_1792 item = ItemPriceManager.getItem(input);
                        // When no item resolves, the normalized ID string is shown in place of a
                        // display name.
                        String name = item != null ? new class_1799(item).method_7964().getString() : input;

                        context.getSource().method_9226(() -> class_2561.method_43470(
                                "§6Market info for: §f" + name +
                                        "\n§7Sell price (you → server): §a" + FormatUtils.formatPrice(sellPrice) + " " + EconomyDisplayConfig.getCurrencyName() +
                                        "\n§7Buy price (server → you): §c" + FormatUtils.formatPrice(buyPrice) + " " + EconomyDisplayConfig.getCurrencyName() +
                                        "\n§7In stock: §e" + FormatUtils.formatPrice(stock) + " available"
                        ), false);

                        return 1;
                    })
                )
        );
    }
}
