/*
 * Lists every priced item known to ItemPriceManager to the calling player, eight per page, each
 * with a sell price and a buy price derived from its base price and the configured taxes. The
 * /prices, /prices <arg1> and /prices <arg1> <arg2> forms all end in showPrices with a page, a
 * sort key and an order. parseSortArgument turns a typed token such as pricebuydesc into that key
 * and order. toSortArgument turns them back into a token, so the clickable Prev and Next footer
 * links reopen the same sorted view on a neighbouring page.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.melvoro.veconomie.data.EconomyConfig;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.ItemPriceManager;
import net.melvoro.veconomie.utils.FormatUtils;

public class PricesCommand {

    /**
     * Page size used for both the page count and the row slice, so 20 items make ceil(20 / 8) = 3
     * pages.
     */
    private static final int ITEMS_PER_PAGE = 8;

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("prices")
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_44023();
                    // Each executor returns 0 with no output when the source yields no player.
                    if (player == null) return 0;
                    return showPrices(player, 1, "name", "asc");
                })
                .then(class_2170.method_9244("arg1", StringArgumentType.word())
                    .executes(ctx -> {
                        class_3222 player = ctx.getSource().method_44023();
                        if (player == null) return 0;

                        String arg1 = StringArgumentType.getString(ctx, "arg1");

                        // A numeric first argument is a page with the default name ascending sort;
                        // anything else is a sort token shown from page 1. Since isNumeric accepts
                        // a sign, /prices -3 reaches showPrices and is clamped to page 1.
                        if (isNumeric(arg1)) {
                            return showPrices(player, Integer.parseInt(arg1), "name", "asc");
                        }

                        String[] parsed = parseSortArgument(arg1);
                        return showPrices(player, 1, parsed[0], parsed[1]);
                    })
                    .then(class_2170.method_9244("arg2", StringArgumentType.word())
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_44023();
                            if (player == null) return 0;

                            String arg1 = StringArgumentType.getString(ctx, "arg1");
                            String arg2 = StringArgumentType.getString(ctx, "arg2");
                            String[] parsed = parseSortArgument(arg1);
                            // Here arg1 is always read as a sort token, so /prices 2 3 sorts by
                            // name ascending, and a non-numeric arg2 falls back to page 1.
                            int page = isNumeric(arg2) ? Integer.parseInt(arg2) : 1;

                            return showPrices(player, page, parsed[0], parsed[1]);
                        })
                    )
                )
        );
    }

    private static int showPrices(class_3222 player, int page, String sortBy, String order) {
        Map<String, Integer> allPrices = ItemPriceManager.getAllPrices();
        List<String> itemIds = new ArrayList<>(allPrices.keySet());

        // Ids whose item lookup is null are dropped before sorting, so they do not count toward
        // the pages.
        itemIds = itemIds.stream()
            .filter(id -> ItemPriceManager.getItem(id) != null)
            .collect(Collectors.toList());

        Comparator<String> comparator;
        switch (sortBy.toLowerCase()) {
            case "pricebuy":
                // Sorts on the same rounded buy price the rows show: base 10 with a buy tax of
                // 0.05 gives ceil(10.5) = 11.
                comparator = Comparator.comparingInt(id ->
                    (int) Math.ceil(ItemPriceManager.getPrice(id) * (1.0 + EconomyConfig.getBuyTax())));
                break;
            case "pricesell":
                // The sell price rounds down instead: base 10 with a sell tax of 0.05 gives
                // floor(9.5) = 9.
                comparator = Comparator.comparingInt(id ->
                    (int) Math.floor(ItemPriceManager.getPrice(id) * (1.0 - EconomyConfig.getSellTax())));
                break;
            case "name":
                comparator = Comparator.comparing(id -> {
                    class_1792 item = ItemPriceManager.getItem(id);
                    if (item != null) {
                        return new class_1799(item).method_7964().getString();
                    }
                    return id;
                });
                break;
            default:
                // Reached only by keys that parseSortArgument never yields; it falls back to raw
                // id order.
                comparator = Comparator.comparing(String::toString);
                break;
        }

        // Only "desc", in any case, reverses the order; every other order string stays ascending.
        if ("desc".equalsIgnoreCase(order)) {
            comparator = comparator.reversed();
        }
        itemIds.sort(comparator);

        int totalItems = itemIds.size();
        // There is at least one page even for an empty list, which then prints Page 1/1 with no
        // rows. Requested pages are clamped into 1..totalPages, so page 9 of 3 shows page 3.
        int totalPages = Math.max(1, (int) Math.ceil((double) totalItems / ITEMS_PER_PAGE));
        if (page > totalPages) page = totalPages;
        if (page < 1) page = 1;
        int start = (page - 1) * ITEMS_PER_PAGE;
        // The slice is half-open: page 3 of 20 items gives start 16 and end min(24, 20) = 20,
        // which is four rows.
        int end = Math.min(start + ITEMS_PER_PAGE, totalItems);

        player.method_7353(class_2561.method_43470("§6--- Prices Page " + page + "/" + totalPages + " ---"), false);

        for (int i = start; i < end; i++) {
            String itemId = itemIds.get(i);
            int basePrice = ItemPriceManager.getPrice(itemId);

            int sellPrice = (int) Math.floor(basePrice * (1.0 - EconomyConfig.getSellTax()));
            int buyPrice = (int) Math.ceil(basePrice * (1.0 + EconomyConfig.getBuyTax()));

            class_1792 item = ItemPriceManager.getItem(itemId);
            if (item == null) {
                player.method_7353(class_2561.method_43470("§c[ERROR] Cannot find item: " + itemId), false);
                continue;
            }

            String displayName = StockCommand.getCleanDisplayName(item, new class_1799(item));

            String line = "§e" + displayName + " §7: "
                + "Sell §a" + FormatUtils.formatPrice(sellPrice) + "§r " + EconomyDisplayConfig.getCurrencyName() + " §7| "
                + "Buy §c" + FormatUtils.formatPrice(buyPrice) + "§r " + EconomyDisplayConfig.getCurrencyName();

            player.method_7353(class_2561.method_43470(line), false);
        }

        // The default name sort maps to an empty token, so its links are plain /prices <page>,
        // which the numeric one-argument branch reads back as a page.
        String sortArg = toSortArgument(sortBy, order);
        class_5250 footer = class_2561.method_43470("§7--- Page " + page + "/" + totalPages + " ---");
        int finalPage = page;

        if (finalPage > 1) {
            // Prev appears from page 2 on. A pricesell descending view on page 3 links to /prices
            // priceselldesc 2, which parseSortArgument decodes back to pricesell and desc.
            String prevCmd = sortArg.isEmpty() ? "/prices " + (finalPage - 1) : "/prices " + sortArg + " " + (finalPage - 1);
            footer.method_27693(" ").method_10852(
                class_2561.method_43470("« Prev").method_27694(
                    style -> style
                        .method_10958(new class_2558(class_2558.class_2559.field_11750, prevCmd))
                        .method_10977(class_124.field_1075)
                        .method_10949(new class_2568(class_2568.class_5247.field_24342,
                            class_2561.method_43470("§aPrevious page")))
                )
                );
        }

        if (finalPage < totalPages) {
            String nextCmd = sortArg.isEmpty() ? "/prices " + (finalPage + 1) : "/prices " + sortArg + " " + (finalPage + 1);
            footer.method_27693(" ").method_10852(
                class_2561.method_43470("Next »").method_27694(
                    style -> style
                        .method_10958(new class_2558(class_2558.class_2559.field_11750, nextCmd))
                        .method_10977(class_124.field_1075)
                        .method_10949(new class_2568(class_2568.class_5247.field_24342,
                            class_2561.method_43470("§aNext page")))
                )
                );
        }

        player.method_7353(footer, false);
        return 1;
    }

    private static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Matches by prefix, so pricebuy, pricebuydesc and pricebuy_desc all pick pricebuy, with
     * descending only when the token ends in desc. Every other token, including namedesc or a bare
     * desc, yields name ascending, because the name branch needs an exact match and never sets the
     * order. Returns {sortBy, order}.
     */
    private static String[] parseSortArgument(String arg) {
        arg = arg.toLowerCase();
        String sortBy = "name";
        String order = "asc";

        if (arg.startsWith("pricebuy")) {
            sortBy = "pricebuy";
            order = arg.endsWith("desc") ? "desc" : "asc";
        } else if (arg.startsWith("pricesell")) {
            sortBy = "pricesell";
            order = arg.endsWith("desc") ? "desc" : "asc";
        } else if (arg.equals("name")) {
            sortBy = "name";
        }

        return new String[]{sortBy, order};
    }

    /**
     * Inverse of parseSortArgument for its keys: pricebuy with desc gives pricebuydesc, pricesell
     * with asc gives pricesell, and name gives an empty string whatever the order.
     */
    private static String toSortArgument(String sortBy, String order) {
        if ("name".equals(sortBy)) return "";
        return sortBy + ("desc".equalsIgnoreCase(order) ? "desc" : "");
    }
}
