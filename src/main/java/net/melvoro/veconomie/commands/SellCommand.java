/*
 * Registers /sell <amound> <price>, where both values must be at least 1, which turns part of the
 * player's held stack into a market offer. The quantity is checked against the held stack and
 * copied into a separate stack; only then is it taken from the player. The offer is added through
 * MarketManager.addOffer and matched at once by tryMatchSellOrder using its list index. The seller
 * always gets a confirmation. An offer that still has an entry at its index is announced to the
 * server's player list with a clickable [Buy] link.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.market.MarketManager;
import net.melvoro.veconomie.utils.FormatUtils;

public class SellCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("sell")
                .then(
                    class_2170.method_9244("amound", IntegerArgumentType.integer(1))
                        .then(
                            class_2170.method_9244("price", IntegerArgumentType.integer(1))
                                .executes(context -> {
                                    class_3222 player = context.getSource().method_9207();
                                    int quantite = IntegerArgumentType.getInteger(context, "amound");
                                    int prix = IntegerArgumentType.getInteger(context, "price");

                                    class_1799 heldItem = player.method_6047();
                                    // Both checks run before anything is changed, so a refused
                                    // sale leaves the held stack as it was; asking for 16 while
                                    // holding 10 stops here.
                                    if (heldItem.method_7960()) {
                                        player.method_7353(class_2561.method_43470("§cYou are not holding any objects.."), false);
                                        return 0;
                                    }
                                    if (heldItem.method_7947() < quantite) {
                                        player.method_7353(class_2561.method_43470("§cYou do not have enough of this item."), false);
                                        return 0;
                                    }

                                    // Crée une pile à vendre
                                    class_1799 aVendre = heldItem.method_7972();
                                    // The sale stack is copied and sized before the held stack is
                                    // reduced; doing these in the other order would copy the
                                    // already reduced count.
                                    aVendre.method_7939(quantite);

                                    // Retire l'objet de l'inventaire du joueur
                                    heldItem.method_7934(quantite);

                                    // Ajoute au marché
                                    MarketManager.addOffer(player.method_5667(), aVendre, prix);
                                    // The new offer is taken to be the last entry, so with 4
                                    // offers before the add its index is 4.
                                    int offerIndex = MarketManager.getOffers().size() - 1;
                                    MinecraftServer server = context.getSource().method_9211();
                                    // With no server, matching is skipped and the offer stays as
                                    // it was added.
                                    if (server != null) MarketManager.tryMatchSellOrder(server, offerIndex);
                                    int sizeAfterMatch = MarketManager.getOffers().size();

                                    player.method_7353(class_2561.method_43470(
                                        "§aYou have put up for sale §e" + FormatUtils.formatPrice(quantite) + " §ax " +
                                            aVendre.method_7964().getString() + " for §e" + FormatUtils.formatPrice(prix) + " " + EconomyDisplayConfig.getCurrencyName() + ".")
                                        , false);

                                    // An entry exists at the offer's index only if the list did
                                    // not shrink during matching: with index 4, a size of 5
                                    // announces the offer and a size of 4 does not.
                                    if (sizeAfterMatch > offerIndex) {
                                        class_5250 msg = class_2561.method_43470(
                                            "§e" + player.method_5477().getString() + " sells: §f" +
                                                FormatUtils.formatPrice(quantite) + "x " + aVendre.method_7964().getString() +
                                                " §7- §a" + FormatUtils.formatPrice(prix) + " " + EconomyDisplayConfig.getCurrencyName() + " "
                                        );

                                        // The link runs /buy with the index from before matching,
                                        // so it points at whatever offer holds that position when
                                        // clicked.
                                        class_5250 buyButton = class_2561.method_43470("[Buy]")
                                            .method_27694(style -> style
                                                .method_10958(new class_2558(class_2558.class_2559.field_11750, "/buy " + offerIndex))
                                                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("§aClick to buy")))
                                            );

                                        msg.method_10852(buyButton);

                                        if (server != null) {
                                            // The same message object is sent to each player in
                                            // the server's player list.
                                            server.method_3760().method_14571().forEach(p -> p.method_7353(msg, false));
                                        }
                                    }
                                    return 1;
                                })
                        )
                )
        );
    }
}
