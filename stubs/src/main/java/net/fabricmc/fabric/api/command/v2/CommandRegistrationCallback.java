// Stand-in for Fabric API's CommandRegistrationCallback (command API v2): the mod registers its commands into the dispatcher.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2168;

/** Host: fire once when the server starts, before SERVER_STARTING:
 *  EVENT.invoker().register(server.getCommandDispatcher(), null, Environment.INTEGRATED). The mod ignores the last two. */
@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(CommandRegistrationCallback.class,
            listeners -> (dispatcher, registryAccess, environment) -> {
                for (CommandRegistrationCallback l : listeners) l.register(dispatcher, registryAccess, environment);
            });

    /** registryAccess stands in for CommandRegistryAccess, which the mod never reads. */
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Environment environment);

    /** Stand-in for CommandManager.RegistrationEnvironment (the mod never names it). */
    enum Environment { INTEGRATED }
}
