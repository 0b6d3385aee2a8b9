package net.melvoro.veconomie.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration dynamique du système de bounty, persistée dans le dossier du monde.
 *
 * <p>Le mode d'opération est basé sur un système "liste d'exceptions" (override) :</p>
 * <ul>
 *   <li>La <b>valeur par défaut</b> (passiveMobBountyDefault) s'applique aux mobs
 *       sans override. Par défaut = 25.</li>
 *   <li>Une entrée dans <b>mobBountyOverrides</b> remplace cette valeur par défaut
 *       pour un type de mob précis.</li>
 *   <li><b>bountyEnabled</b> active ou désactive globalement le système.</li>
 * </ul>
 */
public class BountyConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Activation globale du système (défaut : true). */
    private static boolean bountyEnabled = true;

    /** Pourcentage de bounty sur le solde d'un joueur tué (défaut 0,1 = 10 %). */
    private static double playerKillBountyPercent = 0.10;

    /** Bounty par défaut appliqué aux mobs passifs. */
    private static int passiveMobBountyDefault = 25;

    /**
     * Exceptions : entityTypeId ("minecraft:pig") → bounty. Cette map remplace
     * passiveMobBountyDefault pour le mob concerné.
     */
    private static final Map<String, Integer> mobBountyOverrides = new HashMap<>();

    private static File saveFile = null;

    // --- Getters / setters globaux ---

    public static boolean isBountyEnabled() {
        return bountyEnabled;
    }

    public static void setBountyEnabled(boolean enabled) {
        bountyEnabled = enabled;
        save();
    }

    public static void toggleBountyEnabled() {
        bountyEnabled = !bountyEnabled;
        save();
    }

    public static double getPlayerKillBountyPercent() {
        return playerKillBountyPercent;
    }

    public static void setPlayerKillBountyPercent(double percent) {
        // Clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        playerKillBountyPercent = Math.max(0.0, Math.min(1.0, percent));
        save();
    }

    public static int getPassiveMobBountyDefault() {
        return passiveMobBountyDefault;
    }

    public static void setPassiveMobBountyDefault(int amount) {
        passiveMobBountyDefault = Math.max(0, amount);
        save();
    }

    // --- Exceptions par mob ---

    /** Renvoie l'override pour un mob précis, ou null si pas d'override (→ utiliser le défaut). */
    public static Integer getMobBountyOverride(String entityTypeId) {
        return mobBountyOverrides.get(normalizeEntityId(entityTypeId));
    }

    /** Définit un override. Un montant ≤ 0 supprime l'override. */
    public static void setMobBounty(String entityTypeId, int amount) {
        // Zero or negative removes the override, so the mob falls back to passiveMobBountyDefault.
        // An override of 0 therefore cannot be stored.
        if (amount <= 0) {
            mobBountyOverrides.remove(normalizeEntityId(entityTypeId));
        } else {
            mobBountyOverrides.put(normalizeEntityId(entityTypeId), amount);
        }
        save();
    }

    /** Supprime un override ; le mob reprend la valeur par défaut. */
    public static boolean removeMobBounty(String entityTypeId) {
        boolean removed = mobBountyOverrides.remove(normalizeEntityId(entityTypeId)) != null;
        // Nothing is written when the mob had no override.
        if (removed) save();
        return removed;
    }

    public static Map<String, Integer> getMobBountyOverrides() {
        // Returns a copy; editing it neither changes the overrides nor triggers a save.
        return new HashMap<>(mobBountyOverrides);
    }

    /**
     * Ids without a namespace get "minecraft:", so "pig" and "minecraft:pig" share one entry. Null
     * maps to the empty key.
     */
    private static String normalizeEntityId(String id) {
        if (id == null) return "";
        return id.contains(":") ? id : "minecraft:" + id;
    }

    // --- Persistance ---

    public static void setSaveFile(Path savePath) {
        // The directory must exist before load and later saves open the file. Load then replaces
        // current values with the stored ones.
        saveFile = savePath.resolve("veconomie").resolve("bounty_config.json").toFile();
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        load();
    }

    private static void save() {
        // Before setSaveFile is called, changes stay in memory only. Every setter rewrites the
        // whole file. An IOException is printed and the in-memory value is kept.
        if (saveFile == null) return;
        try (FileWriter writer = new FileWriter(saveFile)) {
            JsonObject root = new JsonObject();
            root.addProperty("bountyEnabled", bountyEnabled);
            root.addProperty("playerKillBountyPercent", playerKillBountyPercent);
            root.addProperty("passiveMobBountyDefault", passiveMobBountyDefault);
            root.add("mobBountyOverrides", GSON.toJsonTree(mobBountyOverrides));
            GSON.toJson(root, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void load() {
        if (saveFile == null || !saveFile.exists()) return;
        try (FileReader reader = new FileReader(saveFile)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return;
            if (root.has("bountyEnabled")) {
                bountyEnabled = root.get("bountyEnabled").getAsBoolean();
            }
            if (root.has("playerKillBountyPercent")) {
                playerKillBountyPercent = root.get("playerKillBountyPercent").getAsDouble();
            }
            if (root.has("passiveMobBountyDefault")) {
                passiveMobBountyDefault = root.get("passiveMobBountyDefault").getAsInt();
            }
            // Overrides are cleared on every read, so a file without this object leaves no
            // overrides. Scalar keys missing from the file keep their current values instead.
            mobBountyOverrides.clear();
            if (root.has("mobBountyOverrides") && root.get("mobBountyOverrides").isJsonObject()) {
                JsonObject overrides = root.getAsJsonObject("mobBountyOverrides");
                for (String key : overrides.keySet()) {
                    // Non-numeric entries are skipped, and getAsInt truncates 12.7 to 12. Keys are
                    // stored as written, without the "minecraft:" prefix being added.
                    if (overrides.get(key).isJsonPrimitive() && overrides.get(key).getAsJsonPrimitive().isNumber()) {
                        mobBountyOverrides.put(key, overrides.get(key).getAsInt());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
