/*
 * Plays the client-side job level-up feedback for a JobLevelUpEffectPacket. It picks a display
 * item from the job and the clamped level and passes it to mc.field_1773.method_3189. It then
 * spawns particles in the job's colour, with their number and size growing with the level, and
 * queues the ranked job name on JobLevelUpOverlay for 3500 ms. Miner, farmer, adventurer and
 * merchant each have a level-indexed item table, other jobs show their icon, and some levels add
 * an enchantment to the item.
 */
package net.melvoro.veconomie.client;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_5455;
import net.minecraft.class_5819;
import net.minecraft.class_7924;
import net.melvoro.veconomie.job.JobDisplayHelper;
import net.melvoro.veconomie.job.JobType;
import net.melvoro.veconomie.network.JobLevelUpEffectPacket;

import org.joml.Vector3f;

/**
 * Client-side job level-up effect: floating item display, particle burst in the job color, and ranked name overlay.
 */
public final class JobLevelUpEffectClient {
    private static final int PARTICLE_COUNT = 24;
    private static final double PARTICLE_RADIUS = 0.8;
    private static final float DUST_SCALE = 1.0f;

    private JobLevelUpEffectClient() {}

    public static void play(JobLevelUpEffectPacket packet) {
        class_310 mc = class_310.method_1551();
        // Both fields are used below, so the effect is skipped when either is null.
        if (mc.field_1773 == null || mc.field_1724 == null) return;

        JobType job = JobType.fromId(packet.jobId());
        // An id that JobType.fromId does not recognise ends the effect with no item, particles or
        // text.
        if (job == null) return;

        class_5455 registryManager = mc.field_1724.method_37908().method_30349();
        class_1799 item = itemForJobAndLevel(packet.jobId(), packet.level(), registryManager);
        // Only a stack for which method_7960 is false is displayed; the particles and text follow
        // either way.
        if (!item.method_7960()) {
            mc.field_1773.method_3189(item);
        }

        class_1937 world = mc.field_1724.method_37908();
        // The job colour tints the dust particles here, and its colour code styles the overlay
        // text below.
        Vector3f color = JobDisplayHelper.getJobColorRgb(job);
        spawnParticles(world, mc.field_1724.method_23317(), mc.field_1724.method_23318() + 1.0, mc.field_1724.method_23321(), color, packet.level());

        String text = JobDisplayHelper.getRankedName(job, packet.level());
        String colorCode = JobDisplayHelper.getJobColorCode(job);
        JobLevelUpOverlay.setPending(text, colorCode, 3500);
    }

    private static class_1799 itemForJobAndLevel(String jobId, int level, class_5455 registryManager) {
        // The id is resolved again here, and class_1799.field_8037 is returned for an unknown one.
        JobType type = JobType.fromId(jobId);
        if (type == null) return class_1799.field_8037;
        // Clamped to 1..10 before the tables, so 0 becomes 1 and 15 becomes 10; each switch's
        // default therefore covers only the top levels.
        int l = Math.max(1, Math.min(10, level));
        // Miner: pickaxe by level
        if (type == JobType.MINER) return minerPickaxeForLevel(l, registryManager);
        // Farmer: hoe by level
        if (type == JobType.FARMER) return farmerHoeForLevel(l, registryManager);
        // Adventurer: armor (boots) by level
        if (type == JobType.ADVENTURER) return adventurerBootsForLevel(l, registryManager);
        // Merchant: item by level
        if (type == JobType.MERCHANT) return merchantItemForLevel(l, registryManager);
        // Jobs without a table show a stack built from their icon.
        return new class_1799(type.getIcon());
    }

    private static class_1799 merchantItemForLevel(int level, class_5455 registryManager) {
        // Levels pair onto items: 1-2, 3-4 and 6-7 share an item, and 8 and above share the
        // default item.
        class_1799 base = switch (level) {
            case 1, 2 -> new class_1799(class_1802.field_27022);
            case 3, 4 -> new class_1799(class_1802.field_8620);
            case 5 -> new class_1799(class_1802.field_8695);
            case 6 -> new class_1799(class_1802.field_8687);
            case 7 -> new class_1799(class_1802.field_8687);
            case 8 -> new class_1799(class_1802.field_8733);
            default -> new class_1799(class_1802.field_8733);
        };
        // Glint is added at 7 and at 9-10 but not at 8, so 6 and 7 show the same item and differ
        // only by glint; level 9 takes the default item and then the glint.
        if (level == 7) applyGlowEnchant(base, registryManager);
        if (level == 9 || level == 10) applyGlowEnchant(base, registryManager);
        return base;
    }

