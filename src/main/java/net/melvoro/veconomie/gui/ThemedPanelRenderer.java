package net.melvoro.veconomie.gui;

import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** Draws the themed GUI pieces (window, panels, slots, bars, icons) with the palette of {@link MerchantIcons}. */
public final class ThemedPanelRenderer {
    private static final int OUTLINE = 0xFF392429;
    private static final int PARCHMENT = 0xFFF0DFC4;
    private static final int HEADER = 0xFF8C293C;
    private static final int GOLD = 0xFFC59A57;
    private static final int SLOT = 0xFFE8D6BB;
    private static final Map<class_2960, MerchantIcons.Icon> ICONS = Map.ofEntries(
            Map.entry(ThemeIcons.ICON_PREV, MerchantIcons.Icon.LEFT),
            Map.entry(ThemeIcons.ICON_NEXT, MerchantIcons.Icon.RIGHT),
            Map.entry(ThemeIcons.ICON_BACK, MerchantIcons.Icon.LEFT),
            Map.entry(ThemeIcons.ICON_INFO, MerchantIcons.Icon.BOOK),
            Map.entry(ThemeIcons.ICON_LEVEL, MerchantIcons.Icon.STAR),
            Map.entry(ThemeIcons.ICON_RANK_TITLE, MerchantIcons.Icon.FLAG),
            Map.entry(ThemeIcons.ICON_JOB_TITLE_MARKER, MerchantIcons.Icon.CHECK),
            Map.entry(ThemeIcons.ICON_BOUNTY, MerchantIcons.Icon.SHIELD),
            Map.entry(ThemeIcons.ICON_TAX_RATES, MerchantIcons.Icon.SCROLL),
            Map.entry(ThemeIcons.ICON_MARKET, MerchantIcons.Icon.MARKET),
            Map.entry(ThemeIcons.ICON_STOCK, MerchantIcons.Icon.COIN),
            Map.entry(ThemeIcons.ICON_ORDERS, MerchantIcons.Icon.HOURGLASS),
            Map.entry(ThemeIcons.ICON_JOBS, MerchantIcons.Icon.BOOK));

    private ThemedPanelRenderer() {}

    /** A filled box with a one-pixel outline. */
    public static void panel(class_332 c, int x, int y, int w, int h, int argb) {
        c.method_25294(x, y, x + w, y + h, OUTLINE);
        c.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, argb);
    }

    /** The window: parchment body under a red title band edged with gold. */
    public static void drawWindow(class_332 c, int x, int y, int w, int h) {
        panel(c, x, y, w, h, PARCHMENT);
        c.method_25294(x + 1, y + 14, x + w - 1, y + 42, GOLD);
        c.method_25294(x + 1, y + 16, x + w - 1, y + 40, HEADER);
    }

    /** The title, on the window's band. */
    public static void drawTitle(class_332 c, class_327 font, class_2561 title, int x, int y) {
        c.method_51439(font, title, x, y, -2588, false);
    }

    /** The frame of a 16x16 slot whose item is drawn at x, y. */
    public static void slot(class_332 c, int x, int y, boolean hovered, boolean selected) {
        panel(c, x - 1, y - 1, 18, 18, selected ? 0xFFFFD87A : hovered ? -595761 : SLOT);
    }

    public static void drawProgressBar(class_332 c, int x, int y, int w, int h, float fraction, int argb) {
        c.method_25294(x, y, x + w, y + h, SLOT);
        c.method_25294(x, y, x + Math.round(w * Math.max(0F, Math.min(1F, fraction))), y + h, argb);
    }

    /** A theme icon as MerchantIcons pixel art scaled to size; the job slot frame surrounds the 1.5x item its callers draw at x - 4, y - 4. */
    public static void drawIcon(class_332 c, class_2960 id, int x, int y, int size) {
        MerchantIcons.Icon icon = ICONS.get(id);
        if (icon == null) {
            panel(c, x - 6, y - 6, 28, 28, SLOT);
            return;
        }
        c.method_51448().method_22903();
        c.method_51448().method_46416(x, y, 0);
        c.method_51448().method_22905(size / 16F, size / 16F, 1);
        MerchantIcons.draw(c, icon, 0, 0);
        c.method_51448().method_22909();
    }
}
