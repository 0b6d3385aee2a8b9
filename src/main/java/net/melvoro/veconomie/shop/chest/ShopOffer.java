/*
 * A trade offer made of a template item, an amount per trade, a price and a direction flag, with a
 * tag round-trip and a validity check.
 */
package net.melvoro.veconomie.shop.chest;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

public record ShopOffer(class_1799 template, int quantity, int price, boolean customerSells) {
    public ShopOffer {
        // The template is reduced to a count of 1, so quantity, not stack size, carries the
        // amount.
        template = template.method_46651(1);
    }

    public class_2487 toNbt(class_7225.class_7874 lookup) {
        class_2487 n = new class_2487();
        if (!template.method_7960()) n.method_10566("item", template.method_57358(lookup));
        n.method_10569("quantity", quantity);
        n.method_10569("price", price);
        n.method_10556("sell", customerSells);
        return n;
    }

    /**
     * A missing or unreadable item yields an empty template, and missing numbers read as 0, both
     * of which valid rejects.
     */
    public static ShopOffer fromNbt(class_2487 n, class_7225.class_7874 lookup) {
        return new ShopOffer(n.method_10545("item")
                ? class_1799.method_57360(lookup, n.method_10562("item")).orElse(class_1799.field_8037)
                : class_1799.field_8037, n.method_10550("quantity"), n.method_10550("price"), n.method_10577("sell"));
    }

    public boolean valid() {
        // Accepts quantity from 1 to 1728 inclusive and a price of at least 1.
        return !template.method_7960() && quantity > 0 && quantity <= 1728 && price > 0;
    }
}
