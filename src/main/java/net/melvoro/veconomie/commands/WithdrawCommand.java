/*
 * Registers /withdraw, which lets a player buy items out of shared stock. The item id is
 * normalised, then checked as tradeable and resolvable, gated by job rules while the jobs system
 * is on, and checked against stock and available balance. The price per item is the configured
 * price raised by the buy tax and rounded up. After the stack is inserted, only the count that
 * actually entered the inventory is charged, taxed and removed from stock. Every refusal sends an
 * error and returns 0 before any balance, tax or stock change.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.melvoro.veconomie.data.EconomyConfig;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.ItemPriceManager;
import net.melvoro.veconomie.data.MoneyManager;
import net.melvoro.veconomie.data.StockManager;
import net.melvoro.veconomie.data.TaxManager;
import net.melvoro.veconomie.job.JobManager;
import net.melvoro.veconomie.utils.FormatUtils;

public class WithdrawCommand {

    public static void register(
            CommandDispatcher<class_2168> dispatcher
    ) {

        // Two executes share one root: the bare item form buys one, and the amount form takes an
        // integer of at least 1.
        dispatcher.register(class_2170
                .method_9247("withdraw")
                .then(class_2170
                        .method_9244("item", StringArgumentType.word())
                        .suggests(SuggestionProviders.ITEM_SUGGESTIONS)
                        .executes(ctx -> {

                            String rawInput =
                                    StringArgumentType.getString(
                                            ctx,
                                            "item"
                                    );

                            // Bare ids default to the minecraft namespace
                            String itemId =
                                    rawInput.contains(":")
                                            ? rawInput
                                            : "minecraft:" + rawInput;

                            // With no amount given the quantity defaults to 1.
                            return withdraw(
                                    ctx.getSource(),
                                    itemId,
                                    1
                            );
                        })
                        .then(class_2170
                                .method_9244(
                                        "amount",
                                        IntegerArgumentType.integer(1)
                                )
                                .executes(ctx -> {

                                    String rawInput =
                                            StringArgumentType.getString(ctx, "item");

                                    // Same normalisation as the one-argument form, so "diamond"
                                    // becomes "minecraft:diamond" while an id that already has a
                                    // colon is kept as typed.
                                    String itemId =
                                            rawInput.contains(":")
                                                    ? rawInput
                                                    : "minecraft:" + rawInput;

                                    int amount =
                                            IntegerArgumentType.getInteger(
                                                    ctx,
                                                    "amount"
                                            );

                                    return withdraw(
                                            ctx.getSource(),
                                            itemId,
                                            amount
                                    );
                                })
                        )
                )
        );
    }

    /**
     * Returns 1 when at least one item was sold, even if fewer than amount fit, and 0 on every
     * refusal.
     */
    public static int withdraw(
            class_2168 source,
            String itemId,
            int amount
    ) {
        class_3222 player =
                source.method_44023();

        if (player == null) {
            source.method_9213(
                    class_2561.method_43470("§cOnly players can withdraw items.")
            );
            return 0;
        }

        // Tradeability is checked before the item is resolved, so an id that is both unknown and
        // not tradeable gets the availability message, not "Invalid item ID".
        if (!ItemPriceManager.isTradeable(itemId)) {
            source.method_9213(
                    class_2561.method_43470("§cThis item is not available for withdrawal.")
            );
            return 0;
        }

        class_1792 item =
                ItemPriceManager.getItem(itemId);

        if (item == null) {
            source.method_9213(
                    class_2561.method_43470("§cInvalid item ID.")
            );
            return 0;
        }

        // Job restrictions apply only while the switch toggled by /veco jobs is on; when it is
        // off, any tradeable item can be bought.
        if (JobManager.isEnabled()) {
            // The registry access comes from the player's server when there is one and is passed
            // as null otherwise, so canBuy has to accept a null third argument.
            class_5455.class_6890 reg =
                    player.method_5682() != null
                            ? player.method_5682().method_30611()
                            : null;
            if (!JobManager.canBuy(itemId, player.method_5667(), reg)) {
                source.method_9213(
                        class_2561.method_43471("gui.veconomie.stock.buy_only_withdraw")
                );
                return 0;
            }
        }

        // Stock is compared with the full requested amount, not with what will fit, so a request
        // larger than stock fails even if only part of it could be placed.
        if (StockManager.getStock(itemId) < amount) {
            source.method_9213(
                    class_2561.method_43470(
                            "§cNot enough stock available. Only "
                                    + StockManager.getStock(itemId)
                                    + " available."
                    )
            );
            return 0;
        }

        int pricePerItem =
                ItemPriceManager.getPrice(itemId);

        // Tax is applied per item and rounded up before multiplying: price 10 with a buy tax of
        // 0.15 gives ceil(11.5) = 12 per item, so 5 items cost 60 rather than 57.5.
        int taxedPerItem =
                (int) Math.ceil(
                        pricePerItem
                                * (1.0 + EconomyConfig.getBuyTax())
                );

        // The multiplication is done in long, so the affordability check does not overflow for
        // large amounts.
        long totalCost =
                (long) taxedPerItem * amount;

        // The available balance, not the full balance /balance shows, must cover the cost.
        int availableBalance =
                MoneyManager.getAvailableBalance(
                        player.method_5667()
                );

        if (availableBalance < totalCost) {
            source.method_9213(
                    class_2561.method_43470(
                            "§cNot enough "
                                    + EconomyDisplayConfig.getCurrencyName()
                                    + ". Required: "
                                    + totalCost
                                    + ", You have (available): "
                                    + availableBalance
                    )
            );
            return 0;
        }

        // Built with the full requested count so one insert call places as much as the inventory
        // can hold.
        class_1799 stack =
                new class_1799(item, amount);

        player.method_31548()
                .method_7394(stack);

        // What did not fit stays in the stack: only what went in is sold
        int given =
                amount - stack.method_7947();

        // Nothing fit, so the command returns before any tax, balance or stock change.
        if (given == 0) {
            source.method_9213(
                    class_2561.method_43470(
                            "§cInventory full. Cannot complete transaction."
                    )
            );
            return 0;
        }

        // Only the tax part goes to TaxManager: with 12 taxed against 10 base and 3 items given,
        // (12 - 10) * 3 adds 6.
        TaxManager.addTax((taxedPerItem - pricePerItem) * given);

        // The player pays the taxed price for the given items only: if 3 of 5 fit at 12 each, 36
        // is removed, and the 2 left over are neither charged nor taken from stock.
        MoneyManager.removeBalance(
                player.method_5667(),
                taxedPerItem * given
        );

        StockManager.removeStock(
                itemId,
                given
        );

        // The reply uses given, not amount, so a partial sale reports what was actually bought.
        // The item name comes from a fresh one-item stack because stack may no longer hold any
        // items after the insert.
        source.method_9226(
                () -> class_2561.method_43470(
                        "§aYou buy "
                                + FormatUtils.formatPrice(given)
                                + " §f"
                                + new class_1799(item)
                                .method_7964()
                                .getString()
                                + " §afor §e"
                                + FormatUtils.formatPrice(taxedPerItem * given)
                                + " "
                                + EconomyDisplayConfig.getCurrencyName()
                                + " §7(with tax)"
                ),
                false
        );

        return 1;
    }
}
