/*
 * Registers "/balance top", which sorts every balance from MoneyManager in descending order and
 * prints up to 15 ranked lines. A name is resolved only when that player is online, and all others
 * show a fixed offline placeholder.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.MoneyManager;
import net.melvoro.veconomie.utils.FormatUtils;

public class TopCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("balance")
            .then(class_2170.method_9247("top")
                .executes(context -> {
                    MinecraftServer server = context.getSource().method_9211();
                    Map<UUID, Integer> balances = MoneyManager.getAllBalances();

                    // Sorts entries by amount, highest first; with fewer than 15 balances, every
                    // one is listed.
                    List<Map.Entry<UUID, Integer>> topList = balances.entrySet().stream()
                        .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                        .limit(15)
                        .collect(Collectors.toList());

                    context.getSource().method_9226(() -> class_2561.method_43470("§6--- Top 15 " + EconomyDisplayConfig.getCurrencyName() + " ---"), false);
                    for (int i = 0; i < topList.size(); i++) {
                        UUID uuid = topList.get(i).getKey();
                        int amount = topList.get(i).getValue();

                        // Looks up the UUID among online players only, which gives null for anyone
                        // offline.
                        class_3222 player = server.method_3760().method_14602(uuid);
                        String name = (player != null) ? player.method_5477().getString() : "§7[ Offline: Player]";

                        // A final copy of the index plus one, so the message lambda can capture
                        // it; ranks start at 1.
                        final int rank = i + 1;

                        context.getSource().method_9226(() -> class_2561.method_43470("§e#" + rank + " §f" + name + " : §a" + FormatUtils.formatPrice(amount) + " " + EconomyDisplayConfig.getCurrencyName()), false);
                    }
                    return 1;
                })
            )
        );
    }
}
