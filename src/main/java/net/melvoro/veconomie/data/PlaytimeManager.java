/*
 * Tracks each player's total play time in seconds and the last milestone recorded for them, both
 * in a static map keyed by UUID. setSaveFile picks the per-world file and loads it, and each
 * change then rewrites the whole file. Read and write errors are printed and not thrown, so
 * callers keep running on the in-memory data.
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

public class PlaytimeManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type TYPE = new TypeToken<HashMap<String, PlayerPlaytimeData>>(){}.getType();
    /**
     * A player without a record reads as 0 seconds and milestone 0.
     */
    private static final HashMap<UUID, PlayerPlaytimeData> data = new HashMap<>();
    private static File saveFile = null;

    /**
     * Public mutable fields, so the record in the map is updated in place by the methods below.
     */
    public static class PlayerPlaytimeData {
        public int playTimeSeconds;
        public int lastMilestoneMinutes;

        /**
         * Gives Gson a no-argument constructor when it builds records from the file.
         */
        public PlayerPlaytimeData() {
            this(0, 0);
        }

        public PlayerPlaytimeData(int playTimeSeconds, int lastMilestoneMinutes) {
            this.playTimeSeconds = playTimeSeconds;
            this.lastMilestoneMinutes = lastMilestoneMinutes;
        }
    }

    public static void setSaveFile(Path savePath) {
        saveFile = savePath.resolve("veconomie").resolve("playtime.json").toFile();
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        // The map is not cleared here. If the file is missing, entries already in memory stay.
        load();
    }

    public static void addPlayTime(UUID playerId, int seconds) {
        // Creates a zero record on first use, then adds the seconds.
        PlayerPlaytimeData d = data.computeIfAbsent(playerId, u -> new PlayerPlaytimeData(0, 0));
        d.playTimeSeconds += seconds;
        save();
    }

    public static int getTotalPlayTimeSeconds(UUID playerId) {
        PlayerPlaytimeData d = data.get(playerId);
        return d == null ? 0 : d.playTimeSeconds;
    }

    public static int getTotalPlayTimeMinutes(UUID playerId) {
        // Integer division rounds down: 150 seconds gives 2 minutes.
        return getTotalPlayTimeSeconds(playerId) / 60;
    }

    public static int getLastMilestoneMinutes(UUID playerId) {
        PlayerPlaytimeData d = data.get(playerId);
        return d == null ? 0 : d.lastMilestoneMinutes;
    }

    public static void setLastMilestoneMinutes(UUID playerId, int minutes) {
        data.computeIfAbsent(playerId, u -> new PlayerPlaytimeData(0, 0)).lastMilestoneMinutes = minutes;
        save();
    }

    public static void resetPlayer(UUID playerId) {
        // Replaces the record with zeros instead of removing it, so the player still appears in
        // the file.
        data.put(playerId, new PlayerPlaytimeData(0, 0));
        save();
    }

    public static void save() {
        if (saveFile == null) return;
        try (FileWriter writer = new FileWriter(saveFile)) {
            // UUID keys become strings so that Gson writes them as JSON object keys.
            HashMap<String, PlayerPlaytimeData> toSave = new HashMap<>();
            for (Map.Entry<UUID, PlayerPlaytimeData> entry : data.entrySet()) {
                toSave.put(entry.getKey().toString(), entry.getValue());
            }
            GSON.toJson(toSave, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void load() {
        if (saveFile == null || !saveFile.exists()) return;
        try (FileReader reader = new FileReader(saveFile)) {
            HashMap<String, PlayerPlaytimeData> loaded = GSON.fromJson(reader, TYPE);
            // Cleared only after the file has parsed.
            data.clear();
            if (loaded != null) {
                for (Map.Entry<String, PlayerPlaytimeData> entry : loaded.entrySet()) {
                    try {
                        // Keys that are not valid UUIDs are skipped, and the other entries still
                        // load.
                        data.put(UUID.fromString(entry.getKey()), entry.getValue());
                    } catch (IllegalArgumentException ex) {
                        // ignore invalid UUID entries
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
