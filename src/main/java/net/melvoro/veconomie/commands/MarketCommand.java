/*
 * Opens the paged market GUI for /market and for /market <page>; without a page it opens page 1.
 * openMarketGui works out the page count from the current number of offers, then clamps the
 * requested page into range. The result goes both into the menu's open data and into the
 * MarketMenu factory.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.melvoro.veconomie.gui.MarketMenu;
import net.melvoro.veconomie.gui.MenuOpener;
import net.melvoro.veconomie.market.MarketManager;

public class MarketCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("market")
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return openMarketGui(player, 1);
                })
                .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                    .executes(ctx -> {
                        int page = IntegerArgumentType.getInteger(ctx, "page");
                        class_3222 player = ctx.getSource().method_9207();
                        return openMarketGui(player, page);
                    })
                )
        );
    }

    public static int openMarketGui(class_3222 player, int page) {
        // Example: 25 offers at 10 per page gives ceil(2.5) = 3 pages. With no offers the count
        // still comes out as 1, so page 1 always exists.
        int totalPages = Math.max(1, (int) Math.ceil(MarketManager.getOffers().size() / (double) MarketMenu.OFFERS_PER_PAGE));
        // An out-of-range request is clamped: page 7 with 3 pages opens page 3.
        int safePage = Math.min(Math.max(1, page), totalPages);
        MenuOpener.openWithData(player,
            class_2561.method_43471("gui.veconomie.market"),
            new MarketMenu.OpenData(safePage, totalPages),
            (syncId, inv, p, data) -> new MarketMenu(syncId, inv, safePage, p.method_5682()));
        return 1;
    }
}
