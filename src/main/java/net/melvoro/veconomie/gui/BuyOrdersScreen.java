/*
 * Client screen for placing a buy order. The place button opens an item picker, and once an item
 * id has come back, the screen adds quantity and total-price fields plus a confirm button that
 * sends the order to the server. Typed text survives rebuilds because each new field copies the
 * text of the widget it replaces.
 */
package net.melvoro.veconomie.gui;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.melvoro.veconomie.network.PlaceBuyOrderFromGuiPacket;
import net.melvoro.veconomie.network.RequestMenuSyncPacket;

public class BuyOrdersScreen extends ThemedHandledScreen<BuyOrdersMenu> {
    /**
     * Set by the picker's callback and null until an item is chosen, which keeps the input fields
     * hidden.
     */
    private String itemId;
    private class_342 quantity, price;

    public BuyOrdersScreen(BuyOrdersMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title, menu::chromeIconFor);
    }

    // A new order: choose its item in the picker, then its quantity and total price.
    @Override
    protected void method_25426() {
        super.method_25426();
        method_37063(new MerchantButton(field_2776 + 188, field_2800 + 52, 110, 18, class_2561.method_43471("gui.veconomie.buy_orders.place"),
                b -> field_22787.method_1507(new ItemPickerScreen(this, id -> itemId = id))));
        // init runs again whenever the screen is shown again or resized, so this check decides on
        // each rebuild whether the order inputs exist yet.
        if (itemId == null) return;
        quantity = field(88, "gui.veconomie.buy_orders.quantity", quantity);
        price = field(110, "gui.veconomie.buy_orders.total_price", price);
        method_37063(new MerchantButton(field_2776 + 188, field_2800 + 132, 110, 18, class_2561.method_43471("gui.veconomie.buy_orders.confirm"), b -> {
            int q = number(quantity), p = number(price);
            // Empty or all-zero fields parse to 0, and the click then does nothing.
            if (q < 1 || p < 1) return;
            ClientPlayNetworking.send(new PlaceBuyOrderFromGuiPacket(itemId, q, p));
            // A menu sync request follows the order so the open menu can refresh. The button is
            // then disabled so the same order cannot be sent twice; a rebuild creates an enabled
            // one again.
            ClientPlayNetworking.send(new RequestMenuSyncPacket(field_2797.field_7763));
            b.field_22763 = false;
        }));
    }

    @Override
    protected void method_2388(class_332 c, int mx, int my) {
        super.method_2388(c, mx, my);
        if (itemId != null) c.method_51433(field_22793, field_22793.method_27523(itemId, 110), 188, 76, -11981518, false);
    }

    private class_342 field(int y, String key, class_342 old) {
        class_342 f = method_37063(new class_342(field_22793, field_2776 + 188, field_2800 + y, 110, 18, class_2561.method_43471(key)));
        // Nine digits always fit an int (at most 999,999,999), and the predicate allows only
        // digits, so parsing can fail only on empty text.
        f.method_1880(9);
        f.method_1890(s -> s.matches("[0-9]*"));
        f.method_47404(class_2561.method_43471(key));
        f.method_1852(old == null ? "" : old.method_1882());
        return f;
    }

    private static int number(class_342 f) {
        // Empty text throws and is read as 0, which the confirm handler treats as no input.
        try { return Integer.parseInt(f.method_1882()); } catch (NumberFormatException e) { return 0; }
    }
}
