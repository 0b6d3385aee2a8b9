// Stand-in for Minecraft's WorldView (Yarn: world.WorldView): a readable world.
package net.minecraft;

public interface class_4538 extends class_1922 {
    boolean method_22340(class_2338 pos);
    class_5455 method_30349();
    boolean method_8608();
}