    private static class_1799 minerPickaxeForLevel(int level, class_5455 registryManager) {
        // Levels 3-4, 6-7 and 8-10 share items; glint follows the same 7, 9 and 10 pattern as the
        // merchant.
        class_1799 base = switch (level) {
            case 1 -> new class_1799(class_1802.field_8647);
            case 2 -> new class_1799(class_1802.field_8387);
            case 3 -> new class_1799(class_1802.field_8403);
            case 4 -> new class_1799(class_1802.field_8403);
            case 5 -> new class_1799(class_1802.field_8335);
            case 6 -> new class_1799(class_1802.field_8377);
            case 7 -> new class_1799(class_1802.field_8377);
            case 8 -> new class_1799(class_1802.field_22024);
            default -> new class_1799(class_1802.field_22024);
        };
        if (level == 7) applyGlowEnchant(base, registryManager);
        if (level == 9 || level == 10) applyGlowEnchant(base, registryManager);
        return base;
    }

    private static class_1799 farmerHoeForLevel(int level, class_5455 registryManager) {
        // Same layout as the miner: 3-4, 6-7 and 8-10 share items, with glint at 7, 9 and 10.
        class_1799 base = switch (level) {
            case 1 -> new class_1799(class_1802.field_8167);
            case 2 -> new class_1799(class_1802.field_8431);
            case 3 -> new class_1799(class_1802.field_8609);
            case 4 -> new class_1799(class_1802.field_8609);
            case 5 -> new class_1799(class_1802.field_8303);
            case 6 -> new class_1799(class_1802.field_8527);
            case 7 -> new class_1799(class_1802.field_8527);
            case 8 -> new class_1799(class_1802.field_22026);
            default -> new class_1799(class_1802.field_22026);
        };
        if (level == 7) applyGlowEnchant(base, registryManager);
        if (level == 9 || level == 10) applyGlowEnchant(base, registryManager);
        return base;
    }

    private static class_1799 adventurerBootsForLevel(int level, class_5455 registryManager) {
        // The boots table sits one level lower: 5-6 share an item and 7 onward use the default
        // item.
        class_1799 base = switch (level) {
            case 1 -> new class_1799(class_1802.field_8370);
            case 2 -> new class_1799(class_1802.field_8313);
            case 3 -> new class_1799(class_1802.field_8660);
            case 4 -> new class_1799(class_1802.field_8753);
            case 5 -> new class_1799(class_1802.field_8285);
            case 6 -> new class_1799(class_1802.field_8285);
            case 7 -> new class_1799(class_1802.field_22030);
            default -> new class_1799(class_1802.field_22030);
        };
        // Glint at 6 and at 8-10, so 5 and 6 differ only by glint, and 7 is the plain form of the
        // top item.
        if (level == 6) applyGlowEnchant(base, registryManager);
        if (level == 8 || level == 9 || level == 10) applyGlowEnchant(base, registryManager);
        return base;
    }

    // Adds an enchantment so the displayed item shows the enchantment glint
    private static void applyGlowEnchant(class_1799 stack, class_5455 registryManager) {
        // Looks up the class_7924.field_41265 registry and its class_1893.field_9119 entry, and
        // adds it at level 1 to the stack in place; if either lookup is empty the stack is left
        // unchanged without error.
        registryManager.method_33310(class_7924.field_41265)
                .flatMap(reg -> reg.method_40264(class_1893.field_9119))
                .ifPresent(entry -> stack.method_7978(entry, 1));
    }

    private static void spawnParticles(class_1937 world, double x, double y, double z, Vector3f color, int level) {
        // Counts rise in steps from the unclamped packet level: 24 below 4, 30 from 4, 40 from 7
        // and 60 from 10, so level 8 gives 40.
        int particleCount = PARTICLE_COUNT;
        if (level >= 10) particleCount = 60;
        else if (level >= 7) particleCount = 40;
        else if (level >= 4) particleCount = 30;

        // Dust is drawn 1.6 times larger from level 10 up.
        class_2390 options = new class_2390(color, level >= 10 ? DUST_SCALE * 1.6f : DUST_SCALE);
        class_5819 rng = world.field_9229;
        for (int i = 0; i < particleCount; i++) {
            double ox = (rng.method_43058() - 0.5) * 2 * PARTICLE_RADIUS;
            double oy = rng.method_43058() * PARTICLE_RADIUS;
            double oz = (rng.method_43058() - 0.5) * 2 * PARTICLE_RADIUS;
            world.method_8406(options, x + ox, y + oy, z + oz, 0.0, 0.05, 0.0);
        }
        // Burst vers le haut plus fort au rang 10
        int burstCount = level >= 10 ? 16 : 8;
        for (int i = 0; i < burstCount; i++) {
            double ox = (rng.method_43058() - 0.5) * 2 * PARTICLE_RADIUS;
            double oy = rng.method_43058() * PARTICLE_RADIUS;
            double oz = (rng.method_43058() - 0.5) * 2 * PARTICLE_RADIUS;
            world.method_8406(class_2398.field_11220, x + ox, y + oy, z + oz, 0.0, 0.1, 0.0);
        }
        // From level 10 up, one particle of a third type rises straight up from just above the
        // centre.
        if (level >= 10) {
            world.method_8406(class_2398.field_11248, x, y + 0.5, z, 0.0, 0.15, 0.0);
        }
    }
}
