/*
 * Defines four Fabric events: entity death, animal breeding, explosion detonation and merchant
 * trades. Each event is array-backed, and its invoker calls every registered listener in turn with
 * the same arguments. Code elsewhere fires them; BountyEventHandler listens to deaths and
 * ShopEventHandler listens to explosions.
 */
package net.melvoro.veconomie.events;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

/**
 * Custom gameplay events for Veconomie.
 */
public final class VEconomieEvents {
    /**
     * The private constructor means the class is never instantiated; it only holds the static
     * event fields.
     */
    private VEconomieEvents() {}

    /** Fired when a living entity dies, with the damage source that killed it. */
    public static final Event<LivingEntityDeath> LIVING_ENTITY_DEATH = EventFactory.createArrayBacked(
            LivingEntityDeath.class,
            callbacks -> (entity, source) -> {
                // A listener that throws stops the loop, so listeners after it are not called for
                // that death.
                for (LivingEntityDeath callback : callbacks) {
                    callback.onDeath(entity, source);
                }
            }
    );

    /** Fired when two animals are bred (parent and other). */
    public static final Event<AnimalBred> ANIMAL_BRED = EventFactory.createArrayBacked(
            AnimalBred.class,
            callbacks -> (parent, other) -> {
                for (AnimalBred callback : callbacks) {
                    callback.onBred(parent, other);
                }
            }
    );

    /** Explosion about to affect blocks. Listeners may remove positions from the list to protect them. */
    public static final Event<ExplosionDetonate> EXPLOSION_DETONATE = EventFactory.createArrayBacked(
            ExplosionDetonate.class,
            callbacks -> (world, explosion, affectedBlocks) -> {
                // Every listener receives the same list object, so positions removed by one
                // listener are already gone for the ones after it.
                for (ExplosionDetonate callback : callbacks) {
                    callback.onDetonate(world, explosion, affectedBlocks);
                }
            }
    );

    /** Fired when a player trades with a merchant. */
    public static final Event<VillagerTrade> VILLAGER_TRADE = EventFactory.createArrayBacked(
            VillagerTrade.class,
            callbacks -> (player, merchant, tradeOffer, received) -> {
                for (VillagerTrade callback : callbacks) {
                    callback.onTrade(player, merchant, tradeOffer, received);
                }
            }
    );

    /**
     * Listener type for ANIMAL_BRED: it receives both parents, in the order the event was fired.
     */
    @FunctionalInterface
    public interface AnimalBred {
        void onBred(net.minecraft.class_1429 parent, net.minecraft.class_1429 other);
    }

    @FunctionalInterface
    public interface ExplosionDetonate {
        void onDetonate(net.minecraft.class_1937 world, net.minecraft.class_1927 explosion, List<net.minecraft.class_2338> affectedBlocks);
    }

    @FunctionalInterface
    public interface VillagerTrade {
        /**
         * Listener type for VILLAGER_TRADE: it receives the player, the merchant, the trade offer
         * and the received class_1799.
         */
        void onTrade(net.minecraft.class_1657 player, net.minecraft.class_1915 merchant, net.minecraft.class_1914 tradeOffer, net.minecraft.class_1799 received);
    }

    @FunctionalInterface
    public interface LivingEntityDeath {
        void onDeath(class_1309 entity, class_1282 source);
    }
}
