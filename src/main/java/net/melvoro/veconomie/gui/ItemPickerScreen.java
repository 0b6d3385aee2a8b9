/*
 * Lets the player pick any registered item from a searchable, paged grid and hands the chosen
 * item's registry id string to a callback. The search field rebuilds a filtered list from the
 * whole item registry on each edit, and the paging buttons, grid drawing, hit testing and Enter
 * handling all read that list together with the current page. Clicking a cell or pressing Enter
 * reports the id and then returns to the parent screen instead of simply closing.
 */
package net.melvoro.veconomie.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public class ItemPickerScreen extends class_437 {
    /**
     * The grid is 12 by 5, so 60 items per page; a 24 pixel pitch around 16 pixel slots leaves an
     * 8 pixel gap between cells.
     */
    private static final int COLS = 12;
    private static final int ROWS = 5;
    private static final int PITCH = 24;
    private static final int PAGE_SIZE = COLS * ROWS;
    private final class_437 parent;
    /**
     * Receives a registry id string such as "minecraft:stone".
     */
    private final Consumer<String> onSelect;
    private final List<class_1792> filteredItems = new ArrayList<>();
    private String query = "";
    private int page;
    private int left;
    private int top;
    private MerchantButton previous;
    private MerchantButton next;

    public ItemPickerScreen(class_437 parent, Consumer<String> onSelect) {
        super(class_2561.method_43471("gui.veconomie.buy_orders.choose_item"));
        this.parent = parent;
        this.onSelect = onSelect;
    }

    @Override
    protected void method_25426() {
        // The window is re-centred on every initialisation, so resizing the game moves the grid
        // and buttons with it.
        left = (field_22789 - 310) / 2;
        top = (field_22790 - 240) / 2;
        class_342 search = new class_342(field_22793, left + 12, top + 44, 286, 18, class_2561.method_43471("gui.veconomie.theme.search"));
        search.method_1880(64);
        search.method_47404(class_2561.method_43471("gui.veconomie.theme.search"));
        // The query is restored before the change listener is attached below, so rebuilding after
        // a resize keeps the current page instead of resetting it to 0.
        search.method_1852(query);
        method_37063(search);
        // Both paging buttons must exist before refreshFilter runs, because updateButtons writes
        // to them.
        previous = method_37063(new MerchantButton(left + 12, top + 200, 36, 20, class_2561.method_43470("Previous"), b -> {
            page--;
            updateButtons();
        }) {
            @Override
            protected class_2960 icon() {
                return ThemeIcons.ICON_PREV;
            }
        });
        next = method_37063(new MerchantButton(left + 262, top + 200, 36, 20, class_2561.method_43470("Next"), b -> {
            page++;
            updateButtons();
        }) {
            @Override
            protected class_2960 icon() {
                return ThemeIcons.ICON_NEXT;
            }
        });
        method_37063(new MerchantButton(left + 105, top + 200, 100, 20, class_2561.method_43471("gui.veconomie.market.back"), b -> method_25419()) {
            @Override
            protected class_2960 icon() {
                return ThemeIcons.ICON_BACK;
            }
        });
        // Any edit jumps back to the first page before filtering.
        search.method_1863(s -> {
            query = s;
            page = 0;
            refreshFilter();
        });
        refreshFilter();
        method_48265(search);
    }

    private void refreshFilter() {
        String q = query.toLowerCase(Locale.ROOT);
        filteredItems.clear();
        // Every item except air is kept when the query is empty; otherwise the lowercase query
        // must appear in the id or the lowercase display name.
        for (class_1792 item : class_7923.field_41178) {
            if (item == class_1802.field_8162) {
                continue;
            }
            String id = class_7923.field_41178.method_10221(item).toString();
            String name = item.method_7848().getString().toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && !id.contains(q) && !name.contains(q)) {
                continue;
            }
            filteredItems.add(item);
        }
        // Clamps the page to the last one that exists: 130 items give (130 - 1) / 60 = 2, and an
        // empty list gives -1 / 60, which is 0 in Java, so page 0.
        page = Math.min(page, Math.max(0, (filteredItems.size() - 1) / PAGE_SIZE));
        updateButtons();
    }

    private void updateButtons() {
        previous.field_22763 = page > 0;
        // Next is enabled only while items remain beyond this page: page 1 with 130 items checks
        // 120 < 130.
        next.field_22763 = (page + 1) * PAGE_SIZE < filteredItems.size();
    }

    private int indexAt(double mouseX, double mouseY) {
        // Uses the same grid origin as drawing, left + 14 and top + 72.
        double dx = mouseX - left - 14;
        double dy = mouseY - top - 72;
        if (dx < 0 || dy < 0 || dx >= COLS * PITCH || dy >= ROWS * PITCH) {
            return -1;
        }
        // Points in the gap between slots miss: dx 50 and dy 30 give remainders 2 and 6, a hit in
        // column 2 and row 1, while dx 40 leaves 16 and misses.
        if (dx % PITCH >= 16 || dy % PITCH >= 16) {
            return -1;
        }
        int index = page * PAGE_SIZE + (int) (dy / PITCH) * COLS + (int) (dx / PITCH);
        // A cell past the end of a short last page returns -1.
        return index < filteredItems.size() ? index : -1;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int index = indexAt(mouseX, mouseY);
        if (button == 0 && index >= 0) {
            onSelect.accept(class_7923.field_41178.method_10221(filteredItems.get(index)).toString());
            method_25419();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /** Enter picks the item typed in the search field (its id or name), else the first one shown. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 257 || filteredItems.isEmpty()) {
            return super.method_25404(keyCode, scanCode, modifiers);
        }
        String q = query.toLowerCase(Locale.ROOT);
        // A query without a colon is compared as "minecraft:" plus the query, and names match
        // ignoring case. Otherwise the first item on the current page is used, which exists
        // because the list is non-empty and the page is clamped.
        class_1792 pick = filteredItems.stream().filter(item -> class_7923.field_41178.method_10221(item).toString().equals(q.contains(":") ? q : "minecraft:" + q)
                || item.method_7848().getString().equalsIgnoreCase(q))
                .findFirst().orElse(filteredItems.get(page * PAGE_SIZE));
        onSelect.accept(class_7923.field_41178.method_10221(pick).toString());
        method_25419();
        return true;
    }

    @Override
    public void method_25420(class_332 c, int mouseX, int mouseY, float delta) {
        super.method_25420(c, mouseX, mouseY, delta);
        ThemedPanelRenderer.drawWindow(c, left, top, 310, 240);
        ThemedPanelRenderer.drawTitle(c, field_22793, field_22785, left + 12, top + 26);
        int hovered = indexAt(mouseX, mouseY);
        // The loop stops at 60 cells or at the end of the list, whichever comes first.
        for (int i = 0; i < PAGE_SIZE && page * PAGE_SIZE + i < filteredItems.size(); i++) {
            int index = page * PAGE_SIZE + i;
            int x = left + 14 + (i % COLS) * PITCH;
            int y = top + 72 + (i / COLS) * PITCH;
            ThemedPanelRenderer.slot(c, x, y, index == hovered, false);
            c.method_51427(new class_1799(filteredItems.get(index)), x, y);
        }
        if (filteredItems.isEmpty()) {
            // The empty message is centred on the whole screen width, which matches the window
            // centre.
            c.method_27534(field_22793, class_2561.method_43471("gui.veconomie.theme.empty"), field_22789 / 2, top + 125, -11981518);
        }
        c.method_51439(field_22793, class_2561.method_43469("gui.veconomie.theme.page", page + 1), left + 12, top + 227, -8955558, false);
    }

    @Override
    public void method_25394(class_332 c, int mouseX, int mouseY, float delta) {
        // The tooltip is drawn after super so it sits above the widgets.
        super.method_25394(c, mouseX, mouseY, delta);
        int hovered = indexAt(mouseX, mouseY);
        if (hovered >= 0) {
            c.method_51446(field_22793, new class_1799(filteredItems.get(hovered)), mouseX, mouseY);
        }
    }

    @Override
    public void method_25419() {
        // Closing returns to the parent screen, and both select paths call onSelect before this
        // runs.
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }
}
