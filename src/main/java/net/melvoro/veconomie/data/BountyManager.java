/*
 * Keeps each player's accumulated bounty in a static UUID-keyed map and mirrors it to a JSON file
 * under the world folder. setSaveFile must be called first: it fixes the path and loads any stored
 * data, and until then save and load return at once, so changes stay in memory only. Every call
 * that changes a bounty rewrites the whole file right away, storing only positive amounts keyed by
 * the UUID's string form.
 */
package net.melvoro.veconomie.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Gère les bounties accumulées par joueur, persistées dans le dossier du monde.
 */
public class BountyManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Lets Gson read the file back as string keys mapped to Integer values, which load then turns
     * into UUIDs.
     */
    private static final Type TYPE = new TypeToken<HashMap<String, Integer>>(){}.getType();

    /**
     * setBounty and addBounty only ever store positive values, so a missing player means a bounty
     * of zero.
     */
    private static final HashMap<UUID, Integer> bounties = new HashMap<>();
    private static File saveFile = null;

    /** Renvoie le montant de bounty accumulé pour le joueur (0 si aucun). */
    public static int getBounty(UUID playerId) {
        return bounties.getOrDefault(playerId, 0);
    }

    /** Définit directement le montant de bounty (un montant ≤ 0 le supprime). */
    public static void setBounty(UUID playerId, int amount) {
        if (amount <= 0) {
            bounties.remove(playerId);
        } else {
            bounties.put(playerId, amount);
        }
        save();
    }

    /** Ajoute un montant au bounty du joueur (ignore les montants ≤ 0). */
    public static void addBounty(UUID playerId, int amount) {
        if (amount <= 0) return;
        // Example: an existing 40 plus 15 stores 55, while a first bounty of 15 starts from the 0
        // default of getBounty.
        bounties.put(playerId, getBounty(playerId) + amount);
        save();
    }

    /** Renvoie une copie de tous les bounties non-nuls. */
    public static Map<UUID, Integer> getAllBounties() {
        // Keeps positive entries only and returns a new map, so callers cannot change the stored
        // bounties through it.
        return bounties.entrySet().stream()
                .filter(e -> e.getValue() > 0)
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    public static void setSaveFile(Path savePath) {
        saveFile = savePath.resolve("veconomie").resolve("bounties.json").toFile();
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        load();
    }

    public static void save() {
        if (saveFile == null) return;
        try (FileWriter writer = new FileWriter(saveFile)) {
            HashMap<String, Integer> toSave = new HashMap<>();
            // UUID keys become strings for JSON, and non-positive values are left out of the file.
            for (UUID uuid : bounties.keySet()) {
                int v = bounties.get(uuid);
                if (v > 0) toSave.put(uuid.toString(), v);
            }
            GSON.toJson(toSave, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void load() {
        if (saveFile == null || !saveFile.exists()) return;
        try (FileReader reader = new FileReader(saveFile)) {
            HashMap<String, Integer> loaded = GSON.fromJson(reader, TYPE);
            // The map is replaced rather than merged, and a file that parses to null leaves no
            // bounties at all.
            bounties.clear();
            if (loaded != null) {
                for (String key : loaded.keySet()) {
                    Integer v = loaded.get(key);
                    if (v != null && v > 0) {
                        bounties.put(UUID.fromString(key), v);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
