// Stand-in for Minecraft's ClientPlayNetworkHandler (Yarn: client.network.ClientPlayNetworkHandler): the client's play connection.
package net.minecraft;

import net.minecraft.server.Integrated;

public class class_634 extends class_8673 {
    /** The server handles the packet at once. CloseHandledScreenC2SPacket closes the server's menu of that sync id. */
    @Override
    public void method_52787(class_2596<?> packet) {
        class_3222 player = Integrated.clientPlayer();
        if (player == null) return;
        if (packet instanceof class_2815 close) {
            class_1703 menu = player.field_7512;
            if (menu != player.playerScreenHandler && menu.field_7763 == close.syncId()) player.method_7346();
        }
    }

    /** Plumbing: the game's slot click packet: the server's menu of that sync id takes the click, then syncs. */
    public void clickSlot(int syncId, int slotId, int button, class_1713 action) {
        class_3222 player = Integrated.clientPlayer();
        class_1703 menu = player == null ? null : player.field_7512;
        if (menu == null || menu == player.playerScreenHandler || menu.field_7763 != syncId) return;
        menu.method_7593(slotId, button, action, player);
        menu.method_7623();
    }
}
