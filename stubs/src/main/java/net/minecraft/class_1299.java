// Stand-in for Minecraft's EntityType (Yarn: entity.EntityType): a kind of entity, registered in Registries.ENTITY_TYPE.
package net.minecraft;

import java.util.function.BiFunction;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = register("player", null, class_1311.MISC);

    static {
        register("item", null, class_1311.MISC);
        register("villager", class_3988::new, class_1311.MISC);
        for (String id : new String[] {"pig", "cow", "sheep", "chicken"}) register(id, class_1429::new, class_1311.CREATURE);
        for (String id : new String[] {"zombie", "skeleton", "creeper", "spider"}) register(id, class_1309::new, class_1311.field_6302);
    }

    private final BiFunction<class_1299<T>, class_1937, T> factory;
    private final class_1311 spawnGroup;

    private class_1299(BiFunction<class_1299<T>, class_1937, T> factory, class_1311 spawnGroup) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
    }

    private static <T extends class_1297> class_1299<T> register(String id, BiFunction<class_1299<T>, class_1937, T> factory, class_1311 group) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", id), new class_1299<>(factory, group));
    }

    public class_1311 method_5891() { return spawnGroup; }

    /** Plumbing: a new entity of this type in world (null for types that cannot be made so, like players). */
    public T create(class_1937 world) { return factory == null ? null : factory.apply(this, world); }
}
