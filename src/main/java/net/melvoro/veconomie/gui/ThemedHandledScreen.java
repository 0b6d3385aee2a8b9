/*
 * Draws a slot menu inside the themed window. Slots with on-screen coordinates get framed cells.
 * Slots with a negative x or y become MerchantButtons along the bottom, one per slot in slot
 * order. Each button's icon comes from the subclass's chromeIcons function. Its label is the slot
 * stack's name with § codes stripped, and it is re-read while drawing so it follows synced
 * contents. method_25426 rebuilds the parallel lists navigation and navSlots, whose indexes match,
 * and then sends a RequestMenuSyncPacket carrying the menu's field_7763.
 */
package net.melvoro.veconomie.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.melvoro.veconomie.network.RequestMenuSyncPacket;

/**
 * Themed screen of a slot menu: the on-screen slots in a window, and the menu's off-screen
 * navigation slots (x = -1000) as a bottom row of buttons, one cell per slot, shown while the slot holds something
 * (they stay active so that a press right after a sync works; pressing an empty one does nothing).
 */
public abstract class ThemedHandledScreen<T extends class_1703> extends class_465<T> {
    private final Function<class_1735, class_2960> chromeIcons;
    private final List<MerchantButton> navigation = new ArrayList<>();
    private final List<class_1735> navSlots = new ArrayList<>();

    protected ThemedHandledScreen(T handler, class_1661 inventory, class_2561 title, Function<class_1735, class_2960> chromeIcons) {
        super(handler, inventory, title);
        this.chromeIcons = chromeIcons;
        // The 310 by 240 size is what drawWindow receives as w and h.
        field_2792 = 310;
        field_2779 = 240;
    }

    private static boolean offScreen(class_1735 slot) {
        // Either negative coordinate is enough, so all -1000, -1000 slots of TaxInfoMenu and
        // VEconomyHubMenu count as navigation.
        return slot.field_7873 < 0 || slot.field_7872 < 0;
    }

    private static class_2561 label(class_1735 slot) {
        // Strips § followed by a digit, a–f, k–o or r in either case, so "§6Back" becomes "Back".
        return class_2561.method_43470(slot.method_7677().method_7964().getString().replaceAll("§[0-9A-FK-ORa-fk-or]", ""));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Cleared so that repeated calls add no duplicates and index i of navSlots still matches
        // index i of navigation, which method_25394 relies on.
        navigation.clear();
        navSlots.clear();
        int cell = 0;
        for (class_1735 slot : field_2797.field_7761) {
            if (!offScreen(slot)) {
                continue;
            }
            navSlots.add(slot);
            // Buttons are 30x20 at y offset 204 and x offset 12 + 32·n; for example, the third
            // off-screen slot gets 12 + 2·32 = 76.
            navigation.add(method_37063(new MerchantButton(field_2776 + 12 + cell++ * 32, field_2800 + 204, 30, 20, label(slot), b -> {
                // The press is forwarded through method_2383 with button 0 and field_7790 only
                // while the slot holds a stack.
                if (slot.method_7681()) {
                    method_2383(slot, slot.field_7874, 0, class_1713.field_7790);
                }
            }) {
                @Override
                protected class_2960 icon() {
                    // The function receives the slot, not its stack, so an icon can be chosen
                    // before contents arrive; VEconomyHubMenu.chromeIconFor gives null for slots
                    // outside its container.
                    return chromeIcons.apply(slot);
                }

                @Override
                public class_2561 method_25369() {
                    return slot.method_7681() ? label(slot) : super.method_25369();
                }

                @Override
                protected void method_48579(class_332 c, int mx, int my, float delta) {
                    // Draws nothing for an empty slot. Before drawing, it resets the message from
                    // the current stack name, because the stack can change after the button was
                    // created.
                    if (slot.method_7681()) {
                        method_25355(label(slot));
                        super.method_48579(c, mx, my, delta);
                    }
                }
            }));
        }
        ClientPlayNetworking.send(new RequestMenuSyncPacket(field_2797.field_7763));
    }

    @Override
    protected void method_2389(class_332 c, float delta, int mx, int my) {
        ThemedPanelRenderer.drawWindow(c, field_2776, field_2800, field_2792, field_2779);
        for (class_1735 slot : field_2797.field_7761) {
            if (!offScreen(slot)) {
                ThemedPanelRenderer.slot(c, field_2776 + slot.field_7873, field_2800 + slot.field_7872,
                        method_2378(slot.field_7873, slot.field_7872, 16, 16, mx, my), false);
            }
        }
    }

    @Override
    protected void method_2388(class_332 c, int mx, int my) {
        // Drawn at 12, 26, inside the header band that drawWindow paints from y + 16 to y + 40.
        ThemedPanelRenderer.drawTitle(c, field_22793, class_2561.method_43470(field_22793.method_27523(field_22785.getString(), 284)), 12, 26);
    }

    @Override
    public void method_25394(class_332 c, int mx, int my, float delta) {
        super.method_25394(c, mx, my, delta);
        method_2380(c, mx, my);
        for (int i = 0; i < navigation.size(); i++) {
            MerchantButton button = navigation.get(i);
            // A tooltip appears only over buttons whose slot holds a stack, found through the
            // shared index i.
            if (navSlots.get(i).method_7681() && button.method_49606()) {
                c.method_51438(field_22793, button.method_25369(), mx, my);
            }
        }
    }
}
