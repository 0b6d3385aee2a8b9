/*
 * Turns server events into job counters: block breaks are matched against three id sets, breeding
 * is credited to the nearest player, and certain kills and merchant trades are counted. Movement
 * is sampled on server ticks to count steps. register hooks each handler into the Fabric and
 * VEconomieEvents callbacks, and every handler returns at once while JobManager.isEnabled() is
 * false. Counts go to JobManager keyed by the player's method_5667() value, and trades are also
 * passed on to PerkManager. Step sampling keeps each player's last sampled position in a static
 * map and measures the distance to the next sample.
 */
package net.melvoro.veconomie.job;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3988;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.events.VEconomieEvents;

/**
 * Listens to server events and increments job progress for the player.
 */
public class JobProgressHandler {
    /**
     * Ids are compared as full namespaced strings. Because onBlockBreak tests these sets in an
     * if/else chain, a block counts toward at most one of blocks, ores or crops, and any other
     * block counts toward none.
     */
    private static final Set<String> MINE_BLOCK_IDS = Set.of(
            "minecraft:stone", "minecraft:deepslate", "minecraft:cobblestone",
            "minecraft:granite", "minecraft:diorite", "minecraft:andesite",
            "minecraft:tuff", "minecraft:calcite"
    );
    private static final Set<String> ORE_BLOCK_IDS = Set.of(
            "minecraft:iron_ore", "minecraft:gold_ore", "minecraft:diamond_ore",
            "minecraft:coal_ore", "minecraft:copper_ore",
            "minecraft:deepslate_iron_ore", "minecraft:deepslate_gold_ore",
            "minecraft:deepslate_diamond_ore", "minecraft:deepslate_coal_ore",
            "minecraft:deepslate_copper_ore", "minecraft:nether_gold_ore",
            "minecraft:ancient_debris"
    );

    private static final Set<String> CROP_BLOCK_IDS = Set.of(
            "minecraft:wheat", "minecraft:carrots", "minecraft:potatoes",
            "minecraft:beetroots", "minecraft:nether_wart", "minecraft:sweet_berry_bush",
            "minecraft:cocoa", "minecraft:melon", "minecraft:pumpkin",
            "minecraft:sugar_cane", "minecraft:bamboo"
    );

    /**
     * Static, so it is shared by every handler instance; keyed by player UUID, it holds the
     * position taken at the previous 5-tick sample.
     */
    private static final Map<UUID, class_2338> lastPosition = new HashMap<>();
    private static final double STEP_THRESHOLD = 0.05; // min distance (blocks) between samples to count as movement
    private static final double JUMP_THRESHOLD = 20.0; // max distance (blocks) between samples to count as movement; a teleport, respawn or reconnect jumps farther

    /**
     * Advances only while jobs are enabled; the modulo in onServerTick turns it into one sample on
     * every fifth counted tick.
     */
    private int tickCounter = 0;

