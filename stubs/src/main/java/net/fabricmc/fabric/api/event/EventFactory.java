// Stand-in for Fabric API's EventFactory: creates array-backed events.
package net.fabricmc.fabric.api.event;

import java.util.function.Function;

public final class EventFactory {
    /** invokerFactory turns the listeners (in registration order) into the one callback invoker() returns. */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new Event<>(type, invokerFactory);
    }
}
