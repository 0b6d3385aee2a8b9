// Stand-in for Minecraft's TradeOutputSlot (Yarn: screen.slot.TradeOutputSlot): the result slot of a villager's trade menu.
package net.minecraft;

public class class_1727 extends class_1735 {
    private final class_1915 field_7858;
    private final class_1914 offer;

    /** Plumbing: the result slot (index 2) of a trade of offer with merchant; slots 0 and 1 hold what the player pays, here the offer's price. */
    public class_1727(class_1657 player, class_1915 merchant, class_1914 offer) {
        super(new class_1277(3), 2, 220, 37);
        this.field_7858 = merchant;
        this.offer = offer;
        field_7871.method_5447(0, offer.method_19272());
        field_7871.method_5447(1, offer.method_8247());
        field_7871.method_5447(2, offer.getSellItem());
    }

    /** Taking the result pays the price out of the payment slots and makes the merchant trade. */
    @Override
    public void method_7667(class_1657 player, class_1799 stack) {
        class_1914 tradeOffer = offer;
        class_1799 buyStack1 = field_7871.method_5438(0);
        class_1799 buyStack2 = field_7871.method_5438(1);
        if (tradeOffer.depleteBuyItems(buyStack1, buyStack2)) {
            this.field_7858.method_8262(tradeOffer);
        }
        method_7668();
    }
}
