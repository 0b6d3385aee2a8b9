// Stand-in for Fabric API's HudRenderCallback: drawing on the in-game HUD each frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Client host: when it draws a frame of the HUD, fire EVENT.invoker().onHudRender(drawContext, tickCounter) after the game's own HUD. */
@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = EventFactory.createArrayBacked(HudRenderCallback.class,
            ls -> (drawContext, tickCounter) -> { for (HudRenderCallback l : ls) l.onHudRender(drawContext, tickCounter); });

    void onHudRender(class_332 drawContext, class_9779 tickCounter);
}
