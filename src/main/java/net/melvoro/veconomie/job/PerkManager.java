/*
 * Grants job-based potion effects and merchant rewards to players. register wires three listeners:
 * a server tick that refreshes tool-gated passive effects every 20 ticks, a block-break hook that
 * gives short Miner or Farmer bursts, and a death hook that gives Adventurer kill bursts. The
 * burst perks share one static cooldown map, keyed by player UUID and perk id, that holds expiry
 * times in wall-clock milliseconds. Levels come from JobManager's track for the player's effective
 * job, and most amplifiers come from JobDisplayHelper.breakpointAmp. The static entry points
 * handle named perk grants, a one-shot tier refresh, and villager-trade cashback plus villager XP.
 */
package net.melvoro.veconomie.job;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.events.VEconomieEvents;

public class PerkManager {

    /**
     * Maps player UUID to perk id to the millisecond time that perk's cooldown ends. Each new
     * cooldown overwrites the old entry, and nothing here removes entries.
     */
    private static final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();
    private static final long COOLDOWN_MINER_HASTE_MS    = 12_000L; // 12s
    private static final long COOLDOWN_FARMER_SPEED_MS   = 12_000L; // 12s
    private static final long COOLDOWN_ADVENTURER_SPEED_MS = 10_000L; // 10s — per kill

    /**
     * These are exact registry ids, not suffixes, so only these blocks trigger the Miner burst.
     */
    private static final Set<String> MINE_BLOCK_IDS = Set.of(
            "minecraft:stone", "minecraft:deepslate", "minecraft:cobblestone",
            "minecraft:iron_ore", "minecraft:gold_ore", "minecraft:diamond_ore",
            "minecraft:coal_ore", "minecraft:copper_ore", "minecraft:deepslate_iron_ore",
            "minecraft:deepslate_gold_ore", "minecraft:deepslate_diamond_ore",
            "minecraft:deepslate_coal_ore", "minecraft:nether_gold_ore",
            "minecraft:ancient_debris"
    );

    /**
     * Each entry is matched exactly against the broken block's registry id to trigger the Farmer
     * burst.
     */
    private static final Set<String> CROP_BLOCK_IDS = Set.of(
            "minecraft:wheat", "minecraft:carrots", "minecraft:potatoes",
            "minecraft:beetroots", "minecraft:nether_wart",
            "minecraft:sweet_berry_bush", "minecraft:cocoa",
            "minecraft:melon", "minecraft:pumpkin",
            "minecraft:sugar_cane", "minecraft:bamboo"
    );

    /** Duration of passive effects in ticks (20 seconds, refreshed every second). */
    private static final int PASSIVE_EFFECT_DURATION_TICKS = 400;
    /** Refresh passive effects every N server ticks (20 ticks = once per second). */
    private static final int PASSIVE_TICK_INTERVAL = 20;

