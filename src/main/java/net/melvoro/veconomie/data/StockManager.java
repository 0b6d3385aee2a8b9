/*
 * Holds a global count per item id string in a static map, saved to the world's stock.json.
 * setSaveFile must run before any change, because save and load use saveFile without a null check.
 * Each change rewrites the whole file, and errors are printed rather than thrown.
 */
package net.melvoro.veconomie.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class StockManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static File saveFile = null;

    // Liste globale du stock
    private static final Map<String, Integer> stock = new HashMap<>();

    public static void setSaveFile(Path savePath) {
        saveFile = savePath.resolve("veconomie").resolve("stock.json").toFile();
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        load(); // charge automatiquement les stocks
    }

    /** Ajoute un item au stock */
    public static void addStock(String itemId, int amount) {
        // An item with no entry starts from 0.
        stock.put(itemId, stock.getOrDefault(itemId, 0) + amount);
        save();
    }

    /** Retire un item du stock, retourne true si OK */
    public static boolean removeStock(String itemId, int amount) {
        int current = stock.getOrDefault(itemId, 0);
        // A short stock returns false and leaves the count unchanged.
        if (current < amount) return false;
        stock.put(itemId, current - amount);
        save();
        return true;
    }

    /** Retourne le nombre d'un item dans le stock */
    public static int getStock(String itemId) {
        return stock.getOrDefault(itemId, 0);
    }

    /** Retourne l'ensemble du stock */
    public static Map<String, Integer> getAllStocks() {
        // Returns the live map, so callers' changes go straight into the stock.
        return stock;
    }

    // ============= Persistence =============

    private static void save() {
        try (FileWriter writer = new FileWriter(saveFile)) {
            GSON.toJson(stock, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void load() {
        if (!saveFile.exists()) return;
        try (FileReader reader = new FileReader(saveFile)) {
            // Parsed with a raw Map, so Gson reads every number as Double. The loop below
            // truncates each one, for example 12.0 to 12.
            Map<String, Double> loaded = GSON.fromJson(reader, Map.class);
            // The old counts are dropped only once the file has parsed.
            stock.clear();
            if (loaded == null) return;
            // Convert doubles to int
            for (Map.Entry<String, Double> entry : loaded.entrySet()) {
                stock.put(entry.getKey(), entry.getValue().intValue());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
