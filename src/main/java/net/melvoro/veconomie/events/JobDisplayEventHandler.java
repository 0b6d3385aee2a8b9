package net.melvoro.veconomie.events;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.melvoro.veconomie.job.JobDisplayHelper;

/**
 * Updates the job display of a player when they join.
 */
public class JobDisplayEventHandler {

    /**
     * This runs on every join, so the display is rebuilt after each reconnect as well.
     */
    public void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                JobDisplayHelper.updateDisplay(handler.method_32311()));
    }
}
