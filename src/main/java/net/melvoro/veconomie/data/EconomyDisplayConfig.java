/*
 * Holds the economy and currency display names in static fields and persists them as a small JSON
 * object under the world folder. setSaveFile resolves the file, creates its folder and loads any
 * stored names; before that call the setters change memory only. Each setter writes both names
 * back immediately.
 */
package net.melvoro.veconomie.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;

/**
 * Configure l'affichage du nom de l'économie et de la monnaie.
 * Persisté dans le dossier du monde via setSaveFile(Path).
 */
public class EconomyDisplayConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static String economyName = "VEconomy - by Sample Dev";
    private static String currencyName = "Vc";
    private static File saveFile = null;

    public static String getEconomyName() { return economyName; }
    public static void setEconomyName(String name) {
        // A null or blank name (whitespace only, per isBlank) falls back to the built-in default,
        // so a setter never stores an empty name.
        economyName = name != null && !name.isBlank() ? name : "VEconomy - by Sample Dev";
        save();
    }

    public static String getCurrencyName() { return currencyName; }
    public static void setCurrencyName(String name) {
        // Same fallback rule as the economy name, with "Vc" as the default.
        currencyName = name != null && !name.isBlank() ? name : "Vc";
        save();
    }

    public static void setSaveFile(Path savePath) {
        saveFile = savePath.resolve("veconomie").resolve("economy_display.json").toFile();
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        load();
    }

    private static void save() {
        if (saveFile == null) return;
        try (FileWriter writer = new FileWriter(saveFile)) {
            JsonObject root = new JsonObject();
            root.addProperty("economyName", economyName);
            root.addProperty("currencyName", currencyName);
            GSON.toJson(root, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void load() {
        if (saveFile == null || !saveFile.exists()) return;
        try (FileReader reader = new FileReader(saveFile)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // Keys missing from the file keep their current values, so a partial file only
            // overrides the names it contains.
            if (root == null) return;
            if (root.has("economyName")) economyName = root.get("economyName").getAsString();
            if (root.has("currencyName")) currencyName = root.get("currencyName").getAsString();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
