/*
 * Lets a player sell items from their inventory to the server for currency, and forwards the "buy"
 * subcommands to WithdrawCommand.withdraw. The command tree reads the item word and amount; for
 * "all", it first counts the matching stacks and uses that count as the amount. exchange then runs
 * the same checks in order (tradeable, known item, job permission, enough held), removes the
 * items, and prices them from the base price, the sell tax and any job modifiers. Finally it
 * records the sale in StockManager, TaxManager and MoneyManager. Every handler returns 1 on
 * success and 0 after sending an error message.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_7923;
import net.melvoro.veconomie.data.EconomyConfig;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.ItemPriceManager;
import net.melvoro.veconomie.data.MoneyManager;
import net.melvoro.veconomie.data.StockManager;
import net.melvoro.veconomie.data.TaxManager;
import net.melvoro.veconomie.job.JobManager;
import net.melvoro.veconomie.utils.FormatUtils;

public class ExchangeCommand {

    // Register /exchange <item> [amount|all] and /exchange buy
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Without an amount, "/exchange <item>" sells one unit and passes the typed word to
        // exchange unchanged; exchange adds the namespace itself.
        dispatcher.register(
            class_2170.method_9247("exchange")
                // /exchange <item>
                .then(class_2170.method_9244("item", StringArgumentType.word())
                        .suggests(SuggestionProviders.ITEM_SUGGESTIONS)
                        .executes(ctx -> exchange(ctx.getSource(), StringArgumentType.getString(ctx, "item"), 1))
                // /exchange <item> <amount> — amount = number or "all" (requires a valid item)
                .then(class_2170.method_9244("amount", StringArgumentType.word())
                        .suggests((ctx, builder) -> class_2172.method_9265(List.of("all"), builder))
                        .executes(ctx -> {
                            class_2168 source = ctx.getSource();
                            String rawItem = StringArgumentType.getString(ctx, "item");
                            String amountStr = StringArgumentType.getString(ctx, "amount");
                            // A bare ID gets the "minecraft:" namespace: "diamond" becomes
                            // "minecraft:diamond". A word that already contains a colon is kept as
                            // typed.
                            String itemId = rawItem.contains(":") ? rawItem : ("minecraft:" + rawItem);
                            // "all" is matched case-insensitively. Its checks mirror those in
                            // exchange, so a failure is reported before any inventory counting
                            // happens.
                            if ("all".equalsIgnoreCase(amountStr)) {
                                if (!ItemPriceManager.isTradeable(itemId)) {
                                    source.method_9213(class_2561.method_43470("§cThis item is not exchangeable."));
                                    return 0;
                                }
                                class_1792 item = ItemPriceManager.getItem(itemId);
                                if (item == null) {
                                    source.method_9213(class_2561.method_43470("§cUnknown item ID."));
                                    return 0;
                                }
                                class_3222 player = source.method_44023();
                                if (JobManager.isEnabled()) {
                                    // When the player has no server reference, null is passed to
                                    // JobManager.canSell in place of the registry manager.
                                    class_5455.class_6890 registryManager = player.method_5682() != null ? player.method_5682().method_30611() : null;
                                    if (!JobManager.canSell(itemId, player.method_5667(), registryManager)) {
                                        source.method_9213(class_2561.method_43470("§cYour job does not allow selling this item to the server."));
                                        return 0;
                                    }
                                }
                                class_1263 inv = player.method_31548();
                                // Sums the counts of every non-empty stack of this item across all
                                // inventory slots. That sum becomes the amount, so exchange's "not
                                // enough" check cannot fail for it unless the inventory changes in
                                // between.
                                int total = 0;
                                for (int i = 0; i < inv.method_5439(); i++) {
                                    class_1799 stack = inv.method_5438(i);
                                    if (!stack.method_7960() && stack.method_7909() == item)
                                        total += stack.method_7947();
                                }
                                // An empty total is rejected here because it would otherwise reach
                                // exchange as an amount of 0.
                                if (total == 0) {
                                    source.method_9213(class_2561.method_43470("§cYou don't have any of this item."));
                                    return 0;
                                }
                                return exchange(source, itemId, total);
                            }
                            int amount;
                            try {
                                // parseInt accepts a sign, so "-5" parses and is then caught by
                                // the check below. Non-numeric or out-of-range text throws and
                                // gives the usage message.
                                amount = Integer.parseInt(amountStr);
                            } catch (NumberFormatException e) {
                                source.method_9213(class_2561.method_43470("§cInvalid amount. Use a number or \"all\"."));
                                return 0;
                            }
                            if (amount < 1) {
                                source.method_9213(class_2561.method_43470("§cAmount must be at least 1."));
                                return 0;
                            }
                            return exchange(source, itemId, amount);
                        }))
                )

                // /exchange buy: <amount> first, as a number also parses as an <item> word
                .then(class_2170.method_9247("buy")
                        // /exchange buy <amount> → use item in hand
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_44023();
                                    class_1799 held = player.method_6047();

                                    if (held.method_7960()) {
                                        ctx.getSource().method_9213(class_2561.method_43470("§cHold an item in your main hand to buy that item."));
                                        return 0;
                                    }

                                    // The held item's registry ID is turned into its full
                                    // "namespace:path" string, so withdraw receives the same form
                                    // the typed path produces.
                                    String itemId = class_7923.field_41178
                                            .method_10221(held.method_7909())
                                            .toString();

                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                    return WithdrawCommand.withdraw(ctx.getSource(), itemId, amount);
                                })
                        )

                        // /exchange buy <item> <amount>
                        .then(class_2170.method_9244("item", StringArgumentType.word())
                                .suggests(SuggestionProviders.ITEM_SUGGESTIONS)
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            String raw = StringArgumentType.getString(ctx, "item");
                                            // Same namespace rule as for selling: "stone" becomes
                                            // "minecraft:stone".
                                            String itemId = raw.contains(":") ? raw : ("minecraft:" + raw);
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            return WithdrawCommand.withdraw(ctx.getSource(), itemId, amount);
                                        })
                                )
                        )
                )
        );
    }

    // Exchange core logic
    public static int exchange(class_2168 source, String rawItemId, int amount) {
        // A null player means the command source is not a player; exchange is public, so this
        // guard covers every caller.
        class_3222 player = source.method_44023();
        if (player == null) {
            source.method_9213(class_2561.method_43470("§cOnly players can exchange items."));
            return 0;
        }
        // Needed because "/exchange <item>" without an amount passes the raw word. Without the
        // prefix, "diamond" would not match a namespaced price entry.
        String itemId = rawItemId.contains(":") ? rawItemId : "minecraft:" + rawItemId;

        if (!ItemPriceManager.isTradeable(itemId)) {
            source.method_9213(class_2561.method_43470("§cThis item is not exchangeable."));
            return 0;
        }

        class_1792 item = ItemPriceManager.getItem(itemId);
        if (item == null) {
            source.method_9213(class_2561.method_43470("§cUnknown item ID."));
            return 0;
        }

        if (JobManager.isEnabled()) {
            class_5455.class_6890 registryManager = player.method_5682() != null ? player.method_5682().method_30611() : null;
            if (!JobManager.canSell(itemId, player.method_5667(), registryManager)) {
                source.method_9213(class_2561.method_43470("§cYour job does not allow selling this item to the server."));
                return 0;
            }
        }

        // Counts the stock before any removal, so a sale either takes the full amount or takes
        // nothing.
        class_1263 inv = player.method_31548();
        int countInInventory = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == item) {
                countInInventory += stack.method_7947();
            }
        }

        if (countInInventory < amount) {
            source.method_9213(class_2561.method_43470("§cYou don’t have enough items. You have " + countInInventory + "."));
            return 0;
        }

        int amountToRemove = amount;
        // Takes from slots in index order. Example: selling 70 with 64 in slot 0 and 10 in slot 3
        // takes 64, then 6, leaving 4 in slot 3.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7909() == item) {
                int toTake = Math.min(amountToRemove, stack.method_7947());
                stack.method_7934(toTake);
                amountToRemove -= toTake;
                if (amountToRemove <= 0) break;
            }
        }

        int baseValue = ItemPriceManager.getPrice(itemId);
        double sellTax = EconomyConfig.getSellTax();
        if (JobManager.isEnabled()) {
            // The job's tax reduction is clamped at zero. Example: sell tax 0.10 minus a reduction
            // of 0.15 gives 0.0, not a negative tax.
            sellTax = Math.max(0.0, sellTax - JobManager.getTaxReduction(player.method_5667()));
        }
        double multiplier = JobManager.isEnabled() ? JobManager.getSellMultiplier(itemId, player.method_5667(), player.method_5682() != null ? player.method_5682().method_30611() : null) : 1.0;
        // Example: base 100, tax 0.10, multiplier 1.0 gives floor(90.0) = 90 per unit. Flooring
        // applies per unit, before the amount is multiplied in.
        int singleValue = (int) Math.floor(baseValue * (1.0 - sellTax) * multiplier);
        int totalValue = singleValue * amount;
        if (JobManager.isEnabled()) {
            double bulkBonus = JobManager.getBulkBonusPercent(player.method_5667(), itemId, amount) / 100.0;
            // The bulk bonus scales the whole total and is truncated. Example: a total of 900 with
            // a 5% bonus gives 945.
            totalValue = (int) (totalValue * (1.0 + bulkBonus));
            double extraChance = JobManager.getExtraUnitChance(player.method_5667());
            // The random double is in [0, 1). When it falls under the chance, one extra unit's
            // value is paid without removing another item.
            if (extraChance > 0 && player.method_59922().method_43058() < extraChance)
                totalValue += singleValue;
            if (JobManager.isRareItem(itemId) && JobManager.getRareValueBonusPercent(player.method_5667()) > 0) {
                double rareBonus = JobManager.getRareValueBonusPercent(player.method_5667()) / 100.0;
                // The rare bonus is computed from singleValue * amount, not from the total already
                // raised by the bulk bonus. Example: 90 * 10 with 20% adds 180.
                totalValue += (int) (singleValue * amount * rareBonus);
            }
            double autoSmelt = JobManager.getAutoSmeltBonusPercent(player.method_5667(), itemId) / 100.0;
            if (autoSmelt > 0)
                totalValue += (int) (singleValue * amount * autoSmelt);
        }
        // The tax is the gap between the untaxed base value and the payout. Example: base 100, 10
        // units, payout 900 gives 100. When bonuses push the payout above the base value, the tax
        // is clamped to 0.
        int taxAmount = Math.max(0, baseValue * amount - totalValue);

        // The sold units go back into server stock, the tax goes to TaxManager and the player is
        // credited. Job XP scales with the amount sold.
        StockManager.addStock(itemId, amount);
        TaxManager.addTax(taxAmount);
        MoneyManager.addBalance(player.method_5667(), totalValue);
        if (JobManager.isEnabled()) JobManager.addJobXp(player.method_5667(), itemId, amount);
        // totalValue is reassigned above, so the message lambda needs this effectively final copy.
        int displayValue = totalValue;

        source.method_9226(() -> class_2561.method_43470(
                "§aYou sell " + FormatUtils.formatPrice(amount) + " §f" + new class_1799(item).method_7964().getString()
                + " §afor §e" + FormatUtils.formatPrice(displayValue) + " " + EconomyDisplayConfig.getCurrencyName()
                + " §7(after tax)"), false);
        return 1;
    }
}
