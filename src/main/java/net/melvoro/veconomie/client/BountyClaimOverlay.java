/*
 * Holds one pending line of text with a colour and an expiry time. setPending writes them from the
 * bounty effect, and render draws them on each HUD frame until the time passes. The fields are
 * volatile and written without locking, so a new setPending replaces any text still showing and
 * restarts its timer. Expiry is lazy: render clears the text on the first frame after the
 * deadline.
 */
package net.melvoro.veconomie.client;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Client-side overlay showing the bounty claim text for a limited time.
 * Uses the same HUD rendering pattern as JobLevelUpOverlay.
 */
public final class BountyClaimOverlay {
    private static volatile String pendingText = null;
    private static volatile String pendingColorCode = "§f";
    private static volatile long pendingEndTimeMs = 0L;

    private BountyClaimOverlay() {}

    public static void setPending(String displayText, String colorCode, int durationMs) {
        pendingText = displayText;
        pendingColorCode = (colorCode != null) ? colorCode : "§f";
        // Wall-clock deadline: a call at 10000 ms with 3500 expires at 13500. A zero or negative
        // duration gives text that render drops on its next call.
        pendingEndTimeMs = System.currentTimeMillis() + durationMs;
    }

    /**
     * Called from the HUD render callback. Draws the overlay when pending and not yet expired.
     */
    public static void render(class_332 drawContext, class_9779 tickCounter) {
        // Read into a local so a concurrent clear cannot make the text null between the check and
        // the drawing.
        String text = pendingText;
        if (text == null) return;
        long now = System.currentTimeMillis();
        if (now >= pendingEndTimeMs) {
            pendingText = null;
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc.field_1772 == null) return;

        String colorCode = pendingColorCode;
        int width = drawContext.method_51421();
        int height = drawContext.method_51443();
        int textWidth = mc.field_1772.method_1727(text);
        // Centred horizontally and 40 units above the vertical middle: width 400 and text width
        // 100 give x = 150.
        int x = (width - textWidth) / 2;
        int y = height / 2 - 40;

        // The same colour goes both into the text style and into the draw call's colour argument.
        int color = parseColorCode(colorCode);
        drawContext.method_51439(
                mc.field_1772,
                class_2561.method_43470(text).method_10862(class_2583.field_24360.method_36139(color)),
                x, y, color, false);
    }

    /**
     * Only the second character of a code such as §e counts, case-insensitively, and it maps to a
     * 24-bit RGB value, so §e gives 0xFFFF55; null, one-character or unknown codes fall back to
     * white.
     */
    private static int parseColorCode(String code) {
        if (code == null || code.length() < 2) return 0xFFFFFF;
        char c = code.charAt(1);
        return switch (Character.toLowerCase(c)) {
            case '0' -> 0x000000;
            case '1' -> 0x0000AA;
            case '2' -> 0x00AA00;
            case '3' -> 0x00AAAA;
            case '4' -> 0xAA0000;
            case '5' -> 0xAA00AA;
            case '6' -> 0xFFAA00;
            case '7' -> 0xAAAAAA;
            case '8' -> 0x555555;
            case '9' -> 0x5555FF;
            case 'a' -> 0x55FF55;
            case 'b' -> 0x55FFFF;
            case 'c' -> 0xFF5555;
            case 'd' -> 0xFF55FF;
            case 'e' -> 0xFFFF55;
            case 'f' -> 0xFFFFFF;
            default -> 0xFFFFFF;
        };
    }
}
