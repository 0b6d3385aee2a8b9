/*
 * Holds a set of icons stored as rows of characters and paints them one pixel at a time. Each enum
 * constant keeps its row strings, top row first. draw walks every character, maps a known letter
 * to a fixed color and fills a one-pixel rectangle at the origin plus that character's column and
 * row. Characters without a color leave their pixel untouched. Icons are drawn at one GUI pixel
 * per character with no scaling, so their size comes straight from the row count and row lengths.
 */
package net.melvoro.veconomie.gui;

import net.minecraft.class_332;

public final class MerchantIcons {
    /**
     * Each constant here has sixteen rows; a character's index within its string is its x offset.
     * Letters O, P, M, R, W, Y and G get colors in draw; '.' and any other character draw nothing.
     */
    public enum Icon {
        SCROLL(new String[] {
            "................",
            "..OOOOOOOOOO....",
            ".OPPPPPPPPPPO...",
            ".OPOOOOOOPPPO...",
            "..OPPPPPPPPPO...",
            "..OPMMMMMPPPO...",
            "..OPPPPPPPPPO...",
            "..OPMMMMPPPPO...",
            "..OPPPPPPPRRO...",
            "..OPMMMMPRRRRO..",
            "..OPPPPPPRWRRO..",
            "..OPPPPPPRRRO...",
            "..OPPPPPPPRRO...",
            "..OOOOOOOOOO....",
            "................",
            "................" }),
        COIN(new String[] {
            "................",
            ".....OOOOOO.....",
            "...OOGGGGGGOO...",
            "..OGGYYYYYGGGO..",
            "..OGYGGGGGGYGO..",
            ".OGYGGRRGGGGYGO.",
            ".OGYGRRRRGGGYGO.",
            ".OGYGRWRRGGGYGO.",
            ".OGYGRRRRGGGYGO.",
            ".OGYGGRRGGGGYGO.",
            "..OGYGGGGGGYGO..",
            "..OGGYYYYYGGGO..",
            "...OOGGGGGGOO...",
            ".....OOOOOO.....",
            "................",
            "................" }),
        HOURGLASS(new String[] {
            "................",
            "..OOOOOOOOOOOO..",
            "..ORRRRRRRRRRO..",
            "...OPPPPPPPO....",
            "...OPGGGGPPO....",
            "....OPGGGPO.....",
            ".....OPGPO......",
            "......OGO.......",
            "......OGO.......",
            ".....OPGPO......",
            "....OPPGPPO.....",
            "...OPPGGGPPO....",
            "...OPGGGGGPO....",
            "..ORRRRRRRRRRO..",
            "..OOOOOOOOOOOO..",
            "................" }),
        SHIELD(new String[] {
            "................",
            "..OOOOOOOOOOOO..",
            "..OGGGGGGGGGGO..",
            "..OGRWWRRRRGGO..",
            "..OGRRWRRRRGGO..",
            "..OGRWWWWRRGGO..",
            "..OGRRWRRRRGGO..",
            "..OGRRWRRRRGGO..",
            "..OGRRRRRRRGGO..",
            "...OGRRRRRGGO...",
            "...OGRRRRRGGO...",
            "....OGRRRGGO....",
            ".....OGRGGO.....",
            "......OGGO......",
            ".......OO.......",
            "................" }),
        STAR(new String[] {
            "................",
            ".......O........",
            "......OGO.......",
            "......OGO.......",
            ".....OGYGO......",
            ".OOOOOGYGOOOOO..",
            "..OGGGYYYGGGO...",
            "...OGYYYYYGO....",
            "....OGYYYGO.....",
            "...OGYYYYYGO....",
            "...OGYOOOYGO....",
            "..OGGO...OGGO...",
            "..OOO.....OOO...",
            ".....RR.RR......",
            ".....RR.RR......",
            "................" }),
        BOOK(new String[] {
            "................",
            "..OOOOOOOOOO....",
            ".ORRRRRRRRRGO...",
            ".ORWWWWRRRRGO...",
            ".ORWPPWRRRRGO...",
            ".ORWWWWRRRRGO...",
            ".ORRRRRRRRRGO...",
            ".ORRRRGGGRRGO...",
            ".ORRRRGYGRRGO...",
            ".ORRRRGGGRRGO...",
            ".ORRRRRRRRRGO...",
            ".OOOOOOOOOOGO...",
            ".OPPPPPPPPPPO...",
            "..OOOOOOOOOO....",
            "......RR........",
            "................" }),
        MARKET(new String[] {
            "................",
            "....OOOOOOOO....",
            "...ORRWWRRWWO...",
            "..ORRRWWRRWWRO..",
            ".ORRRWWWRRRWWRO.",
            ".OOOOOOOOOOOOOO.",
            "..RRRWWWRRRWWW..",
            "..O..........O..",
            "..O..PPPP....O..",
            "..O..PRRP.GG.O..",
            "..O..PPPP.GG.O..",
            ".OOOOOOOOOOOOOO.",
            ".OGGGGGGGGGGGGO.",
            ".ORRRRRRRRRRRRO.",
            ".OOOOOOOOOOOOOO.",
            "................" }),
        LEFT(new String[] {
            "................",
            "................",
            "......OO........",
            ".....ORO........",
            "....ORRO........",
            "...ORRROOOOOOO..",
            "..ORRWWWWWWRRO..",
            ".ORRWWRRRRRRRO..",
            "..ORRWWWWWWRRO..",
            "...ORRROOOOOOO..",
            "....ORRO........",
            ".....ORO........",
            "......OO........",
            "................",
            "................",
            "................" }),
        RIGHT(new String[] {
            "................",
            "................",
            "........OO......",
            "........ORO.....",
            "........ORRO....",
            "..OOOOOOORRRO...",
            "..ORRWWWWWWRRO..",
            "..ORRRRRRRWWRRO.",
            "..ORRWWWWWWRRO..",
            "..OOOOOOORRRO...",
            "........ORRO....",
            "........ORO.....",
            "........OO......",
            "................",
            "................",
            "................" }),
        FLAG(new String[] {
            "................",
            "..GG............",
            "..OOOOOOOOOOO...",
            "..ORRRRWWRRRO...",
            "..ORRRRWWRRO....",
            "..ORWWWWWWO.....",
            "..ORRRRWWRRO....",
            "..ORRRRWWRRRO...",
            "..OOOOOOOOOOO...",
            "..GG............",
            "..GG............",
            "..GG............",
            "..GG............",
            "..OO............",
            "................",
            "................" }),
        LOCK(new String[] {
            "................",
            ".....OOOOOO.....",
            "....OGGGGGGO....",
            "....OGO..OGO....",
            "....OGO..OGO....",
            "...OOOOOOOOOO...",
            "..ORRRRRRRRRRO..",
            "..ORPPPPPPPRRO..",
            "..ORPPPOOPPRRO..",
            "..ORPPPOOPPRRO..",
            "..ORPPPOPPPRRO..",
            "..ORPPPPPPPRRO..",
            "..ORRRRRRRRRRO..",
            "...OOOOOOOOOO...",
            "................",
            "................" }),
        CHECK(new String[] {
            "................",
            ".....OOOOOO.....",
            "...OORRRRRROO...",
            "..ORRRRRRRRRRO..",
            "..ORRRRRRWWRRO..",
            ".ORRRRRRWWRRRRO.",
            ".ORRWRRWWRRRRRO.",
            ".ORRWWWWRRRRRRO.",
            ".ORRRWWRRRRRRRO.",
            ".ORRRRRRRRRRRRO.",
            "..ORRRRRRRRRRO..",
            "...OORRRRRROO...",
            ".....OOOOOO.....",
            ".....RR..RR.....",
            ".....RR..RR.....",
            "................" });

