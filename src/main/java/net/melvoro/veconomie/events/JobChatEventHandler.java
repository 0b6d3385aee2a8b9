/*
 * Handles server chat events, but its only step returns early when the event carries no player.
 */
package net.melvoro.veconomie.events;

import net.minecraftforge.event.ServerChatEvent;

public class JobChatEventHandler {

    public void onServerChat(ServerChatEvent event) {
        // kontrola null hráče
        if (event.getPlayer() == null) {
            return;
        }
    }
}
