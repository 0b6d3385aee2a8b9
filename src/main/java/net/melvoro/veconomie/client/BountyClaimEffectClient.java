/*
 * Plays the client-side bounty claim feedback for a BountyClaimEffectPacket: it passes a fixed
 * item stack to mc.field_1773.method_3189, scatters golden dust plus a second particle type around
 * the player, and queues the packet's display text on BountyClaimOverlay for 3500 ms. Only
 * displayText is read from the packet, and the overlay draws it later from the HUD callback.
 */
package net.melvoro.veconomie.client;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.melvoro.veconomie.network.BountyClaimEffectPacket;

import org.joml.Vector3f;

/**
 * Client-side bounty claim effect: floating item display, golden particle burst and overlay text.
 * Uses the same overlay system as the job level-up effect.
 */
public final class BountyClaimEffectClient {
    private static final int PARTICLE_COUNT    = 24;
    private static final double PARTICLE_RADIUS = 0.8;
    private static final float DUST_SCALE       = 1.0f;
    private static final Vector3f BOUNTY_COLOR  = new Vector3f(1.0f, 0.85f, 0.2f); // golden

    private BountyClaimEffectClient() {}

    public static void play(BountyClaimEffectPacket packet) {
        class_310 mc = class_310.method_1551();
        // Both fields are dereferenced below, so the whole effect is skipped when either is null.
        if (mc.field_1773 == null || mc.field_1724 == null) return;

        // Floating item display
        class_1799 item = new class_1799(class_1802.field_8398);
        mc.field_1773.method_3189(item);

        class_1937 world = mc.field_1724.method_37908();
        // The particle centre is one block above the player's position.
        spawnParticles(world, mc.field_1724.method_23317(), mc.field_1724.method_23318() + 1.0, mc.field_1724.method_23321());

        BountyClaimOverlay.setPending(packet.displayText(), "§e", 3500);
    }

    private static void spawnParticles(class_1937 world, double x, double y, double z) {
        class_2390 options = new class_2390(BOUNTY_COLOR, DUST_SCALE);
        class_5819 rng = world.field_9229;
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // With random value r, the x and z offsets are (r - 0.5) * 1.6, so r = 0.75 gives 0.4;
            // the y offset is r * 0.8, so r = 0.5 gives 0.4.
            double ox = (rng.method_43058() - 0.5) * 2 * PARTICLE_RADIUS;
            double oy = rng.method_43058() * PARTICLE_RADIUS;
            double oz = (rng.method_43058() - 0.5) * 2 * PARTICLE_RADIUS;
            world.method_8406(options, x + ox, y + oy, z + oz, 0.0, 0.05, 0.0);
        }
        // A fixed eight extra particles of a second type, given twice the upward speed of the
        // dust.
        for (int i = 0; i < 8; i++) {
            double ox = (rng.method_43058() - 0.5) * 2 * PARTICLE_RADIUS;
            double oy = rng.method_43058() * PARTICLE_RADIUS;
            double oz = (rng.method_43058() - 0.5) * 2 * PARTICLE_RADIUS;
            world.method_8406(class_2398.field_11220, x + ox, y + oy, z + oz, 0.0, 0.1, 0.0);
        }
    }
}
