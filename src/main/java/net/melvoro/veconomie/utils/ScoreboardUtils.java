/*
 * Rebuilds the "top_money" scoreboard objective from MoneyManager.getAllBalances and assigns it to
 * display slot class_8646.field_45157. The five largest balances become score entries. Each
 * entry's holder text joins the player name, the formatted amount and "VC", cut to 40 characters,
 * and uses the raw balance as its score. Names come only from players found through the server's
 * player list, and all others show as "[Offline]".
 */
package net.melvoro.veconomie.utils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_274;
import net.minecraft.class_3222;
import net.minecraft.class_8646;
import net.minecraft.class_9014;
import net.minecraft.class_9015;
import net.minecraft.class_9020;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.data.MoneyManager;

public class ScoreboardUtils {
    private static final int MAX_DISPLAY_NAME_LENGTH = 40;
    private static final String OFFLINE_FALLBACK = "[Offline]";

    public static void updateTop5MoneyScoreboard(MinecraftServer server) {
        class_269 scoreboard = server.method_3845();
        String objectiveName = "top_money";

        class_266 existing = scoreboard.method_1170(objectiveName);
        // Dropping and recreating the objective clears every old entry, so a player who falls out
        // of the top five disappears from the display.
        if (existing != null) scoreboard.method_1194(existing);

        class_266 objective = scoreboard.method_1168(
                objectiveName,
                class_274.field_1468,
                class_2561.method_43470("--- Top 5 Money ---"),
                class_274.class_275.field_1472,
                true,
                class_9020.field_47557
        );

        scoreboard.method_1158(class_8646.field_45157, objective);

        Map<UUID, Integer> balances = MoneyManager.getAllBalances();
        // Balances are sorted by value in descending order. limit(5) yields fewer entries when
        // fewer balances exist.
        List<Map.Entry<UUID, Integer>> topList = balances.entrySet()
                .stream()
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .limit(5)
                .collect(Collectors.toList());

        for ( Map.Entry<UUID, Integer> entry : topList ) {
            UUID uuid = entry.getKey();
            int amount = entry.getValue();

            String playerName = resolvePlayerName( server, uuid );
            String formattedAmount = FormatUtils.formatPrice( amount );
            String line = playerName + " - " + formattedAmount + " - VC";

            // A 16-character name gives 16 + 3 + 12 ("1.234.567,00") + 5 = 36 characters, which
            // fits. Longer lines lose their tail first, starting with the "VC" suffix.
            if (line.length() > MAX_DISPLAY_NAME_LENGTH) line = line.substring(0, MAX_DISPLAY_NAME_LENGTH);

            class_9014 score = scoreboard.method_1180(class_9015.method_55422(line), objective);
            // The score holds the unformatted balance, so entries order by actual amount and not
            // by their text.
            score.method_55410(amount);
        }
    }

    /**
     * Only a player returned by method_14602 on the server's player list yields a name. A null
     * result falls back to the offline label.
     */
    private static String resolvePlayerName(MinecraftServer server, UUID uuid) {
        class_3222 player = server.method_3760().method_14602(uuid);

        if (player != null) return player.method_5477().getString();

        return OFFLINE_FALLBACK;
    }
}
