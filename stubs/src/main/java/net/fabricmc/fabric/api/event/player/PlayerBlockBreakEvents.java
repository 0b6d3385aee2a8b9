// Stand-in for Fabric API's PlayerBlockBreakEvents: a player breaks a block (before / after).
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/** Host (`break`): read the state and block entity, call BEFORE.invoker().beforeBlockBreak(...); false (any listener
 *  said no; later listeners are not asked) cancels the break: the block stays. Otherwise remove the block, then call
 *  AFTER.invoker().afterBlockBreak(...) with the state and block entity it had. */
public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = EventFactory.createArrayBacked(Before.class,
            ls -> (world, player, pos, state, blockEntity) -> {
                for (Before l : ls) if (!l.beforeBlockBreak(world, player, pos, state, blockEntity)) return false;
                return true;
            });
    public static final Event<After> AFTER = EventFactory.createArrayBacked(After.class,
            ls -> (world, player, pos, state, blockEntity) -> {
                for (After l : ls) l.afterBlockBreak(world, player, pos, state, blockEntity);
            });

    @FunctionalInterface public interface Before {
        boolean beforeBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }
    @FunctionalInterface public interface After {
        void afterBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }
}