    public void register() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Breaks by players that are not class_3222 are dropped before onBlockBreak runs.
            if (!(player instanceof class_3222 sp)) return;
            class_2248 block = state.method_26204();
            onBlockBreak(sp, block);
        });

        VEconomieEvents.ANIMAL_BRED.register(this::onAnimalBred);
        VEconomieEvents.LIVING_ENTITY_DEATH.register(this::onLivingDeath);
        VEconomieEvents.VILLAGER_TRADE.register(this::onVillagerTrade);
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);
    }

    private void onBlockBreak(class_3222 player, class_2248 block) {
        if (!JobManager.isEnabled()) return;
        // Turned into a string so it can be matched against the namespaced ids in the sets above.
        String blockId = class_7923.field_41175.method_10221(block).toString();
        boolean isMine = MINE_BLOCK_IDS.contains(blockId);
        boolean isOre = ORE_BLOCK_IDS.contains(blockId);
        boolean isCrop = CROP_BLOCK_IDS.contains(blockId);
        if (isMine) {
            JobManager.addBlocksMined(player.method_5667(), 1L);
        } else if (isOre) {
            JobManager.addOresMined(player.method_5667(), 1L);
        } else if (isCrop) {
            JobManager.addCropsHarvested(player.method_5667(), 1L);
        }
    }

    private void onAnimalBred(class_1429 parent, class_1429 partner) {
        if (!JobManager.isEnabled()) return;
        class_1937 level = parent.method_37908();
        if (!(level instanceof class_3218)) return;
        // Attribute to nearest player in the server level within 32 blocks
        class_3222 nearest = null;
        double best = Double.MAX_VALUE;
        class_2338 pos = parent.method_24515();
        for (class_3222 p : ((class_3218) level).method_18456()) {
            // d is compared with 32.0 * 32.0, so it is treated as a squared distance: a player 20
            // blocks away gives 400, which is within 1024. The strict < keeps the first player
            // found when two are equally close, so only one player is ever credited, and nobody is
            // credited if no player is in range.
            double d = p.method_24515().method_10262(pos);
            if (d < best && d <= 32.0 * 32.0) {
                best = d;
                nearest = p;
            }
        }
        if (nearest != null) {
            JobManager.addAnimalsBred(nearest.method_5667(), 1L);
        }
    }

    private void onLivingDeath(class_1309 victim, class_1282 source) {
        if (!JobManager.isEnabled()) return;
        // Only deaths whose source's method_5529() is a class_3222 count, and that player gets the
        // credit, provided the victim passes both type checks below.
        if (!(source.method_5529() instanceof class_3222 killer)) return;
        if (victim.method_5864() == class_1299.field_6097) return;
        if (victim.method_5864().method_5891() != class_1311.field_6302) return;
        JobManager.addHostilesKilled(killer.method_5667(), 1L);
    }

    private void onVillagerTrade(class_1657 player, class_1915 merchant, class_1914 tradeOffer, class_1799 received) {
        if (!JobManager.isEnabled()) return;
        if (!(player instanceof class_3222 sp)) return;
        if (!(merchant instanceof class_3988)) return;
        JobManager.addVillagerTrades(sp.method_5667(), 1L);
        // Perk handling sees only trades that passed both checks above, and it runs after the
        // trade has been counted.
        PerkManager.onVillagerTrade(sp, merchant, tradeOffer, received);
    }

    private void onServerTick(MinecraftServer server) {
        if (!JobManager.isEnabled()) return;
        tickCounter++;
        if (tickCounter % 5 != 0) return; // sample every 5 ticks
        for (class_3222 player : server.method_3760().method_14571()) {
            class_2338 now = player.method_24515();
            // put stores the current position and returns the previous sample. A player seen for
            // the first time is only recorded, not counted, and later samples compare positions
            // taken 5 ticks apart.
            class_2338 prev = lastPosition.put(player.method_5667(), now.method_10062());
            if (prev == null) continue;
            double dx = now.method_10263() - prev.method_10263();
            double dy = now.method_10264() - prev.method_10264();
            double dz = now.method_10260() - prev.method_10260();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Moves below 0.05 blocks count as standing still, and moves above 20 blocks count as
            // jumps rather than walking. For example, a 25-block difference adds nothing, but the
            // new position is already stored, so counting resumes from there.
            if (dist < STEP_THRESHOLD || dist > JUMP_THRESHOLD) continue;
            // Players for whom method_5765() is true, or whose method_31549().field_7479 is set,
            // are skipped for this sample, again with their position already updated.
            if (player.method_5765() || player.method_31549().field_7479) continue;
            // Distance is rounded to whole steps: dx=3 and dz=4 give 5.0 and so 5 steps, 1.41
            // gives 1, and anything under 0.5 rounds to 0 and is dropped by the check below.
            long steps = Math.round(dist);
            if (steps > 0) {
                JobManager.addSteps(player.method_5667(), steps);
            }
        }
    }
}
