/*
 * Registers the /stock command, which lists priced items with their stock counts, either in a menu
 * or as paged chat lines with clickable buy and sell buttons. Item id lists come from
 * getSortedStockItemIds or its player-aware variant. Each list is narrowed by applyNameFilter and
 * ordered by buildStockComparator. openStockGui and showStock then clamp the requested page
 * against the list's size. Chat footer links rebuild a "/stock show" command, so the parser sends
 * later pages back through the same branches. Shown prices are the base price adjusted by the
 * configured tax, rounded up for buying and down for selling.
 */
package net.melvoro.veconomie.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.data.EconomyConfig;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.ItemPriceManager;
import net.melvoro.veconomie.data.StockManager;
import net.melvoro.veconomie.gui.MenuOpener;
import net.melvoro.veconomie.gui.StockMenu;

public class StockCommand {

    /**
     * Rows per chat page in showStock; the menu pages by StockMenu's own constant, so the two page
     * counts can differ.
     */
    private static final int ITEMS_PER_PAGE = 6;

    /**
     * Bare "/stock" opens the menu at page 1, and "/stock show" prints page 1 sorted by name
     * ascending. "filter <name> [page]" always sorts by name ascending. A page number and a sort
     * key share one word slot, so they are told apart at run time.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("stock")
            .executes(ctx -> openStockGui(ctx.getSource().method_9207(), 1))
            // /stock show [<page> | <sort> [<page>]] | /stock show filter <name>
            .then(
                class_2170.method_9247("show")
                    .executes(ctx -> showStock(ctx.getSource().method_44023(), 1, "name", "asc", null))
                    .then(
                        class_2170.method_9247("filter")
                            .then(
                                class_2170.method_9244("name", StringArgumentType.word())
                                    .executes(ctx -> showStock(ctx.getSource().method_44023(), 1, "name", "asc", StringArgumentType.getString(ctx, "name")))
                                    .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                                        .executes(ctx -> showStock(ctx.getSource().method_44023(), IntegerArgumentType.getInteger(ctx, "page"), "name", "asc", StringArgumentType.getString(ctx, "name")))
                                    )
                            )
                    )
                    .then(
                        class_2170.method_9244("arg1", StringArgumentType.word())
                            .executes(ctx -> {
                                String arg1 = StringArgumentType.getString(ctx, "arg1");
                                // A lone word counts as a page when it parses as an int, so
                                // "/stock show 2" shows page 2. A value beyond int range, such as
                                // "99999999999", fails the parse and is read as a sort key, which
                                // falls back to name ascending.
                                if (isNumeric(arg1)) {
                                    // /stock show <nombre>
                                    return showStock(ctx.getSource().method_44023(), Integer.parseInt(arg1), "name", "asc", null);
                                } else {
                                    // /stock show <tri>
                                    String[] parsed = parseSortArgument(arg1);
                                    // Page 1 with the parsed sort, e.g. "pricesell" gives
                                    // pricesell ascending.
                                    return showStock(ctx.getSource().method_44023(), 1, parsed[0], parsed[1], null);
                                }
                            })
                            .then(
                                class_2170.method_9244("arg2", StringArgumentType.word())
                                    .executes(ctx -> {
                                        String arg1 = StringArgumentType.getString(ctx, "arg1");
                                        String arg2 = StringArgumentType.getString(ctx, "arg2");
                                        // With two words, the first is always read as a sort key
                                        // and the second as a page. A numeric first word such as
                                        // "2" parses to name ascending, and a non-numeric second
                                        // word falls back to page 1.
                                        String[] parsed = parseSortArgument(arg1);
                                        int page = isNumeric(arg2) ? Integer.parseInt(arg2) : 1;
                                        return showStock(ctx.getSource().method_44023(), page, parsed[0], parsed[1], null);
                                    })
                            )
                    )
            )
        );
    }

    /**
     * Uses the player-aware list and clamps the page into 1..totalPages, so page 0 becomes 1 and a
     * page past the end becomes the last one. An empty list still yields one page. Returns 1 as
     * the command result.
     */
    public static int openStockGui(class_3222 player, int page) {
        List<String> itemIds = getSortedStockItemIdsForPlayer(player, player.method_5682(), "name", "asc", null);
        int totalPages = Math.max(1, (int) Math.ceil(itemIds.size() / (double) StockMenu.ITEMS_PER_PAGE));
        int safePage = Math.min(Math.max(1, page), totalPages);

        MenuOpener.openWithData(
            player,
            class_2561.method_43471("gui.veconomie.stock"),
            new StockMenu.OpenData(safePage, totalPages),
            (syncId, inv, p, data) -> new StockMenu(syncId, inv, safePage, totalPages, p.method_5682(), p)
        );
        return 1;
    }