        /**
         * Rows are read as given; draw uses each row's own length, so rows of uneven length are
         * drawn without error.
         */
        private final String[] pixels;

        Icon(String[] pixels) {
            this.pixels = pixels;
        }
    }

    private MerchantIcons() {}

    /**
     * Paints the icon with its top-left at (x, y); every colored character costs one fill call.
     */
    public static void draw(class_332 context, Icon icon, int x, int y) {
        for (int row = 0; row < icon.pixels.length; row++) {
            String pixels = icon.pixels[row];
            for (int col = 0; col < pixels.length(); col++) {
                // Colors are ARGB with FF in the top byte, so each drawn pixel is opaque.
                int color = switch (pixels.charAt(col)) {
                    // O appears in every icon, so changing it alters all of them.
                    case 'O' -> 0xFF392429;
                    // P is used by SCROLL, HOURGLASS, BOOK, MARKET and LOCK.
                    case 'P' -> 0xFFF0DFC4;
                    // M appears only in SCROLL.
                    case 'M' -> 0xFF997A69;
                    // R appears in every icon.
                    case 'R' -> 0xFF9D3044;
                    // W is used by every icon except HOURGLASS, STAR and LOCK.
                    case 'W' -> 0xFFFFFCF1;
                    // Y is used only by COIN, STAR and BOOK.
                    case 'Y' -> 0xFFFFD87A;
                    // G is used by every icon except SCROLL, LEFT, RIGHT and CHECK.
                    case 'G' -> 0xFFC59A57;
                    // Zero doubles as the "no pixel" marker, so '.' and any unmapped character
                    // stay transparent.
                    default -> 0;
                };
                // Skipping zero leaves whatever is already drawn underneath visible through
                // transparent characters.
                if (color != 0) {
                    // A 1×1 rectangle: a character at row 2, col 3 of an icon drawn at (10, 20)
                    // fills (13, 22) to (14, 23).
                    context.method_25294(x + col, y + row, x + col + 1, y + row + 1, color);
                }
            }
        }
    }
}
