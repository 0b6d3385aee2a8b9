package net.melvoro.veconomie.job;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Persists custom (non built-in) jobs to {@code veconomie/custom_jobs.json} inside the world
 * directory so they survive server restarts. Built-in jobs are not stored here.
 */
public final class CustomJobStore {

    private CustomJobStore() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static File storeFile = null;

    private static class Entry {
        String id;
        String displayName;
        String iconItemId;
        String colorCode;
        float colorR, colorG, colorB;
    }

    /**
     * Sets the persistence path and loads all previously saved custom jobs into {@link JobType}.
     */
    public static void setConfigFile(Path worldDir) {
        // The file sits under the world directory, so each world keeps its own custom jobs.
        storeFile = worldDir.resolve("veconomie").resolve("custom_jobs.json").toFile();
        if (storeFile.getParentFile() != null && !storeFile.getParentFile().exists())
            storeFile.getParentFile().mkdirs();
        // With no file yet, nothing has been saved, so no custom jobs are registered.
        if (!storeFile.exists()) return;
        try (FileReader reader = new FileReader(storeFile)) {
            // Gson returns null for an empty file, which the next check treats as no jobs.
            Entry[] entries = GSON.fromJson(reader, Entry[].class);
            if (entries == null) return;
            for (Entry e : entries) {
                // Null array slots and entries without an id are skipped rather than registered.
                if (e != null && e.id != null)
                    JobType.registerCustom(e.id, e.displayName, e.iconItemId,
                            e.colorCode, e.colorR, e.colorG, e.colorB);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new custom job: registers it in {@link JobType} and persists to disk.
     * Returns the created {@link JobType}, or {@code null} if registration fails.
     */
    public static JobType create(String id, String displayName, String iconItemId,
                                  String colorCode, float r, float g, float b) {
        // Registration happens first, so the file is only written for a job that JobType accepted.
        JobType type = JobType.registerCustom(id, displayName, iconItemId, colorCode, r, g, b);
        if (type == null) return null;
        save();
        return type;
    }

    private static void save() {
        // Before setConfigFile runs, a created job exists in memory only and is not written.
        if (storeFile == null) return;
        List<Entry> out = new ArrayList<>();
        // The whole file is rebuilt from every non-built-in JobType on each save, so jobs that are
        // no longer registered drop out of it.
        for (JobType job : JobType.values()) {
            if (job.isBuiltIn()) continue;
            Entry e = new Entry();
            e.id = job.getId();
            e.displayName = job.getDisplayName();
            e.iconItemId = job.getIconItemId();
            e.colorCode = job.getColorCode();
            e.colorR = job.getColorR();
            e.colorG = job.getColorG();
            e.colorB = job.getColorB();
            out.add(e);
        }
        // FileWriter truncates the existing file, and the full list is then written in its place.
        try (FileWriter writer = new FileWriter(storeFile)) {
            GSON.toJson(out, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
