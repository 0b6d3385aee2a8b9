package net.melvoro.veconomie.events;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.melvoro.veconomie.data.BountyConfig;
import net.melvoro.veconomie.data.BountyManager;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.MoneyManager;
import net.melvoro.veconomie.network.BountyClaimEffectPacket;
import net.melvoro.veconomie.utils.FormatUtils;

/**
 * Bounty system: when a player kills an entity, their bounty counter increases or they claim an existing bounty.
 * - Player killed with no bounty: player gains bounty = player_kill_bounty_percent × victim's balance
 * - Player killed with bounty: killer claims the bounty
 * - Mob killed: killer gains fixed bounty (mob override or passive default)
 */
public class BountyEventHandler {

    public void register() {
        VEconomieEvents.LIVING_ENTITY_DEATH.register(this::onLivingDeath);
    }

    /**
     * Only kills credited to a player count. With bounties disabled or a non-player killer,
     * nothing changes, including kills by mobs and environmental deaths.
     */
    public void onLivingDeath(class_1309 victim, class_1282 source) {
        if (!BountyConfig.isBountyEnabled()) {
            return;
        }
        if (!(source.method_5529() instanceof class_3222 killer)) {
            return;
        }

        if (victim instanceof class_3222 victimPlayer) {
            handlePlayerKill(killer, victimPlayer);
        } else {
            handleMobKill(killer, victim);
        }
    }

    private void handlePlayerKill(class_3222 killer, class_3222 victim) {
        int victimBounty = BountyManager.getBounty(victim.method_5667());
        // A bounty of zero or less counts as no bounty, so the kill goes to the branch that raises
        // the killer's own bounty.
        if (victimBounty > 0) {
            // Victim has a bounty: killer claims it
            MoneyManager.addBalance(killer.method_5667(), victimBounty);
            // The bounty is cleared only after the payout, so a second kill of the same player
            // pays nothing until a new bounty builds up.
            BountyManager.setBounty(victim.method_5667(), 0);
            killer.method_7353(net.minecraft.class_2561.method_43470(
                    "§aYou claimed the bounty of §e" + FormatUtils.formatPrice(victimBounty) + " " + EconomyDisplayConfig.getCurrencyName() + " §a!"), false);
            // Notify the client so it can show the claim effect
            String displayText = net.minecraft.class_2561.method_43469("gui.veconomie.bounty.claimed",
                    new Object[]{FormatUtils.formatPrice(victimBounty) + " " + EconomyDisplayConfig.getCurrencyName()}).getString();
            ServerPlayNetworking.send(killer, new BountyClaimEffectPacket(victimBounty, victim.method_5477().getString(), displayText));
        } else {
            // Victim has no bounty: killer gains bounty = percentage of victim's balance
            int victimBalance = MoneyManager.getBalance(victim.method_5667());
            if (victimBalance <= 0) {
                return; // Nothing to earn
            }
            double percent = BountyConfig.getPlayerKillBountyPercent();
            // For example, balance 1250 at percent 0.1 gives 125. Balance 4 at 0.1 rounds 0.4 to
            // 0, and nothing is added.
            int add = (int) Math.round(victimBalance * percent);
            if (add > 0) {
                BountyManager.addBounty(killer.method_5667(), add);
                killer.method_7353(net.minecraft.class_2561.method_43470(
                        "§cYour bounty increased by §e" + FormatUtils.formatPrice(add) + " " + EconomyDisplayConfig.getCurrencyName() + " §c(player kill)."), false);
            }
        }
    }

    private void handleMobKill(class_3222 killer, class_1309 victim) {
        String entityId = net.minecraft.class_7923.field_41177.method_10221(victim.method_5864()).toString();
        Integer override = BountyConfig.getMobBountyOverride(entityId);
        // An override of zero or less does not suppress the mob. It falls through to the category
        // rule below.
        if (override != null && override > 0) {
            BountyManager.addBounty(killer.method_5667(), override);
            killer.method_7353(net.minecraft.class_2561.method_43470(
                    "§cYour bounty increased by §e" + FormatUtils.formatPrice(override) + " " + EconomyDisplayConfig.getCurrencyName() + " §c(mob kill)."), false);
            return;
        }
        // Only mobs outside the monster category add to the bounty
        net.minecraft.class_1299<?> type = victim.method_5864();
        net.minecraft.class_1311 category = type.method_5891();
        // Monsters without a positive override add nothing. Every other category uses the passive
        // default.
        if (category != net.minecraft.class_1311.field_6302) {
            // Passive mob: gain default bounty
            int amount = BountyConfig.getPassiveMobBountyDefault();
            if (amount > 0) {
                BountyManager.addBounty(killer.method_5667(), amount);
                killer.method_7353(net.minecraft.class_2561.method_43470(
                        "§cYour bounty increased by §e" + FormatUtils.formatPrice(amount) + " " + EconomyDisplayConfig.getCurrencyName() + " §c(passive mob kill)."), false);
            }
        }
        // Monster without override: no bounty
    }
}
