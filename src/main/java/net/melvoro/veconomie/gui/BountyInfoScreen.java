/*
 * Client screen for the bounty menu that lists up to six bounties from menu slots 0 to 5. After
 * the help button is pressed, it instead shows the help text carried by the item in slot 6. Both
 * views read only the stacks synced into the menu, turning their names and lore lines into text
 * rows. The help flag toggled by the button decides which view the background pass draws.
 */
package net.melvoro.veconomie.gui;

import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public class BountyInfoScreen extends CardMenuScreen<BountyInfoMenu> {
    /**
     * Toggled by the help button and held only by this screen instance, so each new screen opens
     * on the list.
     */
    private boolean help;

    public BountyInfoScreen(BountyInfoMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        action(8, 10, 201, 94, "gui.veconomie.market.back");
        method_37063(new MerchantButton(field_2776 + 112, field_2800 + 201, 188, 20,
                class_2561.method_43471("gui.veconomie.bounty.how_it_works"), button -> help = !help));
    }

    @Override
    protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
        super.method_2388(guiGraphics, mouseX, mouseY);
        if (help) {
            ThemedPanelRenderer.panel(guiGraphics, 10, 47, 290, 149, -2588);
            ThemedPanelRenderer.drawIcon(guiGraphics, ThemeIcons.ICON_BOUNTY, 25, 60, 28);
            // The help title comes from slot 6's name. Its lore lines are wrapped to 266 pixels
            // and stacked below at 10 pixels per row, with 4 extra pixels between lines.
            lines(guiGraphics, field_2797.method_7611(6).method_7677().method_7964(), 50, 54, 240, 2,
                    -7591620);
            int top = 85;
            for (class_2561 line : field_2797.method_7611(6).method_7677()
                    .method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400()) {
                for (class_5481 row : field_22793.method_1728(plain(line), 266)) {
                    // A row starting below 182 would leave the panel, which ends at 196, and
                    // because top only grows, every later row is skipped as well.
                    if (top > 182) {
                        break;
                    }
                    guiGraphics.method_51430(field_22793, row, 20, top, -11981518, false);
                    top += 10;
                }
                top += 4;
            }
            // The help view replaces the list completely instead of drawing over it.
            return;
        }

        boolean empty = true;
        for (int i = 0; i < 6; i++) {
            class_1799 stack = field_2797.method_7611(i).method_7677();
            // Empty slots are skipped but keep their place, so a bounty in slot 3 is always drawn
            // at 47 + 3 * 25 = 122, whatever slots 0 to 2 hold.
            if (stack.method_7960()) {
                continue;
            }
            empty = false;
            int top = 47 + i * 25;
            ThemedPanelRenderer.panel(guiGraphics, 10, top, 290, 22, -2588);
            guiGraphics.method_51433(field_22793, String.valueOf(i + 1), 17, top + 7, -8955558, false);
            guiGraphics.method_51427(stack, 29, top + 3);
            guiGraphics.method_51433(field_22793,
                    field_22793.method_27523(plain(stack.method_7964()).getString(), 144), 51, top + 7, -11981518, false);
            // Lore falls back to an empty default when the stack has none. Only its first line is
            // shown, trimmed to 92 pixels, beside the name trimmed to 144.
            List<class_2561> lore = stack.method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400();
            if (!lore.isEmpty()) {
                guiGraphics.method_51433(field_22793,
                        field_22793.method_27523(plain(lore.getFirst()).getString(), 92), 202, top + 7, -7591620, false);
            }
        }
        // The placeholder appears only when all six slots are empty.
        if (empty) {
            lines(guiGraphics, class_2561.method_43471("gui.veconomie.cards.no_bounties"), 22, 100, 266, 3, -8955558);
        }
    }
}
