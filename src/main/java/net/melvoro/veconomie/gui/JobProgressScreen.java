/*
 * Client screen for a job's progress. A header shows the job item from slot 0 with its level and a
 * level bar. A panel below shows the wrapped lore of the slot picked by the three tabs: 0, 2 or 3.
 * The mouse wheel and the Page Up and Page Down keys re-wrap that lore through content() and clamp
 * scroll, and rendering clamps again, so the seven visible rows never run past the end.
 */
package net.melvoro.veconomie.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public class JobProgressScreen extends CardMenuScreen<JobProgressMenu> {
    /**
     * Menu slot whose lore fills the panel; it starts on the objectives slot.
     */
    private int section = 0;
    /**
     * Index of the first visible wrapped row, kept between 0 and the row count minus 7.
     */
    private int scroll;

    public JobProgressScreen(JobProgressMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        String[] keys = {"objectives", "perks", "tiers"};
        // Tab i shows slot slots[i], so perks read slot 2 and tiers read slot 3; no tab uses slot
        // 1.
        int[] slots = {0, 2, 3};
        for (int i = 0; i < 3; i++) {
            int selected = slots[i];
            method_37063(new MerchantButton(field_2776 + 10 + i * 98, field_2800 + 90, 94, 20,
                    class_2561.method_43471("gui.veconomie.cards." + keys[i]), button -> {
                        section = selected;
                        scroll = 0;
                    }) {
                @Override
                public void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
                    // Re-evaluated every frame, so the tab of the current section is drawn
                    // disabled and cannot be clicked again.
                    field_22763 = section != selected; super.method_48579(guiGraphics, mouseX, mouseY, delta);
                }
            });
        }
        action(8, 10, 201, 90, "gui.veconomie.market.back");
        action(5, 108, 201, 192, "gui.veconomie.job.progress.set_title");
    }

    private List<class_5481> content() {
        // Lines are re-wrapped on every call, so the result always follows the latest synced lore.
        List<class_5481> result = new ArrayList<>();
        for (class_2561 line : field_2797.method_7611(section).method_7677()
                .method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400()) {
            result.addAll(field_22793.method_1728(plain(line), 264));
        }
        return result;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // The wheel scrolls only while the pointer is over the lore panel; elsewhere the event
        // goes to the parent.
        if (mouseX >= field_2776 + 10 && mouseX < field_2776 + 300 && mouseY >= field_2800 + 115 && mouseY < field_2800 + 195) {
            // Wheel up (positive vertical) moves 3 rows toward the top; with 12 rows the largest
            // scroll is 5.
            scroll = Math.max(0, Math.min(Math.max(0, content().size() - 7), scroll - (int) Math.signum(vertical) * 3));
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public boolean method_25404(int key, int scanCode, int modifiers) {
        // 266 and 267 are the GLFW Page Up and Page Down keys, which move a full page of 7 rows.
        if (key != 266 && key != 267) {
            return super.method_25404(key, scanCode, modifiers);
        }
        scroll = Math.max(0, Math.min(Math.max(0, content().size() - 7), scroll + (key == 267 ? 7 : -7)));
        return true;
    }

    @Override
    protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
        super.method_2388(guiGraphics, mouseX, mouseY);
        class_1799 job = field_2797.method_7611(0).method_7677();
        ThemedPanelRenderer.panel(guiGraphics, 10, 46, 290, 39, -2588);
        ThemedPanelRenderer.drawIcon(guiGraphics, ThemeIcons.JOB_SLOT_FRAME, 25, 58, 32);
        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416(21.0F, 54.0F, 0.0F);
        // The push, translate, scale and pop sequence draws the job item at 1.5 times its size
        // without affecting later draws.
        guiGraphics.method_51448().method_22905(1.5F, 1.5F, 1.0F);
        guiGraphics.method_51427(job, 0, 0);
        guiGraphics.method_51448().method_22909();
        lines(guiGraphics, job.method_7964(), 58, 51, 222, 1, -11981518);
        guiGraphics.method_51439(field_22793, class_2561.method_43469("gui.veconomie.theme.level", field_2797.getLevel()), 58, 63,
                -8955558, false);
        // The fill fraction is level / 10, so level 5 draws half a bar.
        ThemedPanelRenderer.drawProgressBar(guiGraphics, 58, 76, 220, 4, field_2797.getLevel() / 10.0F,
                -7591620);
        // A glint on slot 5's stack is shown as the title marker.
        if (field_2797.method_7611(5).method_7677().method_7958()) {
            ThemedPanelRenderer.drawIcon(guiGraphics, ThemeIcons.ICON_JOB_TITLE_MARKER, 280, 48, 16);
        }

        ThemedPanelRenderer.panel(guiGraphics, 10, 115, 290, 81, -2588);
        List<class_5481> rows = content();
        // Clamped again here because the lore can shrink after a sync between scroll events.
        scroll = Math.min(scroll, Math.max(0, rows.size() - 7));
        for (int i = 0; i < 7 && i + scroll < rows.size(); i++) {
            guiGraphics.method_51430(field_22793, rows.get(i + scroll), 18, 121 + i * 10, -11981518, false);
        }
        if (rows.size() > 7) {
            guiGraphics.method_25294(290, 121, 292, 190, 0xFFE8D6BB);
            // The 69-pixel track holds a thumb of 7/rows of its length (483 = 69 * 7), at least 8
            // pixels. With 21 rows the thumb is 23 pixels, and at the largest scroll, 14, it
            // starts at 121 + 46 = 167 and ends at the track bottom, 190.
            int thumb = Math.max(8, 483 / rows.size());
            int sy = 121 + (69 - thumb) * scroll / (rows.size() - 7);
            guiGraphics.method_25294(290, sy, 292, sy + thumb, -7591620);
        }
    }
}
