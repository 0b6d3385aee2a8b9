// Stand-in for Minecraft's AbstractServerCommandSource (Yarn: server.command.AbstractServerCommandSource): a source with a permission level.
package net.minecraft;

public interface class_8839 extends class_2172 {
    @Override boolean method_9259(int level);
}
