package net.melvoro.veconomie.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import net.fabricmc.loader.api.FabricLoader;
import net.melvoro.veconomie.api.EconomyApi;
import org.junit.jupiter.api.Test;

/** The console only reads verbs once SERVER_STARTED has run, so the API's state before it is tried here directly. */
class EconomyApiUnavailableTest {
    @Test
    @SuppressWarnings("unchecked")
    void theSharedApiAnswersUnavailableUntilTheServerHasStarted() {
        EconomyApi.register();
        Function<Map<String, Object>, Map<String, Object>> api =
                (Function<Map<String, Object>, Map<String, Object>>) FabricLoader.getInstance().getObjectShare().get(EconomyApi.KEY);
        assertEquals(Map.of("status", "UNAVAILABLE"), api.apply(Map.of("operation", "ready")));
        assertEquals(Map.of("status", "UNAVAILABLE"), api.apply(Map.of("operation", "credit", "player", UUID.randomUUID(),
                "amount", 5, "transactionId", "mymod:tx1")));
    }
}
