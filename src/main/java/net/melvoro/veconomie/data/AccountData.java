/*
 * Keeps each player's balance as a long under one key in the player's persistent NBT data;
 * withdraw checks funds before subtracting, while deposit and adjust add the amount directly.
 */
package net.melvoro.veconomie.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class AccountData {

    private static final String TAG_BALANCE = "VEconomieBalance";

    private static CompoundTag getPersistentTag(Player player) {
        // Vytvoří nebo vrátí persistent NBT tag hráče
        return player.getPersistentData();
    }

    public static long getBalance(Player player) {
        CompoundTag tag = getPersistentTag(player);
        // A missing entry reads as 0, so a new player starts at zero.
        return tag.getLong(TAG_BALANCE).orElse(0L);
    }

    public static void setBalance(Player player, long amount) {
        CompoundTag tag = getPersistentTag(player);
        tag.putLong(TAG_BALANCE, amount);
    }

    public static void adjustBalance(Player player, long delta) {
        long current = getBalance(player);
        // The sum is not range-checked, so going past Long.MAX_VALUE wraps to a negative balance.
        setBalance(player, current + delta);
    }

    public static boolean withdraw(Player player, long amount) {
        long current = getBalance(player);
        // Example: balance 50 and amount 80 returns false and leaves 50; amount 50 succeeds and
        // leaves 0.
        if (current < amount) return false;

        setBalance(player, current - amount);
        return true;
    }

    public static void deposit(Player player, long amount) {
        adjustBalance(player, amount);
    }
}
