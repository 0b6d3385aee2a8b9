/*
 * Counts kills per weapon category and turns the count into a single attribute modifier on each
 * player. The death listener records one kill in JobManager for the weapon category in the
 * killer's main hand. Every 20 ticks, the tick listener rebuilds each online player's modifier
 * from the kill count for the category currently held. The modifier is removed and re-added under
 * one fixed id, so at most one copy is present at a time.
 */
package net.melvoro.veconomie.job;

import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.events.VEconomieEvents;

public class WeaponMasteryManager {

    /**
     * No registry id can end with two of these suffixes, so iteration order does not matter.
     * Pickaxes end in _pickaxe rather than _axe, so they map to nothing.
     */
    private static final Map<String, String> SUFFIX_TO_KEY = Map.of(
            "_sword",  "sword",
            "_axe",    "axe",
            "trident", "trident",
            "mace",    "mace"
    );
    // Modifier id for the damage bonus.  Re-applied every second so
    // it always matches the player's current weapon type.
    private static final net.minecraft.class_2960 MASTERY_MODIFIER_ID =
            net.minecraft.class_2960.method_60655("veconomie", "weapon_mastery_bonus");
    /**
     * Counts server ticks so that modifiers are rebuilt only on every twentieth one.
     */
    private int tickCounter = 0;

    public void register() {
        VEconomieEvents.LIVING_ENTITY_DEATH.register((entity, source) -> onLivingDeath(entity, source));
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);
    }

    /**
     * Returns the category key, or null for an unmatched item or a null or class_1802.field_8162
     * item. For example, minecraft:netherite_axe gives axe and minecraft:trident gives trident.
     */
    public static String getHeldWeaponType(class_1657 player) {
        class_1792 item = player.method_6047().method_7909();
        if (item == null || item == class_1802.field_8162) return null;
        String id = class_7923.field_41178.method_10221(item).toString();
        for (Map.Entry<String, String> e : SUFFIX_TO_KEY.entrySet()) {
            if (id.endsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    private void onLivingDeath(class_1309 victim, class_1282 source) {
        if (!(source.method_5529() instanceof class_3222 killer)) return;
        // Player kills don't count
        if (victim.method_5864() == class_1299.field_6097) return;
        // Only hostile mobs count
        if (victim.method_5864().method_5891() != class_1311.field_6302) return;
        String weaponType = getHeldWeaponType(killer);
        if (weaponType == null) return;
        // Each qualifying kill adds exactly one to that category's counter.
        JobManager.addWeaponKill(killer.method_5667(), weaponType, 1L);
    }

    private void onServerTick(MinecraftServer server) {
        tickCounter++;
        if (tickCounter % 20 != 0) return;   // once per second
        for (class_3222 player : server.method_3760().method_14571()) {
            refreshDamageModifier(player);
        }
    }

    private void refreshDamageModifier(class_3222 player) {
        net.minecraft.class_1324 attr = player.method_5996(net.minecraft.class_5134.field_23721);
        if (attr == null) return;
        // Always strip the old modifier first — guarantees clean state when weapon changes.
        attr.method_6200(MASTERY_MODIFIER_ID);
        String weaponType = getHeldWeaponType(player);
        // With no recognised weapon in hand, the method stops after the removal, so the player
        // carries no bonus.
        if (weaponType == null) return;
        long kills = JobManager.getData(player.method_5667()).getWeaponKills(weaponType);
        double bonus = bonusForKills(kills);
        // Adding only when the bonus is positive means a player below 25 kills for the held
        // category has no modifier at all.
        if (bonus > 0) {
            attr.method_26835(new net.minecraft.class_1322(
                    MASTERY_MODIFIER_ID, bonus, net.minecraft.class_1322.class_1323.field_6328));
        }
    }

    /**
     * For example, 300 kills reach the 250 tier and give 1.5, while fewer than 25 kills give 0.
     */
    private static double bonusForKills(long kills) {
        if (kills >= 1000) return 2.5;
        if (kills >= 500)  return 2.0;
        if (kills >= 250)  return 1.5;
        if (kills >= 100)  return 1.0;
        if (kills >= 25)   return 0.5;
        return 0.0;
    }
}
