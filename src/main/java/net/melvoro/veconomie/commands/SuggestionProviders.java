/*
 * Holds static tab-completion providers for the mod's commands. Each one gathers candidate strings
 * and passes them, together with the builder, to the same suggestion helper. Sources are the price
 * table, registries, online players, bounty overrides, job types and fixed lists. Nothing is
 * cached, so each completion request rebuilds its list.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_2168;
import net.minecraft.class_2172;
import net.minecraft.class_3324;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.data.ItemPriceManager;

public final class SuggestionProviders {

    private SuggestionProviders() {}

    public static final SuggestionProvider<class_2168> ITEM_SUGGESTIONS =
        (context, builder) -> {
            // A set, so ids that share a path across namespaces, e.g. "minecraft:stone" and
            // "other:stone", suggest "stone" only once.
            Set<String> shortIds = new java.util.HashSet<>();
            for (String key : ItemPriceManager.getAllPrices().keySet()) {
                // Strips everything up to the first colon; keys without a colon are kept whole.
                String shortId = key.contains(":") ? key.substring(key.indexOf(':') + 1) : key;
                shortIds.add(shortId);
            }
            return class_2172.method_9265(shortIds, builder);
        };

    public static final SuggestionProvider<class_2168> ITEM_ID_SUGGESTIONS =
        (context, builder) -> {
            // A lazy Iterable that streams every registry entry and maps it to its full id. Ids
            // without a price entry are included as well.
            Iterable<String> allIds = () ->
                java.util.stream.StreamSupport.stream(class_7923.field_41178.spliterator(), false)
                    .map(item -> class_7923.field_41178.method_10221(item).toString())
                    .iterator();
            return class_2172.method_9265(allIds, builder);
        };

    public static final SuggestionProvider<class_2168> PLAYER_SUGGESTIONS = (context, builder) -> {
        MinecraftServer server = context.getSource().method_9211();
        // No server or no player list yields an empty suggestion set rather than an error.
        if (server == null) {
            return builder.buildFuture();
        }

        class_3324 playerManager = server.method_3760();
        if (playerManager == null) {
            return builder.buildFuture();
        }

        // Names of the players currently on the player list.
        Iterable<String> names = playerManager.method_14571().stream()
            .map(p -> p.method_5477().getString())
            .toList();

        return class_2172.method_9265(names, builder);
    };

    public static final SuggestionProvider<class_2168> ENTITY_TYPE_SUGGESTIONS = (context, builder) -> {
        List<String> ids = new java.util.ArrayList<>();
        // Every entity type id except the single excluded type.
        class_7923.field_41177.method_10220()
            .filter(type -> type != class_1299.field_6097)
            .forEach(type -> ids.add(class_7923.field_41177.method_10221(type).toString()));
        return class_2172.method_9265(ids, builder);
    };

    public static final SuggestionProvider<class_2168> BOUNTY_MOB_OVERRIDE_SUGGESTIONS = (context, builder) ->
        class_2172.method_9265(net.melvoro.veconomie.data.BountyConfig.getMobBountyOverrides().keySet(), builder);

    public static final SuggestionProvider<class_2168> JOB_SUGGESTIONS = (context, builder) ->
        class_2172.method_9265(net.melvoro.veconomie.job.JobType.values().stream().map(net.melvoro.veconomie.job.JobType::getId).toList(), builder);

    public static final SuggestionProvider<class_2168> LEVEL_SUGGESTIONS = (context, builder) -> {
        List<String> levels = new java.util.ArrayList<>();
        // Offers both forms of levels 1 to 10, Roman via levelToRoman and Arabic, for 20 entries
        // in all.
        for (int i = 1; i <= 10; i++) {
            levels.add(net.melvoro.veconomie.job.JobDisplayHelper.levelToRoman(i));
            levels.add(String.valueOf(i));
        }
        return class_2172.method_9265(levels, builder);
    };

    private static final List<String> PERK_IDS = List.of(
        "haste1", "haste2", "speed1", "speed2", "nightvision", "regen", "resistance", "fireresist", "strength"
    );

    public static final SuggestionProvider<class_2168> PERK_SUGGESTIONS = (context, builder) ->
        class_2172.method_9265(PERK_IDS, builder);

    public static final SuggestionProvider<class_2168> JOB_ADD_TYPE_SUGGESTIONS = (context, builder) ->
        class_2172.method_9265(List.of("minedBlocks", "ores", "crops", "bred", "steps", "kills"), builder);
}
