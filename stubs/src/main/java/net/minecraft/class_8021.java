// Stand-in for Minecraft's Widget (Yarn: client.gui.widget.Widget): a positioned rectangle of a screen.
package net.minecraft;

public interface class_8021 {
    int method_46426();
    int method_46427();
    int method_25368();
    int method_25364();
}