    /**
     * Call this once per instance, because a second call registers every handler again and each
     * one would then fire twice per event.
     */
    public void register() {
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) ->
                onBlockBreak(player, state.method_26204()));
        VEconomieEvents.LIVING_ENTITY_DEATH.register((entity, source) -> onLivingDeath(source));
    }

    /** Resolve a vanilla {@link class_6880}<{@link class_1291}> by its path inside the {@code minecraft} namespace. */
    private static class_6880<class_1291> effect(String id) {
        // Looks up the registry entry for minecraft:<id>. An id that is not registered makes
        // orElseThrow throw, so only ids present in that registry belong here.
        return class_7923.field_41174.method_55841(class_2960.method_60655("minecraft", id)).orElseThrow();
    }

    /**
     * A perk is cooling down only while the current time is strictly before its stored end. A
     * player or perk with no entry is never on cooldown.
     */
    private static boolean isOnCooldown(UUID playerUuid, String perkId) {
        Map<String, Long> map = cooldowns.get(playerUuid);
        if (map == null) return false;
        Long end = map.get(perkId);
        return end != null && System.currentTimeMillis() < end;
    }

    /**
     * Stores now plus the duration and replaces any earlier end for that perk. The per-player map
     * is created on first use.
     */
    private static void setCooldown(UUID playerUuid, String perkId, long durationMs) {
        cooldowns.computeIfAbsent(playerUuid, u -> new HashMap<>())
                .put(perkId, System.currentTimeMillis() + durationMs);
    }

    /**
     * Matches on the registry id suffix, so any id ending in _pickaxe counts, for example
     * minecraft:diamond_pickaxe. A null item or class_1802.field_8162 returns false before the
     * lookup.
     */
    private static boolean isHoldingPickaxe(class_1657 player) {
        class_1792 item = player.method_6047().method_7909();
        if (item == null || item == class_1802.field_8162) return false;
        String id = class_7923.field_41178.method_10221(item).toString();
        return id.endsWith("_pickaxe");
    }

    /**
     * Uses the same suffix test as the pickaxe check, here with _hoe.
     */
    private static boolean isHoldingHoe(class_1657 player) {
        class_1792 item = player.method_6047().method_7909();
        if (item == null || item == class_1802.field_8162) return false;
        String id = class_7923.field_41178.method_10221(item).toString();
        return id.endsWith("_hoe");
    }

    /**
     * Uses the same suffix test, here with _sword.
     */
    private static boolean isHoldingSword(class_1657 player) {
        class_1792 item = player.method_6047().method_7909();
        if (item == null || item == class_1802.field_8162) return false;
        String id = class_7923.field_41178.method_10221(item).toString();
        return id.endsWith("_sword");
    }

    /**
     * Counts server ticks so that the passive refresh runs only on every twentieth one.
     */
    private int passiveTickCounter = 0;

    private void onServerTick(MinecraftServer server) {
        if (!JobManager.isEnabled()) return;
        passiveTickCounter++;
        // With an interval of 20, this passes on counter values 20, 40, 60 and so on. The counter
        // only advances while jobs are enabled.
        if (passiveTickCounter % PASSIVE_TICK_INTERVAL != 0) return;

        for (class_3222 player : server.method_3760().method_14571()) {
            JobType job = JobManager.getEffectiveJob(player.method_5667());
            // Players without an effective job get no passive effects.
            if (job == null) continue;
            int level = JobManager.getData(player.method_5667()).track(job).getLevel();

            // Each effect needs the matching tool in the main hand. Switching tools stops the
            // refresh, but the current effect is not removed and simply runs out within its
            // 400-tick duration.
            if (job == JobType.MINER && isHoldingPickaxe(player)) {
                int hasteAmp = JobDisplayHelper.breakpointAmp(level);
                player.method_6092(new class_1293(effect("haste"), PASSIVE_EFFECT_DURATION_TICKS, hasteAmp));
                if (level >= 2) {
                    player.method_6092(new class_1293(effect("night_vision"), PASSIVE_EFFECT_DURATION_TICKS, 0));
                }
            } else if (job == JobType.FARMER && isHoldingHoe(player)) {
                int speedAmp = JobDisplayHelper.breakpointAmp(level);
                player.method_6092(new class_1293(effect("speed"), PASSIVE_EFFECT_DURATION_TICKS, speedAmp));
                if (level >= 6) {
                    // Regeneration lasts only 50 ticks, but re-applying it every 20 ticks keeps it
                    // continuous while the hoe is held. It ends about 2.5 seconds after the hoe is
                    // put away.
                    player.method_6092(new class_1293(effect("regeneration"), 50, 0));
                }
            } else if (job == JobType.ADVENTURER && isHoldingSword(player)) {
                int strengthAmp = JobDisplayHelper.breakpointAmp(level);
                player.method_6092(new class_1293(effect("strength"), PASSIVE_EFFECT_DURATION_TICKS, strengthAmp));
                if (level >= 4) {
                    player.method_6092(new class_1293(effect("resistance"), PASSIVE_EFFECT_DURATION_TICKS, 0));
                }
            }
        }
    }

    private void onBlockBreak(class_1657 player, class_2248 block) {
        if (!JobManager.isEnabled()) return;
        // Only server players get bursts, and the cast provides the UUID used for the job and
        // cooldown lookups.
        if (!(player instanceof class_3222 sp)) return;
        String blockId = class_7923.field_41175.method_10221(block).toString();
        JobType job = JobManager.getEffectiveJob(sp.method_5667());
        if (job == null) return;
        int level = JobManager.getData(sp.method_5667()).track(job).getLevel();

        if (job == JobType.MINER && MINE_BLOCK_IDS.contains(blockId)) {
            // Returning here also skips the Farmer block below. That has no effect, because the
            // job can match only one of the two branches.
            if (isOnCooldown(sp.method_5667(), "miner_haste")) return;
            int amp = JobDisplayHelper.breakpointAmp(level);
            // Level 8 or higher gets 8 seconds, so the effect runs 8 * 20 = 160 ticks. Lower
            // levels get 120 ticks.
            int duration = level >= 8 ? 8 : 6; // seconds
            sp.method_6092(new class_1293(effect("haste"), duration * 20, amp));
            // The cooldown starts only after a grant, so breaks during the next 12 seconds give
            // nothing and do not extend it.
            setCooldown(sp.method_5667(), "miner_haste", COOLDOWN_MINER_HASTE_MS);
        }

        if (job == JobType.FARMER && CROP_BLOCK_IDS.contains(blockId)) {
            if (isOnCooldown(sp.method_5667(), "farmer_speed")) return;
            int amp = JobDisplayHelper.breakpointAmp(level);
            // Level 10 or higher gets 200 ticks of speed, and lower levels get 120.
            int duration = level >= 10 ? 10 : 6; // seconds
            sp.method_6092(new class_1293(effect("speed"), duration * 20, amp));
            setCooldown(sp.method_5667(), "farmer_speed", COOLDOWN_FARMER_SPEED_MS);
        }
    }

    private void onLivingDeath(class_1282 source) {
        if (!JobManager.isEnabled()) return;
        // Only kills credited to a server player count. The victim is not inspected here.
        if (!(source.method_5529() instanceof class_3222 killer)) return;
        JobType job = JobManager.getEffectiveJob(killer.method_5667());
        if (job != JobType.ADVENTURER) return;
        int level = JobManager.getData(killer.method_5667()).track(job).getLevel();
        if (isOnCooldown(killer.method_5667(), "adventurer_speed_kill")) return;
        // At level 9 the kill gives amplifier 1 for 120 ticks and a 14-second cooldown. Level 10
        // gives amplifier 2 for 160 ticks. Level 7 gives amplifier 0 for 120 ticks with the
        // 10-second cooldown.
        int amp      = level >= 10 ? 2 : (level >= 8 ? 1 : 0);
        int duration = level >= 10 ? 8 : 6; // seconds
        killer.method_6092(new class_1293(effect("speed"), duration * 20, amp));
        setCooldown(killer.method_5667(), "adventurer_speed_kill",
                level >= 8 ? 14_000L : COOLDOWN_ADVENTURER_SPEED_MS);
    }

    /**
     * Matching is case-insensitive through toLowerCase, and any id outside the listed cases does
     * nothing. The 2 * 60 * 20 durations are 2400 ticks, which is two minutes.
     */
    public static void applyPerk(class_3222 player, String perkId) {
        switch (perkId.toLowerCase()) {
            case "haste1"       -> player.method_6092(new class_1293(effect("haste"),           2 * 60 * 20, 0));
            case "haste2"       -> player.method_6092(new class_1293(effect("haste"),           2 * 60 * 20, 1));
            case "speed1"       -> player.method_6092(new class_1293(effect("speed"),           2 * 60 * 20, 0));
            case "speed2"       -> player.method_6092(new class_1293(effect("speed"),           2 * 60 * 20, 1));
            case "nightvision"  -> player.method_6092(new class_1293(effect("night_vision"),    10 * 20, 0));
            case "regen"        -> player.method_6092(new class_1293(effect("regeneration"),     5 * 20, 0));
            case "resistance"   -> player.method_6092(new class_1293(effect("resistance"),       5 * 20, 0));
            case "fireresist"   -> player.method_6092(new class_1293(effect("fire_resistance"),  8 * 20, 0));
            case "strength"     -> player.method_6092(new class_1293(effect("strength"),        2 * 60 * 20, 0));
        }
    }

    /**
     * Uses the same level thresholds as the passive tick but does not require a held tool. Main
     * effects last 600 ticks, and a chat message is sent when the job has no effect to give.
     */
    public static void applyCurrentTierEffects(class_3222 player) {
        JobType job = JobManager.getEffectiveJob(player.method_5667());
        if (job == null) {
            player.method_7353(class_2561.method_43470(
                    "\u00a77No active job (Wanderer) \u2014 no effects to apply."), false);
            return;
        }
        int level = JobManager.getData(player.method_5667()).track(job).getLevel();
        int dur = 30 * 20;

        if (job == JobType.MINER) {
            player.method_6092(new class_1293(effect("haste"), dur, JobDisplayHelper.breakpointAmp(level)));
            if (level >= 2) {
                player.method_6092(new class_1293(effect("night_vision"), dur, 0));
            }
        } else if (job == JobType.FARMER) {
            player.method_6092(new class_1293(effect("speed"), dur, JobDisplayHelper.breakpointAmp(level)));
            if (level >= 6) {
                player.method_6092(new class_1293(effect("regeneration"), 5 * 20, 0));
            }
        } else if (job == JobType.ADVENTURER) {
            player.method_6092(new class_1293(effect("strength"), dur, JobDisplayHelper.breakpointAmp(level)));
            if (level >= 4) {
                player.method_6092(new class_1293(effect("resistance"), 5 * 20, 0));
            }
        } else if (job == JobType.MERCHANT) {
            player.method_7353(class_2561.method_43470(
                    "\u00a77Merchant has no potion effect \u2014 the bonus is cashback on villager trades."), false);
        } else {
            // Every job other than the four handled above ends up here.
            player.method_7353(class_2561.method_43470(
                    "\u00a77" + job.getDisplayName() + " has no potion effect \u2014 progress by selling assigned items."), false);
        }
    }

    // ── Merchant passive ────────────────────────────────────────────────────

    /**
     * Called when a player successfully trades with a villager.  Grants a small
     * amount of money back depending on the emerald cost of the trade and the
     * player's merchant tier:
     * <ul>
     *   <li>below L3: 2% cashback</li>
     *   <li>L3–L4: 4% cashback</li>
     *   <li>L5–L6: 6% cashback</li>
     *   <li>L7–L8: 8% cashback</li>
     *   <li>L9+: 10% cashback</li>
     * </ul>
     */
    public static void onVillagerTrade(class_3222 player, class_1915 merchant,
                                       class_1914 tradeOffer, class_1799 received) {
        if (!JobManager.isEnabled()) return;
        // This runs before the Merchant check below, but it does its own job check, so
        // non-merchants get no villager XP either.
        grantVillagerExperienceBonus(player.method_5667(), merchant);

        if (JobManager.getEffectiveJob(player.method_5667()) != JobType.MERCHANT) return;
        int level = JobManager.getData(player.method_5667()).track(JobType.MERCHANT).getLevel();
        double percent = merchantCashbackPercent(level);
        if (percent <= 0) return;

        // Count emeralds spent (from buyItem1 and buyItem2)
        int emeralds = 0;
        class_1799 buy1 = tradeOffer.method_19272();
        if (buy1.method_7909() == class_1802.field_8687) {
            emeralds += buy1.method_7947();
        }
        class_1799 buy2 = tradeOffer.method_8247();
        if (buy2.method_7909() == class_1802.field_8687) {
            emeralds += buy2.method_7947();
        }
        // Emeralds the player pays take priority. Only a trade that costs no emeralds falls back
        // to the count of emeralds received.
        if (emeralds == 0 && received.method_7909() == class_1802.field_8687) {
            emeralds += received.method_7947(); // fallback: reward is emeralds
        }
        if (emeralds <= 0) return;

        // Convert emeralds → money using current emerald price (fallback: 16)
        Integer emeraldPrice = net.melvoro.veconomie.data.ItemPriceManager.getPrice("minecraft:emerald");
        int pricePerEmerald = emeraldPrice != null ? emeraldPrice : FALLBACK_EMERALD_PRICE;
        // For example, 3 emeralds at the fallback price of 16 with the level-5 rate of 0.06 gives
        // 2.88, which rounds to 3. Amounts that round to 0 pay nothing and send no message.
        int cashback = (int) Math.round(emeralds * pricePerEmerald * percent);
        if (cashback > 0) {
            net.melvoro.veconomie.data.MoneyManager.addBalance(player.method_5667(), cashback);
            player.method_7353(class_2561.method_43470(
                    "\u00a7a+" + cashback + " \u00a77(cashback marchand)"), true);
        }
    }

    private static final int FALLBACK_EMERALD_PRICE = 16;

    /**
     * Any level below 3, including zero or a negative level, still gets 0.02, so the percent check
     * in onVillagerTrade never stops the cashback.
     */
    private static double merchantCashbackPercent(int level) {
        if (level >= 9) return 0.10;
        if (level >= 7) return 0.08;
        if (level >= 5) return 0.06;
        if (level >= 3) return 0.04;
        return 0.02;
    }

    /**
     * Reads the merchant's current experience value and writes it back with the bonus added. A
     * level-5 merchant, for example, adds 4.
     */
    private static void grantVillagerExperienceBonus(UUID playerUuid, class_1915 merchant) {
        if (JobManager.getEffectiveJob(playerUuid) != JobType.MERCHANT) return;

        int level = JobManager.getData(playerUuid).track(JobType.MERCHANT).getLevel();
        int bonusXp = villagerExperienceBonusForLevel(level);
        if (bonusXp <= 0) return;

        merchant.method_19271(merchant.method_19269() + bonusXp);
    }

    /**
     * Below level 3 the bonus is zero, which makes grantVillagerExperienceBonus return without
     * touching the merchant.
     */
    private static int villagerExperienceBonusForLevel(int level) {
        if (level >= 9) return 10;
        if (level >= 7) return 7;
        if (level >= 5) return 4;
        if (level >= 3) return 2;
        return 0;
    }
}