    /**
     * Builds an id comparator for the given sort key. The stock snapshot on the next line is read
     * once, and every quantity comparison uses it.
     */
    private static Comparator<String> buildStockComparator(String sortBy, String order) {
        var allStocks = StockManager.getAllStocks();

        Comparator<String> comparator;
        switch (sortBy.toLowerCase()) {
            case "pricebuy":
                // Price keys recompute the taxed price on each comparison, using the same rounding
                // as showStock. For example, base 10 with buy tax 0.25 gives ceil(12.5)=13, and
                // with sell tax 0.25 gives floor(7.5)=7.
                comparator = Comparator.comparingInt(id ->
                    (int) Math.ceil(ItemPriceManager.getPrice(id) * (1 + EconomyConfig.getBuyTax()))
                );
                break;
            case "pricesell":
                comparator = Comparator.comparingInt(id ->
                    (int) Math.floor(ItemPriceManager.getPrice(id) * (1 - EconomyConfig.getSellTax()))
                );
                break;
            case "quantity":
                // Ids missing from the stock snapshot sort as quantity 0.
                comparator = Comparator.comparingInt(id -> allStocks.getOrDefault(id, 0));
                break;
            case "name":
                // Compares the stack's display name string, falling back to the raw id when the
                // item cannot be resolved; the comparison is plain case-sensitive String order.
                comparator = Comparator.comparing(id -> {
                    var item = ItemPriceManager.getItem(id);
                    return item != null
                        ? new class_1799(item).method_7964().getString()
                        : id;
                });
                break;
            // Any unrecognised key sorts by the raw id string.
            default:
                comparator = Comparator.comparing(String::toString);
                break;
        }

        // Only "desc", in any letter case, reverses the order; any other value, including null,
        // stays ascending.
        if ("desc".equalsIgnoreCase(order)) {
            comparator = comparator.reversed();
        }

        return comparator;
    }

    /**
     * A null or empty filter returns the same list unchanged. Otherwise the match is a
     * case-insensitive substring test against the cleaned display name or the full id, so "oak"
     * keeps "minecraft:oak_log". Ids whose item cannot be resolved are dropped.
     */
    private static List<String> applyNameFilter(List<String> itemIds, String nameFilter) {
        if (nameFilter == null || nameFilter.isEmpty()) {
            return itemIds;
        }
        String filterLower = nameFilter.toLowerCase();
        return itemIds.stream()
            .filter(id -> {
                var item = ItemPriceManager.getItem(id);
                if (item == null) return false;
                String displayName = getCleanDisplayName(item, new class_1799(item));
                return displayName.toLowerCase().contains(filterLower) || id.toLowerCase().contains(filterLower);
            })
            .collect(Collectors.toList());
    }

    /**
     * Candidates are the keys of the price map, so stock without a price entry never appears. Ids
     * that resolve to no item are removed before filtering, and the result is sorted in place.
     */
    public static List<String> getSortedStockItemIds(String sortBy, String order, String nameFilter) {
        var allPrices = ItemPriceManager.getAllPrices();
        List<String> itemIds = new ArrayList<>(allPrices.keySet());
        itemIds = itemIds.stream()
            .filter(id -> ItemPriceManager.getItem(id) != null)
            .collect(Collectors.toList());

        itemIds = applyNameFilter(itemIds, nameFilter);

        itemIds.sort(buildStockComparator(sortBy, order));
        return itemIds;
    }

