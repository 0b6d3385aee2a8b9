/*
 * Builds a fixed-size themed container window whose menu slots are never drawn as slots and are
 * shown instead as clickable card and action buttons. Each button reads its slot's stack on every
 * frame to decide whether it is active and what to draw, and a press simulates a left click on
 * that slot through the normal container click path. Opening the screen sends a sync request for
 * the current handler, and subclasses lay out their cards and actions with the protected helpers.
 */
package net.melvoro.veconomie.gui;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_5481;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.melvoro.veconomie.network.RequestMenuSyncPacket;

public abstract class CardMenuScreen<T extends class_1703> extends class_465<T> {
    protected CardMenuScreen(T handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // The 310 by 240 window matches the size passed to drawWindow, and the 284 and 286 pixel
        // trims in the foreground keep text inside a 12 pixel margin.
        field_2792 = 310;
        field_2779 = 240;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Initialisation also runs again on every resize, so a sync request carrying the handler's
        // sync id goes out each time.
        ClientPlayNetworking.send(new RequestMenuSyncPacket(field_2797.field_7763));
    }

    protected void activate(int id) {
        // Empty slots are ignored; otherwise the slot is clicked with button 0 as a pickup action,
        // the same as a plain left click.
        if (!field_2797.method_7611(id).method_7677().method_7960()) {
            method_2383(field_2797.method_7611(id), id, 0, class_1713.field_7790);
        }
    }

    protected static class_2561 plain(class_2561 text) {
        // Only a section sign followed by one listed code character is removed: "§aGold §lBar"
        // becomes "Gold Bar".
        return class_2561.method_43470(text.getString().replaceAll("§[0-9A-FK-ORa-fk-or]", ""));
    }

    protected void lines(class_332 c, class_2561 text, int left, int top, int width, int maxLines, int color) {
        int n = 0;
        // Text is wrapped to the pixel width, and at most maxLines rows are drawn 10 pixels apart;
        // with maxLines 2 and top 40, rows land at 40 and 50 and a third is dropped.
        List<class_5481> wrapped = field_22793.method_1728(plain(text), width);
        for (class_5481 line : wrapped) {
            if (n >= maxLines) {
                break;
            }
            c.method_51430(field_22793, line, left, top + n++ * 10, color, false);
        }
    }

    protected void action(int slot, int left, int top, int width, String key) {
        // Offsets are relative to the window origin, so subclasses pass positions inside the 310
        // by 240 window.
        method_37063(new MerchantButton(field_2776 + left, field_2800 + top, width, 20, class_2561.method_43471(key), b -> activate(slot)) {
            @Override
            protected class_2960 icon() {
                // The icon is chosen by the key's suffix; any other key gets the back icon.
                if (key.endsWith("previous")) {
                    return ThemeIcons.ICON_PREV;
                }
                if (key.endsWith("next")) {
                    return ThemeIcons.ICON_NEXT;
                }
                if (key.endsWith("set_title")) {
                    return ThemeIcons.ICON_RANK_TITLE;
                }
                return ThemeIcons.ICON_BACK;
            }

            @Override
            public void method_48579(class_332 c, int mx, int my, float delta) {
                // Activity is recomputed each frame from the slot, so the button greys out as soon
                // as a sync empties that slot.
                field_22763 = !field_2797.method_7611(slot).method_7677().method_7960();
                super.method_48579(c, mx, my, delta);
            }
        });
    }

    protected void card(int id, int left, int top, int width, int height, class_2960 icon, class_2561 label, class_2561 description) {
        method_37063(new MerchantButton(field_2776 + left, field_2800 + top, width, height, label, b -> activate(id)) {
            @Override
            protected void method_48579(class_332 c, int mx, int my, float delta) {
                class_1799 stack = field_2797.method_7611(id).method_7677();
                // An empty slot leaves the card inactive and draws nothing, so unused cards are
                // invisible and cannot be clicked.
                field_22763 = !stack.method_7960();
                if (!field_22763) {
                    return;
                }
                // An empty label falls back to the stack's own name with formatting codes
                // stripped, and that heading also becomes the button message.
                class_2561 heading = label.getString().isEmpty() ? plain(stack.method_7964()) : label;
                method_25355(heading);
                int bx = method_46426();
                int by = method_46427();
                boolean selected = stack.method_7958();
                // Hover or keyboard focus switches the fill colour.
                ThemedPanelRenderer.panel(c, bx, by, method_25368(), method_25364(), method_49606() || method_25370() ? -595761 : -2588);
                // The thin left stripe and the top-right marker both follow the stack's
                // enchantment glint, which marks the selected card.
                c.method_25294(bx + 3, by + 3, bx + 5, by + method_25364() - 3, selected ? -3827113 : -7591620);
                if (icon != null) {
                    ThemedPanelRenderer.drawIcon(c, icon, bx + 18, by + 15, 32);
                } else {
                    ThemedPanelRenderer.drawIcon(c, ThemeIcons.JOB_SLOT_FRAME, bx + 18, by + 15, 32);
                    // Push and pop keep the translate and 1.5 scale confined to the item, which
                    // grows from 16 to 24 pixels inside the frame.
                    c.method_51448().method_22903();
                    c.method_51448().method_46416(bx + 14, by + 11, 0);
                    c.method_51448().method_22905(1.5F, 1.5F, 1);
                    c.method_51427(stack, 0, 0);
                    c.method_51448().method_22909();
                }
                lines(c, heading, bx + 48, by + 10, method_25368() - 55, 2, -11981518);
                if (selected) {
                    ThemedPanelRenderer.drawIcon(c, ThemeIcons.ICON_JOB_TITLE_MARKER, bx + method_25368() - 19, by + 2, 12);
                }
                if (description != null) {
                    lines(c, description, bx + 48, by + 31, method_25368() - 55, 1, -8955558);
                } else {
                    // A stack without the "veconomie_job_level" integer reads as 0, so no level
                    // row or bar is shown.
                    int level = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461().method_10550("veconomie_job_level");
                    if (level > 0) {
                        c.method_51439(field_22793, class_2561.method_43469("gui.veconomie.theme.level", level), bx + 10, by + 44, -8955558, false);
                        // The bar fill is level divided by 10, so level 4 fills 0.4 of the width.
                        ThemedPanelRenderer.drawProgressBar(c, bx + 10, by + 58, method_25368() - 20, 4, level / 10F, -7591620);
                    }
                }
            }
        });
    }

    // Slots are shown through the card buttons, so they are not drawn here.
    @Override
    protected void method_2385(class_332 c, class_1735 slot) {
    }

    @Override
    protected void method_2389(class_332 c, float delta, int mx, int my) {
        // The window is drawn at the absolute window origin, while the foreground below uses
        // window-relative coordinates.
        ThemedPanelRenderer.drawWindow(c, field_2776, field_2800, field_2792, field_2779);
    }

    @Override
    protected void method_2388(class_332 c, int mx, int my) {
        // Title and keyboard hint are trimmed to a pixel width rather than wrapped, so long text
        // is cut off on one line.
        ThemedPanelRenderer.drawTitle(c, field_22793, class_2561.method_43470(field_22793.method_27523(field_22785.getString(), 284)), 12, 26);
        c.method_51439(field_22793, class_2561.method_43470(field_22793.method_27523(class_2561.method_43471("gui.veconomie.cards.keyboard").getString(), 286)), 12, 227, -8955558, false);
    }
}
