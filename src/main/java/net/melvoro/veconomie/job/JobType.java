/*
 * Keeps a registry of job types in insertion order, seeded with four built-in jobs through static
 * constants and extended at run time by registerCustom. Built-ins carry a translation key while
 * custom jobs carry only a display name, and getNameText picks between the two. fromId lower-cases
 * the id before lookup, matching how custom ids are stored. getIcon resolves the stored icon id
 * through class_7923.field_41178, with a fallback item.
 */
package net.melvoro.veconomie.job;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Job identifiers and display info. Built-in types have translation keys; custom types use raw display names. */
public final class JobType {
    /**
     * Must stay declared above the built-in constants: static fields initialise in textual order,
     * so otherwise registerBuiltIn would find this map still null. As a LinkedHashMap it makes
     * values() list the built-ins first, in declared order, then custom jobs in the order they
     * were added.
     */
    private static final Map<String, JobType> REGISTRY = new LinkedHashMap<>();

    private final String id;
    private final String translationKey;
    private final String displayName;
    private final String iconItemId;
    private final String colorCode;
    private final float colorR;
    private final float colorG;
    private final float colorB;
    private final boolean builtIn;

    private JobType(String id, String translationKey, String displayName, String iconItemId, String colorCode,
                    float colorR, float colorG, float colorB, boolean builtIn) {
        this.id = id;
        this.translationKey = translationKey;
        this.displayName = displayName;
        this.iconItemId = iconItemId;
        this.colorCode = colorCode;
        this.colorR = colorR;
        this.colorG = colorG;
        this.colorB = colorB;
        this.builtIn = builtIn;
    }

    private static JobType registerBuiltIn(String id, String translationKey, String displayName, String iconItemId,
                                           String colorCode, float r, float g, float b) {
        JobType type = new JobType(id, translationKey, displayName, iconItemId, colorCode, r, g, b, true);
        // Built-in ids are stored as given, without lower-casing, so they must already be
        // lower-case for fromId to find them.
        REGISTRY.put(id, type);
        return type;
    }

    public static final JobType MINER = registerBuiltIn("miner", "job.veconomie.miner", "Miner", "minecraft:iron_pickaxe", "§7", 0.55F, 0.55F, 0.6F);
    public static final JobType FARMER = registerBuiltIn("farmer", "job.veconomie.farmer", "Farmer", "minecraft:golden_hoe", "§a", 0.2F, 0.85F, 0.2F);
    public static final JobType ADVENTURER = registerBuiltIn("adventurer", "job.veconomie.adventurer", "Adventurer", "minecraft:leather_boots", "§d", 0.75F, 0.4F, 0.9F);
    public static final JobType MERCHANT = registerBuiltIn("merchant", "job.veconomie.merchant", "Merchant", "minecraft:emerald", "§e", 1.0F, 0.84F, 0.0F);

    /** Adds a custom job. Returns the type if registered, null if the id is blank or already exists. */
    public static JobType registerCustom(String id, String displayName, String iconItemId, String colorCode,
                                        float r, float g, float b) {
        if (id == null || id.isBlank()) return null;
        // Ids are stored lower-cased, so "Fisher" registers as "fisher". A later "FISHER", or a
        // clash with a built-in such as "Miner", returns null.
        String key = id.toLowerCase(Locale.ROOT);
        if (REGISTRY.containsKey(key)) return null;
        // A null translation key makes getNameText show displayName for custom types.
        JobType type = new JobType(key, null, displayName, iconItemId, colorCode, r, g, b, false);
        REGISTRY.put(key, type);
        return type;
    }

    public static Collection<JobType> values() {
        // Returns the map's live values view, so jobs registered later also appear in it.
        return REGISTRY.values();
    }

    public static JobType fromId(String id) {
        if (id == null) return null;
        return REGISTRY.get(id.toLowerCase(Locale.ROOT));
    }

    public String getId() { return id; }
    public String getTranslationKey() { return translationKey; }
    public String getDisplayName() { return displayName; }
    public String getIconItemId() { return iconItemId; }
    public String getColorCode() { return colorCode; }
    public float getColorR() { return colorR; }
    public float getColorG() { return colorG; }
    public float getColorB() { return colorB; }
    public boolean isBuiltIn() { return builtIn; }

    public class_2561 getNameText() {
        return translationKey != null
                ? class_2561.method_43471(translationKey)
                : class_2561.method_43470(displayName);
    }

    public class_1792 getIcon() {
        // An id string that method_12829 cannot parse gives null here; both that case and an id
        // absent from class_7923.field_41178 fall back to class_1802.field_8407.
        class_2960 iconId = class_2960.method_12829(iconItemId);
        if (iconId == null) return class_1802.field_8407;
        return class_7923.field_41178
                .method_17966(iconId)
                .orElse(class_1802.field_8407);
    }

    @Override
    public String toString() { return id; }
}
