// Stand-in for Minecraft's MerchantEntity (Yarn: entity.passive.MerchantEntity): a villager that trades.
package net.minecraft;

public class class_3988 extends class_1309 implements class_1915 {
    private int experience;

    public class_3988(class_1299<? extends class_3988> type, class_1937 world) { super(type, world); }

    @Override public int method_19269() { return experience; }
    @Override public void method_19271(int experience) { this.experience = experience; }

    /** The offer is used once. */
    @Override public void method_8262(class_1914 offer) { offer.uses++; }
}
