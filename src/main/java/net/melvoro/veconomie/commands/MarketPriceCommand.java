/*
 * Registers /market price <item>, which prints an item's sell and buy prices using only the global
 * taxes. It shares the "market" literal with the other market commands, so Brigadier attaches
 * "price" as one more child of that node. Stock is not shown and no job modifiers apply.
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
import net.melvoro.veconomie.utils.FormatUtils;

public class MarketPriceCommand {

    // Register /market price <item>
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("market")
                    .then(class_2170.method_9247("price")
                            .then(class_2170.method_9244("item", StringArgumentType.word())
                                    .suggests(SuggestionProviders.ITEM_SUGGESTIONS)
                                    .executes(context -> {
                                        // Unlike /market <item>, the word is used exactly as
                                        // typed, with no namespace added. Whether "diamond" and
                                        // "minecraft:diamond" both resolve depends on
                                        // ItemPriceManager.
                                        String input = StringArgumentType.getString(context, "item");

                                        // Items that ItemPriceManager rejects get one combined
                                        // message for "not exchangeable" and "unknown".
                                        if (!ItemPriceManager.isTradeable(input)) {
                                            context.getSource().method_9213(class_2561.method_43470("§cThis item is not exchangeable or does not exist."));
                                            return 0;
                                        }

                                        // Get the base market price of the item (without any tax)
                                        int basePrice = ItemPriceManager.getPrice(input);

                                        // Calculate the actual sell price (what the player receives when selling)
                                        int sellPrice = (int) Math.floor(basePrice * (1.0 - EconomyConfig.getSellTax()));

                                        // Calculate the actual buy price (what the player pays when buying)
                                        int buyPrice = (int) Math.ceil(basePrice * (1.0 + EconomyConfig.getBuyTax()));

                                        // Display name of the item (fallback to raw ID if not found)
                                        net.minecraft.class_1792 item = ItemPriceManager.getItem(input);
                                        // Example: with base 50 and a sell tax of 0.15 the line
                                        // reads floor(42.5) = 42. Rounding follows the same rule
                                        // as the info command.
                                        String name = item != null ? new class_1799(item).method_7964().getString() : input;

                                        // Send the market price info to the player
                                        context.getSource().method_9226(() -> class_2561.method_43470(
                                                "§6" + name + " §8(market value)" +
                                                        "\n§7Sell price: §a" + FormatUtils.formatPrice(sellPrice) + " " + EconomyDisplayConfig.getCurrencyName() +
                                                        "\n§7Buy price: §c" + FormatUtils.formatPrice(buyPrice) + " " + EconomyDisplayConfig.getCurrencyName()
                                        ), false);

                                        // Returns 1 after the message is sent; nothing is changed.
                                        return 1;
                                    })
                            )
                    )
        );
    }
}