    /**
     * With no player, or with the job system off, this returns the global list. Otherwise the
     * candidates are the union of base item ids and job item ids. The set drops duplicates, and
     * isTradeable plus item resolution narrow the result.
     */
    public static List<String> getSortedStockItemIdsForPlayer(class_3222 player, MinecraftServer server, String sortBy, String order, String nameFilter) {
        if (player == null || !net.melvoro.veconomie.job.JobManager.isEnabled()) {
            return getSortedStockItemIds(sortBy, order, nameFilter);
        }

        // Registry access for the job item lookup; it is null when no server is given.
        net.minecraft.class_5455.class_6890 reg = server != null ? server.method_30611() : null;
        java.util.Set<String> buyable = new java.util.HashSet<>(ItemPriceManager.getBaseItemIds());
        buyable.addAll(net.melvoro.veconomie.job.JobConfig.getInstance().getAllJobItemIds(reg));

        List<String> itemIds = new ArrayList<>(buyable);
        itemIds = itemIds.stream()
            .filter(ItemPriceManager::isTradeable)
            .filter(id -> ItemPriceManager.getItem(id) != null)
            .collect(Collectors.toList());

        itemIds = applyNameFilter(itemIds, nameFilter);
        itemIds.sort(buildStockComparator(sortBy, order));
        return itemIds;
    }

    /**
     * Prints one page from the global sorted list. For example, 13 items give ceil(13/6.0)=3
     * pages. Requesting page 5 clamps to 3, so start=12 and end=min(18,13)=13, which prints one
     * row. An empty list gives start=end=0, so only the header and footer are sent.
     */
    public static int showStock(class_3222 player, int page, String sortBy, String order, String nameFilter) {
        List<String> itemIds = getSortedStockItemIds(sortBy, order, nameFilter);
        var stockMap = StockManager.getAllStocks();

        int totalItems = itemIds.size();
        int totalPages = Math.max(1, (int) Math.ceil(totalItems / (double) ITEMS_PER_PAGE));
        // totalPages is at least 1, so clamping to it first and then to 1 always leaves page in
        // range.
        if (page > totalPages) page = totalPages;
        if (page < 1) page = 1;

        int start = (page - 1) * ITEMS_PER_PAGE;
        int end = Math.min(start + ITEMS_PER_PAGE, totalItems);

        player.method_7353(class_2561.method_43470("§6--- Server Stock Page " + page + "/" + totalPages + " ---"), false);

        for (int i = start; i < end; i++) {
            String itemId = itemIds.get(i);
            int quantity = stockMap.getOrDefault(itemId, 0);
            int basePrice = ItemPriceManager.getPrice(itemId);
            // For tax rates between 0 and 1, buy rounds up and sell rounds down, so the buy price
            // never falls below base and the sell price never rises above it.
            int buyPrice = (int) Math.ceil(basePrice * (1 + EconomyConfig.getBuyTax()));
            int sellPrice = (int) Math.floor(basePrice * (1 - EconomyConfig.getSellTax()));
            var item = ItemPriceManager.getItem(itemId);
            if (item == null) {
                player.method_7353(class_2561.method_43470("§c[ERROR] Cannot find item: " + itemId), false);
                continue;
            }
            class_1799 stack = new class_1799(item);
            String displayName = getCleanDisplayName(item, stack);

            class_5250 line = class_2561.method_43470("§e" + displayName + ": §a" + quantity + " in stock");

            class_5250 buyButton = class_2561.method_43470(" [§cBuy§r]")
                .method_27694(style -> style
                    .method_10958(new class_2558(class_2558.class_2559.field_11750, "/withdraw " + itemId.replace("minecraft:", "") + " 1"))
                    .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("§6Market info for: §f" + displayName + "\n")
                        .method_27693("§7Buy price (server → you): §c" + buyPrice + " " + EconomyDisplayConfig.getCurrencyName() + "\n")
                        .method_27693("§7In stock: §e" + quantity + " available")))
                );

