/*
 * Keeps each player's coin balance and an amount of it set aside as reserved, plus a record of
 * applied external transactions, all in static maps keyed by player UUID. setSaveFile must run
 * first: it picks the per-world file and reloads it, and until then saves do nothing and API
 * transactions report UNAVAILABLE. Each change to balances or reservations rewrites the whole
 * file. applyShopBalances, applyApiTransaction and transferReservedTo undo their in-memory changes
 * when writing fails, so memory does not run ahead of the file. load reads the current
 * three-section layout and an older layout with balances at the JSON root.
 */
package net.melvoro.veconomie.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.melvoro.veconomie.shop.chest.AtomicFiles;

import org.slf4j.LoggerFactory;

public class MoneyManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Parse type for the "balances" and "reserved" sections, whose keys are UUID strings.
     */
    private static final Type TYPE =
            new TypeToken<HashMap<String, Integer>>(){}.getType();

    /**
     * A player with no entry counts as having 0.
     */
    private static final HashMap<UUID, Integer> balances = new HashMap<>();
    /**
     * Coins held back from spending. Available money is the balance minus this amount.
     */
    private static final HashMap<UUID, Integer> reservedBalances = new HashMap<>();
    private static File saveFile = null;
    /**
     * Transaction id mapped to the fingerprint it was applied with, persisted so that a repeated
     * id is recognised after a reload.
     */
    private static final HashMap<String, String> apiTransactions = new HashMap<>();

    public static int getBalance(UUID playerId) {
        return balances.getOrDefault(playerId, 0);
    }

    public static int getAvailableBalance(UUID playerId) {
        // Plain int subtraction. With balance 100 and 30 reserved this gives 70, and it goes
        // negative when the reserved amount exceeds the balance.
        return getBalance(playerId) - getReservedBalance(playerId);
    }

    public static int getReservedBalance(UUID playerId) {
        return reservedBalances.getOrDefault(playerId, 0);
    }

    public static HashMap<UUID, Integer> getAllBalances() {
        // Returns the live map, so callers' changes go straight into the balances.
        return balances;
    }

    public static void setSaveFile(Path savePath) {
        saveFile = savePath.resolve("veconomie").resolve("balances.json").toFile();
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        // Clears all three maps before loading, so nothing from a previous world remains when the
        // new file is missing.
        balances.clear();
        reservedBalances.clear();
        apiTransactions.clear();
        // Load persisted balances
        load();
    }

    public static void save() {
        try {
            saveChecked();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot save balances", e);
        }
    }

    public static void saveChecked() throws IOException {
        if (saveFile == null) return;
        JsonObject root = new JsonObject();
        HashMap<String, Integer> balMap = new HashMap<>();
        HashMap<String, Integer> resMap = new HashMap<>();

        // UUID keys become strings so that Gson writes them as JSON object keys.
        balances.forEach((id, val) -> balMap.put(id.toString(), val));
        reservedBalances.forEach((id, val) -> {
            // Zero reservations are left out of the file.
            if (val != 0) resMap.put(id.toString(), val);
        });

        root.add("balances", GSON.toJsonTree(balMap));
        root.add("reserved", GSON.toJsonTree(resMap));
        root.add("apiTransactions", GSON.toJsonTree(apiTransactions));
        // Writes an object with "balances", "reserved" and "apiTransactions" sections as UTF-8
        // bytes through AtomicFiles.write.
        AtomicFiles.write(saveFile.toPath(),
                GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sets absolute balances rather than adding to them.
     */
    public static void applyShopBalances(Map<UUID, Integer> after) throws IOException {
        if (after.isEmpty()) return;
        // Every value is checked before any map change, so one negative entry rejects the whole
        // batch untouched.
        for (int value : after.values()) {
            if (value < 0) throw new IllegalArgumentException("Negative balance");
        }
        HashMap<UUID, Integer> before = new HashMap<>();
        // The old values come from getBalance, so a player who had no entry is restored as an
        // explicit 0 on failure.
        after.forEach((id, balance) -> before.put(id, getBalance(id)));
        balances.putAll(after);
        try {
            saveChecked();
        } catch (IOException exception) {
            balances.putAll(before);
            throw exception;
        }
    }

    public static void load() {
        if (saveFile == null || !saveFile.exists()) return;

        try (FileReader reader = new FileReader(saveFile)) {
            // The whole file is parsed before any map is cleared, so a syntax error leaves the
            // current data in memory.
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) throw new IllegalStateException("Empty balances file");

            balances.clear();
            reservedBalances.clear();
            apiTransactions.clear();
            if (root.has("apiTransactions")) {
                for (Map.Entry<String, JsonElement> receipt : root.getAsJsonObject("apiTransactions").entrySet()) {
                    if (!receipt.getValue().isJsonPrimitive()
                            || !receipt.getValue().getAsJsonPrimitive().isString()) {
                        // A non-string receipt value aborts the load. The maps have already been
                        // cleared at this point.
                        throw new IllegalStateException("Invalid API transaction receipt");
                    }
                    apiTransactions.put(receipt.getKey(), receipt.getValue().getAsString());
                }
            }

            // Support nouveau format (avec balances/reserved)
            if (root.has("balances")) {
                HashMap<String, Integer> loaded = GSON.fromJson(root.get("balances"), TYPE);
                if (loaded != null) {
                    for (String key : loaded.keySet()) {
                        // UUID.fromString throws on a malformed key, which ends the load.
                        balances.put(UUID.fromString(key), loaded.get(key));
                    }
                }

                if (root.has("reserved")) {
                    HashMap<String, Integer> resLoaded = GSON.fromJson(root.get("reserved"), TYPE);
                    if (resLoaded != null) {
                        for (String key : resLoaded.keySet()) {
                            reservedBalances.put(UUID.fromString(key), resLoaded.get(key));
                        }
                    }
                }
            } else {
                // Support ancien format - racine directe
                for (String key : root.keySet()) {
                    // Older layout: every numeric top-level value keyed by a UUID string is a
                    // balance, and objects such as an "apiTransactions" section are skipped.
                    if (root.get(key).isJsonPrimitive() && root.get(key).getAsJsonPrimitive().isNumber()) {
                        balances.put(UUID.fromString(key), root.get(key).getAsInt());
                    }
                }
            }

        } catch (IOException e) {
            throw new UncheckedIOException("Cannot load balances", e);
        }
    }

    /**
     * Returns a status string instead of throwing.
     */
    public static String applyApiTransaction(String transactionId, UUID player, int amount, boolean credit) {
        if (saveFile == null) return "UNAVAILABLE";
        // The id needs a lowercase prefix, a colon and 1–160 further characters from the allowed
        // set. "shop:order/42" passes and "Shop:1" fails.
        if (transactionId == null
                || !transactionId.matches("[a-z0-9_.-]+:[A-Za-z0-9_./:-]{1,160}")
                || player == null || amount <= 0) return "INVALID_REQUEST";
        // Example fingerprint: "credit:<uuid>:50". The same id replayed with this fingerprint
        // returns ALREADY_APPLIED without moving money again, and with any other fingerprint it
        // returns TRANSACTION_CONFLICT.
        String fingerprint = (credit ? "credit:" : "withdraw:") + player + ":" + amount;
        String previous = apiTransactions.get(transactionId);
        if (previous != null) return previous.equals(fingerprint) ? "ALREADY_APPLIED" : "TRANSACTION_CONFLICT";

        int before = getBalance(player);
        // Withdrawals may only use unreserved money: with balance 100 and 30 reserved, a
        // withdrawal of 80 fails. The long cast keeps the subtraction from overflowing.
        if (!credit && (long)before - getReservedBalance(player) < amount) return "INSUFFICIENT_FUNDS";
        // The -(long) operand makes the ternary long, so a credit of 20 on Integer.MAX_VALUE - 10
        // yields a value above the int range and BALANCE_LIMIT.
        long after = before + (credit ? amount : -(long)amount);
        if (after > Integer.MAX_VALUE || after < 0) return "BALANCE_LIMIT";

        // Tells rollback whether to restore the old value or remove the entry entirely.
        boolean existed = balances.containsKey(player);
        balances.put(player, (int)after);
        apiTransactions.put(transactionId, fingerprint);
        try {
            saveChecked();
            return "OK";
        } catch (IOException exception) {
            // Undoes both the balance and the receipt, so the same id can be retried later.
            if (existed) balances.put(player, before);
            else balances.remove(player);
            apiTransactions.remove(transactionId);
            LoggerFactory.getLogger(MoneyManager.class)
                    .error("Cannot persist API transaction {}", transactionId, exception);
            return "STORAGE_ERROR";
        }
    }

    public static void addBalance(UUID playerId, int amount) {
        addBalanceInternal(playerId, amount);
    }

    private static void addBalanceInternal(UUID playerId, int amount) {
        // No range check on the amount. If save fails, the UncheckedIOException propagates and the
        // new value stays in memory.
        balances.put(playerId, getBalance(playerId) + amount);
        save();
    }

    public static boolean removeBalance(UUID playerId, int amount) {
        int current = getBalance(playerId);
        // Compares against the whole balance, not the available part. When funds are short nothing
        // changes.
        if (current < amount) return false; // insuffisant
        balances.put(playerId, current - amount);
        save();
        return true;
    }

    public static void setBalance(UUID playerId, int amount) {
        balances.put(playerId, amount);
        save();
    }

    public static boolean reserve(UUID playerId, int amount) {
        // A non-positive amount succeeds without reserving anything.
        if (amount <= 0) return true;
        // Example: balance 100 with 30 reserved leaves 70, so reserving 80 returns false.
        if (getAvailableBalance(playerId) < amount) return false;
        reservedBalances.put(playerId, getReservedBalance(playerId) + amount);
        save();
        return true;
    }

    public static void release(UUID playerId, int amount) {
        if (amount <= 0) return;
        int current = getReservedBalance(playerId);
        // Releasing more than is reserved clamps at 0. The entry is then dropped rather than kept
        // as zero.
        int newReserved = Math.max(0, current - amount);
        if (newReserved == 0) reservedBalances.remove(playerId);
        else reservedBalances.put(playerId, newReserved);
        save();
    }

    public static boolean transferReservedTo(UUID fromPlayerId, int amount, UUID toPlayerId) {
        if (amount <= 0) return true;
        int reserved = getReservedBalance(fromPlayerId);
        // Fails when the reservation does not cover the amount. The receiver may be any player.
        if (reserved < amount) return false;

        // Full copies of both maps, restored if any of the three saves below fails.
        HashMap<UUID, Integer> balancesBefore = new HashMap<>(balances), reservedBefore = new HashMap<>(reservedBalances);
        try {
            // Déduire le montant réservé de l'émetteur
            if (!removeBalance(fromPlayerId, amount)) return false;
            release(fromPlayerId, amount);

            // Créditer le destinataire
            addBalanceInternal(toPlayerId, amount);
        } catch (UncheckedIOException exception) {
            // A failed save undoes the whole transfer, so that no later save keeps half of it
            balances.clear();
            balances.putAll(balancesBefore);
            reservedBalances.clear();
            reservedBalances.putAll(reservedBefore);
            throw exception;
        }

        return true;
    }
}
