// Stand-in for Fabric API's AttackBlockCallback: a player left-clicks a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;

/** Host (`attack`): call EVENT.invoker().interact(...); the first listener result that is not PASS is returned.
 *  On anything but PASS the host cancels the attack (no mining starts, nothing breaks). */
@FunctionalInterface
public interface AttackBlockCallback {
    Event<AttackBlockCallback> EVENT = EventFactory.createArrayBacked(AttackBlockCallback.class,
            ls -> (player, world, hand, pos, direction) -> {
                for (AttackBlockCallback l : ls) {
                    class_1269 result = l.interact(player, world, hand, pos, direction);
                    if (result != class_1269.field_5811) return result;
                }
                return class_1269.field_5811;
            });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_2338 pos, class_2350 direction);
}
