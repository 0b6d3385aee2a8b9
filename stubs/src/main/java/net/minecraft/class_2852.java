// Stand-in for Minecraft's ChunkSerializer (Yarn: world.ChunkSerializer): a chunk's blocks and block entities as NBT, and back.
package net.minecraft;

import java.util.Map;

public final class class_2852 {
    /**
     * Each block is written as its own list entry with its packed position, registry name and
     * named properties, unlike Minecraft, whose chunk NBT keeps block states per vertical section
     * as a palette plus packed indices.
     */
    public static class_2487 method_12410(class_3218 world, class_2791 chunk) {
        class_2487 nbt = new class_2487();
        nbt.method_10569("xPos", chunk.method_12004().field_9181);
        nbt.method_10569("zPos", chunk.method_12004().field_9180);
        class_2499 blocks = new class_2499();
        for (Map.Entry<class_2338, class_2680> e : chunk.getBlockStates().entrySet()) {
            class_2487 b = new class_2487();
            b.method_10544("pos", e.getKey().method_10063());
            b.method_10582("Name", String.valueOf(class_7923.field_41175.method_10221(e.getValue().method_26204())));
            class_2487 props = new class_2487();
            e.getValue().getEntries().forEach((p, v) -> props.method_10582(p.method_11899(), name(p, v)));
            b.method_10566("Properties", props);
            blocks.add(b);
        }
        nbt.method_10566("blocks", blocks);
        class_2499 entities = new class_2499();
        for (class_2586 entity : chunk.getBlockEntities()) entities.add(entity.createNbt(world.method_30349()));
        nbt.method_10566("block_entities", entities);
        return nbt;
    }

    private static <T extends Comparable<T>> String name(class_2769<T> property, Comparable<?> value) {
        return property.name((T) value);
    }

    /** Plumbing: puts the saved blocks and block entities back into the world; returns the chunk. */
    public static class_2818 load(class_3218 world, class_2487 nbt) {
        class_2818 chunk = world.method_8497(nbt.method_10550("xPos"), nbt.method_10550("zPos"));
        class_2499 blocks = nbt.method_10554("blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            class_2487 b = blocks.method_10602(i);
            class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60654(b.method_10558("Name")));
            if (block == null) continue;
            class_2680 state = block.method_9564();
            class_2487 props = b.method_10562("Properties");
            for (String key : props.method_10541()) state = with(state, block.method_9595().getProperty(key), props.method_10558(key));
            world.method_8652(class_2338.method_10092(b.method_10537("pos")), state, 2);
        }
        class_2499 entities = nbt.method_10554("block_entities", 10);
        for (int i = 0; i < entities.size(); i++) {
            class_2487 e = entities.method_10602(i);
            class_2586 entity = world.method_8321(new class_2338(e.method_10550("x"), e.method_10550("y"), e.method_10550("z")));
            if (entity != null) entity.read(e, world.method_30349());
        }
        return chunk;
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        return property == null ? state : property.parse(value).map(v -> state.method_11657(property, v)).orElse(state);
    }
}
