/*
 * Keeps one running total of collected taxes, stored as a bare JSON number in the world's
 * taxes.json. setSaveFile picks the file and reloads the total, and each change rewrites it, with
 * errors printed rather than thrown.
 */
package net.melvoro.veconomie.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;

public class TaxManager {

    private static int collectedTaxes = 0;

    private static File saveFile = null; // fichier de sauvegarde
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Ajoute un montant aux taxes */
    public static void addTax(int amount) {
        collectedTaxes += amount;
        save();
    }

    /** Retourne le total des taxes collectées */
    public static int getTotalTaxes() {
        return collectedTaxes;
    }

    /** Remise à zéro */
    public static void resetTaxes() {
        collectedTaxes = 0;
        save();
    }

    /** Retire un montant si possible */
    public static boolean tryRemoveTax(int amount) {
        // With 100 collected, removing 150 returns false and the total stays 100.
        if (collectedTaxes < amount) return false;
        collectedTaxes -= amount;
        save();
        return true;
    }

    // ==========================================================
    // SAUVEGARDE & CHARGEMENT
    // ==========================================================

    /** Définit le fichier de sauvegarde et charge les taxes */
    public static void setSaveFile(Path savePath) {
        saveFile = savePath.resolve("veconomie").resolve("taxes.json").toFile();
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        load(); // charge automatiquement
    }

    private static void save() {
        // Before setSaveFile the total is kept only in memory.
        if (saveFile == null) return;
        try (FileWriter writer = new FileWriter(saveFile)) {
            GSON.toJson(collectedTaxes, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void load() {
        // When the file is missing, or holds JSON null, the current total stays as it is.
        if (saveFile == null || !saveFile.exists()) return;
        try (FileReader reader = new FileReader(saveFile)) {
            // The file holds only a number, e.g. 250, which becomes the total.
            Integer loaded = GSON.fromJson(reader, Integer.class);
            if (loaded != null) collectedTaxes = loaded;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
