// Stand-in for Minecraft's TradeOffer (Yarn: village.TradeOffer): what a villager asks (one or two stacks) for what it sells.
package net.minecraft;

public class class_1914 {
    private final class_1799 firstBuy, secondBuy, sell;
    /** Plumbing: times the offer was traded. */
    public int uses;

    /** Plumbing: an offer of sell for firstBuy (+ secondBuy, EMPTY for none). */
    public class_1914(class_1799 firstBuy, class_1799 secondBuy, class_1799 sell) { this.firstBuy = firstBuy; this.secondBuy = secondBuy; this.sell = sell; }

    public class_1799 method_19272() { return firstBuy.method_7972(); }
    public class_1799 method_8247() { return secondBuy.method_7972(); }

    /** Plumbing: a copy of the sold stack. */
    public class_1799 getSellItem() { return sell.method_7972(); }

    /** Plumbing: takes the price out of the two payment stacks; false (nothing taken) when they do not cover it. */
    public boolean depleteBuyItems(class_1799 first, class_1799 second) {
        if (!covers(first, firstBuy) || !covers(second, secondBuy)) return false;
        first.method_7934(firstBuy.method_7947());
        second.method_7934(secondBuy.method_7947());
        return true;
    }

    private static boolean covers(class_1799 paid, class_1799 price) {
        return price.method_7960() || paid.method_7909() == price.method_7909() && paid.method_7947() >= price.method_7947();
    }
}
