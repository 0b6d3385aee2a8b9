/*
 * Holds the sprite ids of the themed GUI icons. Each id is built by icon() from the namespace
 * "veconomie" and the path "icon/" plus the name. ThemedPanelRenderer maps these ids to pixel-art
 * icons, and VEconomyHubMenu picks its card icons from them.
 */
package net.melvoro.veconomie.gui;

import net.minecraft.class_2960;

/** Sprite ids of the themed GUI icons (chrome buttons, hub cards, info panels). */
public final class ThemeIcons {
    private ThemeIcons() {}

    // Navigation
    public static final class_2960 ICON_PREV = icon("prev");
    public static final class_2960 ICON_NEXT = icon("next");
    public static final class_2960 ICON_BACK = icon("back");

    // Info panels
    public static final class_2960 ICON_INFO = icon("info");
    public static final class_2960 ICON_LEVEL = icon("level");
    public static final class_2960 ICON_RANK_TITLE = icon("rank_title");
    public static final class_2960 ICON_JOB_TITLE_MARKER = icon("job_title_marker");
    public static final class_2960 ICON_BOUNTY = icon("bounty");
    public static final class_2960 ICON_TAX_RATES = icon("tax_rates");
    /**
     * ThemedPanelRenderer's icon map has no entry for JOB_SLOT_FRAME, so drawIcon paints a 28x28
     * slot-coloured panel around x - 6, y - 6 instead of pixel art.
     */
    public static final class_2960 JOB_SLOT_FRAME = icon("job_slot_frame");

    // Hub cards (bounties and tax use ICON_BOUNTY / ICON_TAX_RATES)
    public static final class_2960 ICON_MARKET = icon("market");
    public static final class_2960 ICON_STOCK = icon("stock");
    public static final class_2960 ICON_ORDERS = icon("orders");
    public static final class_2960 ICON_JOBS = icon("jobs");

    private static class_2960 icon(String name) {
        return class_2960.method_60655("veconomie", "icon/" + name);
    }
}
