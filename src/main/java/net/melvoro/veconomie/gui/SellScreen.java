/*
 * Client screen for listing inventory stacks for sale. Clicking a slot selects it and preloads the
 * quantity and price fields, and Add stores one pick per inventory slot. Sell then sends every
 * pick at once in a SellFromInventoryPacket, together with copies of the stacks. After the send,
 * both buttons stay disabled until rejected re-enables them for this menu's sync id. The
 * background draws the slot grid with selected and picked slots marked, the current selection, up
 * to eight pick lines, and a status line showing the error, the sending notice or the hint.
 */
package net.melvoro.veconomie.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_465;
import net.melvoro.veconomie.market.MarketManager;
import net.melvoro.veconomie.network.SellFromInventoryPacket;
import net.melvoro.veconomie.utils.FormatUtils;

/** Lists stacks of the player's inventory on the market: click a slot, set its quantity and total price, Add, then Sell. */
public class SellScreen extends class_465<SellMenu> {
    /** Inventory slot -> {quantity, total price}, in the order they were added. */
    private final Map<Integer, int[]> picks = new LinkedHashMap<>();
    /**
     * The menu slot index of the selected stack, or -1 until a slot is clicked. In SellMenu this
     * index is also the inventory index.
     */
    private int selected = -1;
    /**
     * Set once the packet is sent; while it is set, add and sell stay disabled.
     */
    private boolean submitted;
    private String error = "";
    private class_342 quantity, price;
    private MerchantButton add, sell;

    public SellScreen(SellMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        // The window size in pixels, wide enough for the side panel that starts at x 180.
        field_2792 = 310;
        field_2779 = 240;
    }

    private class_342 field(int y, String key, String value) {
        class_342 f = new class_342(field_22793, field_2776 + 188, field_2800 + y, 106, 18, class_2561.method_43471(key));
        // At most nine digits, and digits only, so a parsed value always fits in an int
        // (999,999,999 at most); an empty field is allowed.
        f.method_1880(9);
        f.method_1890(s -> s.matches("[0-9]*"));
        f.method_1852(value);
        return method_37063(f);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The fields are rebuilt on every init, such as after a resize, and keep the text already
        // typed.
        quantity = field(60, "gui.veconomie.sell.quantity", quantity == null ? "" : quantity.method_1882());
        price = field(94, "gui.veconomie.sell.total_price", price == null ? "" : price.method_1882());
        add = method_37063(new MerchantButton(field_2776 + 188, field_2800 + 116, 50, 18, class_2561.method_43471("gui.veconomie.sell.add"), b -> add()));
        sell = method_37063(new MerchantButton(field_2776 + 244, field_2800 + 116, 50, 18, class_2561.method_43471("gui.veconomie.sell.sell"), b -> sell()));
        update();
    }

    /** Button states follow the events (not the frames), so a press right after a type or a click sees them. */
    private void update() {
        add.field_22763 = !submitted;
        sell.field_22763 = !submitted && !picks.isEmpty();
    }