            class_5250 sellButton = class_2561.method_43470(" [§aSell§r]")
                .method_27694(style -> style
                    .method_10958(new class_2558(class_2558.class_2559.field_11750, "/exchange " + itemId.replace("minecraft:", "") + " 1"))
                    .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("§6Market info for: §f" + displayName + "\n")
                        .method_27693("§7Sell price (you → server): §a" + sellPrice + " " + EconomyDisplayConfig.getCurrencyName() + "\n")
                        .method_27693("§7In stock: §e" + quantity + " available")))
                );

            // Sell is appended before buy, so it appears first on the line.
            line.method_10852(sellButton);
            line.method_10852(buyButton);

            player.method_7353(line, false);
        }

        class_5250 footer = class_2561.method_43470("§7--- Page " + page + "/" + totalPages + " ---");
        // page was reassigned above, so the lambdas below need this effectively final copy.
        final int finalPage = page;
        // With a filter, the links use "/stock show filter <name> <page>", which keeps the filter
        // but not the sort. Otherwise sortBy and "desc" join into one word, so pricebuy descending
        // on page 2 links to "/stock show pricebuydesc 3", which parseSortArgument splits back
        // apart. Name ascending gives "/stock show name 3".
        final String paginationBase = (nameFilter != null && !nameFilter.isEmpty())
            ? ("/stock show filter " + nameFilter + " ")
            : "/stock show " + sortBy + ("desc".equalsIgnoreCase(order) ? "desc" : "") + " ";
        // Prev appears only above page 1 and Next only below the last page, so a single page gets
        // neither link.
        if (finalPage > 1) {
            footer.method_27693(" ")
                .method_10852(class_2561.method_43470("« Prev")
                    .method_27694(style -> style
                        .method_10958(new class_2558(class_2558.class_2559.field_11750, paginationBase + (finalPage - 1)))
                        .method_10977(class_124.field_1075)
                        .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("§aPrevious page")))
                    )
                );
        }
        if (finalPage < totalPages) {
            footer.method_27693(" ")
                .method_10852(class_2561.method_43470("Next »")
                    .method_27694(style -> style
                        .method_10958(new class_2558(class_2558.class_2559.field_11750, paginationBase + (finalPage + 1)))
                        .method_10977(class_124.field_1075)
                        .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("§aNext page")))
                    )
                );
        }
        player.method_7353(footer, false);

        return 1;
    }

    /**
     * Returns the stack's display name, unless it is exactly "Music Disc" and the item key starts
     * with the music disc prefix. In that case the rest of the key, with underscores turned into
     * spaces and the first letter capitalised, becomes "Disc: ...". For example, a key ending
     * "music_disc_cat" yields "Disc: Cat".
     */
    public static String getCleanDisplayName(net.minecraft.class_1792 item, class_1799 stack) {
        String name = stack.method_7964().getString();
        String id = item.method_7876();
        if (name.equals("Music Disc") && id.startsWith("item.minecraft.music_disc_")) {
            String suffix = id.replace("item.minecraft.music_disc_", "").replace("_", " ");
            suffix = Character.toUpperCase(suffix.charAt(0)) + suffix.substring(1);
            name = "Disc: " + suffix;
        }
        return name;
    }

    /**
     * True when Integer.parseInt accepts the string. "-3" counts, and showStock clamps it to page
     * 1; "1.5" and out-of-range values do not.
     */
    private static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Lowercases the word and matches it by prefix, so "pricebuydesc" gives pricebuy desc and
     * "quantity" gives quantity asc. Order becomes desc only when the word ends with "desc".
     * "name" must match exactly, so "namedesc" and unknown words fall back to name ascending.
     * Returns {sortBy, order}.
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
        } else if (arg.startsWith("quantity")) {
            sortBy = "quantity";
            order = arg.endsWith("desc") ? "desc" : "asc";
        } else if (arg.equals("name")) {
            sortBy = "name";
        }
        return new String[] { sortBy, order };
    }
}
