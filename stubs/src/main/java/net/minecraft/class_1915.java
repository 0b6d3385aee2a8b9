// Stand-in for Minecraft's Merchant (Yarn: village.Merchant): something that trades offers and earns experience.
package net.minecraft;

public interface class_1915 {
    int method_19269();
    void method_19271(int experience);
    void method_8262(class_1914 offer);
}
