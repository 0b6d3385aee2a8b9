/*
 * Builds the /bounty command tree and registers it once on the given dispatcher. Without arguments
 * it lists active bounties, highest first. "add" takes money from the sending player and places it
 * as a bounty on the sender or on an online target. Admin branches behind the level-2 requires
 * check toggle the feature and edit the config: the player-kill percentage, the default mob
 * bounty, and per-entity mob bounties. Only the list and add branches check whether bounties are
 * enabled, so admins can change settings while the feature is off. Each branch returns 1 on
 * success and 0 on a handled failure.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.data.BountyConfig;
import net.melvoro.veconomie.data.BountyManager;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.MoneyManager;
import net.melvoro.veconomie.utils.FormatUtils;

public class BountyCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        LiteralArgumentBuilder<class_2168> bounty = class_2170.method_9247("bounty");

        // /bounty → list all active bounties (highest bounties first)
        bounty.executes(ctx -> {
            // A disabled feature returns 0 before any lookups, so nothing is listed.
            if (!BountyConfig.isBountyEnabled()) {
                ctx.getSource().method_9213(class_2561.method_43471("command.veconomie.bounty.disabled"));
                return 0;
            }
            Map<UUID, Integer> all = BountyManager.getAllBounties();
            if (all.isEmpty()) {
                // An empty map still returns 1, because the command ran correctly even though
                // there is nothing to show.
                ctx.getSource().method_9226(() -> class_2561.method_43471("command.veconomie.bounty.list_empty"), false);
                return 1;
            }
            var server = ctx.getSource().method_9211();
            // Sorting by value in reverse puts larger bounties first; for example {A=50, B=200}
            // lists B, then A.
            all.entrySet().stream()
                    .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                    .forEach(e -> {
                        // Offline players cannot be found by UUID, so their line shows the raw
                        // UUID instead of a name.
                        String name = resolvePlayerName(server, e.getKey());
                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                                "§e" + name + " §7: §a" + FormatUtils.formatPrice(e.getValue())
                                        + " " + EconomyDisplayConfig.getCurrencyName()), false);
                    });
            return 1;
        });

        // /bounty add <amount> (self) or /bounty add <target> <amount>; <amount> first, as a number also parses as a <target> word
        bounty.then(class_2170.method_9247("add")
                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            if (!BountyConfig.isBountyEnabled()) {
                                ctx.getSource().method_9213(class_2561.method_43471("command.veconomie.bounty.disabled"));
                                return 0;
                            }
                            // The sender is needed both for the balance debit and as the bounty
                            // owner, so a source that is not a player is refused before any money
                            // moves.
                            if (!(ctx.getSource().method_9228() instanceof class_3222 sender)) {
                                ctx.getSource().method_9213(class_2561.method_43470("§cOnly players can add bounties."));
                                return 0;
                            }

                            // The integer(1) bound rejects zero and negative amounts while the
                            // command is parsed, so the amount here is always at least 1.
                            int amount = IntegerArgumentType.getInteger(ctx, "amount");

                            // The balance is debited before the bounty is added; if the debit
                            // fails, the method returns without adding a bounty.
                            if (!MoneyManager.removeBalance(sender.method_5667(), amount)) {
                                ctx.getSource().method_9213(class_2561.method_43471("command.veconomie.bounty.insufficient_balance"));
                                return 0;
                            }

                            // In this branch the bounty is placed on the sender, funded by their
                            // own balance.
                            BountyManager.addBounty(sender.method_5667(), amount);
                            ctx.getSource().method_9226(() -> class_2561.method_43469("command.veconomie.bounty.added_self", FormatUtils.formatPrice(amount)), true);
                            return 1;
                        }))
                .then(class_2170.method_9244("target", StringArgumentType.word())
                        .suggests(SuggestionProviders.PLAYER_SUGGESTIONS)
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    if (!BountyConfig.isBountyEnabled()) {
                                        ctx.getSource().method_9213(class_2561.method_43471("command.veconomie.bounty.disabled"));
                                        return 0;
                                    }
                                    if (!(ctx.getSource().method_9228() instanceof class_3222 sender)) {
                                        ctx.getSource().method_9213(class_2561.method_43470("§cOnly players can add bounties."));
                                        return 0;
                                    }

                                    String targetName = StringArgumentType.getString(ctx, "target");
                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");

                                    MinecraftServer server = ctx.getSource().method_9211();
                                    // The name is looked up only among online players, so a bounty
                                    // cannot be placed on someone who is offline.
                                    class_3222 target = server.method_3760().method_14566(targetName);
                                    if (target == null) {
                                        ctx.getSource().method_9213(class_2561.method_43471("command.veconomie.bounty.player_not_found"));
                                        return 0;
                                    }

                                    // The target is checked before the debit, so a name that is
                                    // not found costs the sender nothing.
                                    if (!MoneyManager.removeBalance(sender.method_5667(), amount)) {
                                        ctx.getSource().method_9213(class_2561.method_43471("command.veconomie.bounty.insufficient_balance"));
                                        return 0;
                                    }

                                    BountyManager.addBounty(target.method_5667(), amount);
                                    ctx.getSource().method_9226(() -> class_2561.method_43469("command.veconomie.bounty.added_target", target.method_5477().getString(), FormatUtils.formatPrice(amount)), true);
                                    // The target also gets a direct message naming the sender and
                                    // the amount.
                                    target.method_7353(class_2561.method_43469("command.veconomie.bounty.added_you", sender.method_5477().getString(), FormatUtils.formatPrice(amount)), false);
                                    return 1;
                                }))));

        // /bounty toggle
        bounty.then(class_2170.method_9247("toggle").requires(s -> s.method_9259(2))
                .executes(ctx -> {
                    BountyConfig.toggleBountyEnabled();
                    // The flag is read back after toggling, so the message shows the new state.
                    boolean on = BountyConfig.isBountyEnabled();
                    ctx.getSource().method_9226(() -> class_2561.method_43471(on ? "command.veconomie.bounty.enabled" : "command.veconomie.bounty.disabled_admin"), true);
                    return 1;
                }));

        // /bounty setpercent <percent>
        bounty.then(class_2170.method_9247("setpercent").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("percent", DoubleArgumentType.doubleArg(0.0, 100.0))
                        .executes(ctx -> {
                            double pct = DoubleArgumentType.getDouble(ctx, "percent");
                            // The value is stored as a fraction: an input of 25 becomes 0.25, and
                            // the 0–100 bounds give a stored range of 0.0 to 1.0.
                            BountyConfig.setPlayerKillBountyPercent(pct / 100.0);
                            // The confirmation shows one decimal place, so 12.34 is shown as 12.3
                            // although the full value is stored.
                            ctx.getSource().method_9226(() -> class_2561.method_43469("command.veconomie.bounty.percent_set", String.format("%.1f", pct)), true);
                            return 1;
                        })));

        // /bounty setmobdefault <amount>
        bounty.then(class_2170.method_9247("setmobdefault").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                        .executes(ctx -> {
                            // The lower bound is 0, unlike add, so a default of zero is accepted.
                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                            BountyConfig.setPassiveMobBountyDefault(amount);
                            ctx.getSource().method_9226(() -> class_2561.method_43469("command.veconomie.bounty.mob_default_set", FormatUtils.formatPrice(amount)), true);
                            return 1;
                        })));

        // /bounty setmob <entity_id> <amount>
        bounty.then(class_2170.method_9247("setmob").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("entity_type", StringArgumentType.word())
                        .suggests(SuggestionProviders.ENTITY_TYPE_SUGGESTIONS)
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    String raw = StringArgumentType.getString(ctx, "entity_type");
                                    // Ids without a namespace get "minecraft:" in front: "zombie"
                                    // becomes "minecraft:zombie", while "mymod:beast" is kept as
                                    // is.
                                    String entityId = raw.contains(":") ? raw : "minecraft:" + raw;
                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                    BountyConfig.setMobBounty(entityId, amount);
                                    ctx.getSource().method_9226(() -> class_2561.method_43469("command.veconomie.bounty.mob_set", entityId, FormatUtils.formatPrice(amount)), true);
                                    return 1;
                                }))));

        // /bounty removemob <entity_id>
        bounty.then(class_2170.method_9247("removemob").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("entity_type", StringArgumentType.word())
                        .suggests(SuggestionProviders.BOUNTY_MOB_OVERRIDE_SUGGESTIONS)
                        .executes(ctx -> {
                            String raw = StringArgumentType.getString(ctx, "entity_type");
                            // The same namespace rule as setmob is applied, so "zombie" removes
                            // the entry that setmob stored as "minecraft:zombie".
                            String entityId = raw.contains(":") ? raw : "minecraft:" + raw;
                            // A false result means no override existed for that id; the command
                            // reports this and returns 0.
                            if (!BountyConfig.removeMobBounty(entityId)) {
                                ctx.getSource().method_9213(class_2561.method_43471("command.veconomie.bounty.mob_not_in_list"));
                                return 0;
                            }
                            ctx.getSource().method_9226(() -> class_2561.method_43469("command.veconomie.bounty.mob_removed", entityId), true);
                            return 1;
                        })));

        dispatcher.register(bounty);
    }

    /**
     * The UUID is looked up among online players only, and its string form is the fallback when
     * the player is not found.
     */
    private static String resolvePlayerName(MinecraftServer server, UUID uuid) {
        class_3222 player = server.method_3760().method_14602(uuid);
        return player != null ? player.method_5477().getString() : uuid.toString();
    }
}
