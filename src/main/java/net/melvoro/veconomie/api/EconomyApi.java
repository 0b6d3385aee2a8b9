/*
 * Exposes the economy to other mods as a map-in, map-out function stored in the Fabric object
 * share under KEY. register puts one instance in the share, and start and stop set and clear the
 * static server reference that both guard suppliers read, so calls made before start or after stop
 * answer UNAVAILABLE. apply checks availability, then thread, then request shape, and hands credit
 * and withdraw to MoneyManager, returning its status string.
 */
package net.melvoro.veconomie.api;

import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.data.MoneyManager;

/**
 * Economy API published through Fabric's object share. Requests and responses
 * are plain maps; the transaction logic stays inside VEconomie.
 */
public final class EconomyApi implements Function<Map<String, Object>, Map<String, Object>> {
    public static final String KEY = "veconomie:api_v1";

    /**
     * Volatile because start and stop write it while the suppliers read it on whichever thread
     * calls apply.
     */
    private static volatile MinecraftServer server;
    private final BooleanSupplier ready;
    private final BooleanSupplier onServerThread;

    /**
     * The two suppliers are the only gates apply checks before it parses the request.
     */
    EconomyApi(BooleanSupplier ready, BooleanSupplier onServerThread) {
        this.ready = ready;
        this.onServerThread = onServerThread;
    }

    public static void register() {
        FabricLoader.getInstance().getObjectShare().put(KEY, new EconomyApi(
                () -> server != null, () -> {
            // Read once into a local so a concurrent stop cannot null the field between the null
            // check and the method_18854 call.
            MinecraftServer current = server;
            return current != null && current.method_18854();
        }));
    }

    public static void start(MinecraftServer activeServer) {
        server = activeServer;
    }

    public static void stop() {
        server = null;
    }

    @Override
    public Map<String, Object> apply(Map<String, Object> request) {
        // Availability is tested before the thread, so with no server every caller gets
        // UNAVAILABLE, whatever thread it is on.
        if (!ready.getAsBoolean()) return result("UNAVAILABLE");
        if (!onServerThread.getAsBoolean()) return result("WRONG_THREAD");
        if (request == null || !(request.get("operation") instanceof String operation)) {
            return result("INVALID_REQUEST");
        }
        if (operation.equals("ready")) return result("OK");
        // Every operation except ready needs a UUID object under player; an id given as a String
        // is rejected.
        if (!(request.get("player") instanceof UUID player)) return result("INVALID_REQUEST");
        if (operation.equals("balance")) {
            return Map.of("status", "OK", "balance", MoneyManager.getBalance(player),
                    "available", MoneyManager.getAvailableBalance(player));
        }
        if (!operation.equals("credit") && !operation.equals("withdraw")) return result("INVALID_REQUEST");
        // amount must be a boxed Integer, so a Long or Double holding the same number yields
        // INVALID_REQUEST.
        if (!(request.get("amount") instanceof Integer amount) || !(request.get("transactionId") instanceof String transactionId)) {
            return result("INVALID_REQUEST");
        }
        // The boolean is true for credit and false for withdraw.
        return result(MoneyManager.applyApiTransaction(transactionId, player, amount, operation.equals("credit")));
    }

    private static Map<String, Object> result(String status) {
        return Map.of("status", status);
    }
}