    /**
     * An empty field parses to 0, which the checks in add treat as invalid.
     */
    private static int number(class_342 f) {
        try {
            return Integer.parseInt(f.method_1882());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private class_1799 stack(int slot) {
        // Reads the stack live through the menu slot, so it matches the inventory as the client
        // currently sees it.
        return field_2797.method_7611(slot).method_7677();
    }

    private void add() {
        // Rejects a missing selection, a quantity below 1 or above the stack's current count, and
        // a price below 1. With 16 items in the slot, 17 fails and 16 passes.
        if (selected < 0 || number(quantity) < 1 || number(quantity) > stack(selected).method_7947() || number(price) < 1) {
            error = class_2561.method_43471("gui.veconomie.sell.invalid").getString();
            return;
        }
        // Adding the same slot again replaces its pick but keeps the slot's original place in the
        // insertion order.
        picks.put(selected, new int[] {number(quantity), number(price)});
        error = "";
        update();
    }

    private void sell() {
        if (submitted || picks.isEmpty()) {
            return;
        }
        List<MarketManager.InventorySale> sales = new ArrayList<>();
        // Each sale carries a copy of the slot's current stack along with the slot index, quantity
        // and total price.
        picks.forEach((slot, pick) -> sales.add(new MarketManager.InventorySale(slot, pick[0], pick[1], stack(slot).method_7972())));
        // Flagged and disabled before sending, so a second press cannot send again.
        submitted = true;
        error = "";
        update();
        ClientPlayNetworking.send(new SellFromInventoryPacket(field_2797.field_7763, sales));
    }

    /** The server refused this screen's listing (SellResultPacket): show why and allow another try. */
    public void rejected(int syncId, String error) {
        // A refusal meant for another menu instance is ignored.
        if (syncId == field_2797.field_7763) {
            this.error = error;
            submitted = false;
            update();
        }
    }

    /** A click on an inventory slot selects its stack; it moves nothing. */
    @Override
    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 action) {
        // Empty slots cannot be selected.
        if (slot == null || !slot.method_7681()) {
            return;
        }
        selected = slot.field_7874;
        int[] pick = picks.get(selected);
        // A slot that is already picked gets its stored values back. Otherwise the quantity
        // defaults to the whole stack and the price is cleared.
        quantity.method_1852(Integer.toString(pick != null ? pick[0] : slot.method_7677().method_7947()));
        price.method_1852(pick != null ? Integer.toString(pick[1]) : "");
    }

    private void text(class_332 c, String s, int x, int y, int width, int color) {
        c.method_51433(field_22793, field_22793.method_27523(s, width), field_2776 + x, field_2800 + y, color, false);
    }

    @Override
    protected void method_2389(class_332 c, float delta, int mx, int my) {
        ThemedPanelRenderer.drawWindow(c, field_2776, field_2800, field_2792, field_2779);
        for (class_1735 slot : field_2797.field_7761) {
            // Each slot lights up when hovered, and is marked when it is selected or already
            // picked.
            ThemedPanelRenderer.slot(c, field_2776 + slot.field_7873, field_2800 + slot.field_7872,
                    method_2378(slot.field_7873, slot.field_7872, 16, 16, mx, my), slot.field_7874 == selected || picks.containsKey(slot.field_7874));
        }
        text(c, selected < 0 || stack(selected).method_7960() ? class_2561.method_43471("gui.veconomie.sell.select").getString()
                : stack(selected).method_7964().getString() + " x" + stack(selected).method_7947(), 8, 52, 168, -11981518);
        ThemedPanelRenderer.panel(c, field_2776 + 180, field_2800 + 44, 122, 178, -2588);
        text(c, class_2561.method_43471("gui.veconomie.sell.quantity").getString(), 188, 50, 106, -11981518);
        text(c, class_2561.method_43471("gui.veconomie.sell.total_price").getString(), 188, 84, 106, -11981518);
        int line = 0;
        for (Map.Entry<Integer, int[]> pick : picks.entrySet()) {
            // Up to eight picks are listed one per line. With nine or more, seven show and the
            // eighth line reads "+N"; 10 picks show seven lines and "+3".
            if (line == 7 && picks.size() > 8) {
                text(c, "+" + (picks.size() - 7), 188, 142 + line * 10, 106, -8955558);
                break;
            }
            String name = stack(pick.getKey()).method_7964().getString();
            text(c, pick.getValue()[0] + " " + name + ": " + FormatUtils.formatPrice(pick.getValue()[1]), 188, 142 + line++ * 10, 106, -8955558);
        }
        // An error takes the place of the status text. Otherwise the line shows the sending notice
        // or the hint, depending on whether the listing was submitted.
        text(c, error.isEmpty() ? class_2561.method_43471(submitted ? "gui.veconomie.sell.sending" : "gui.veconomie.sell.hint").getString() : error,
                12, 227, 286, error.isEmpty() ? -8955558 : -7591620);
    }

    @Override
    protected void method_2388(class_332 c, int mx, int my) {
        ThemedPanelRenderer.drawTitle(c, field_22793, field_22785, 12, 26);
    }

    @Override
    public void method_25394(class_332 c, int mx, int my, float delta) {
        super.method_25394(c, mx, my, delta);
        // Tooltips are drawn last so they sit on top of everything else.
        method_2380(c, mx, my);
    }
}
