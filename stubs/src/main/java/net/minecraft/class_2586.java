// Stand-in for Minecraft's BlockEntity (Yarn: block.entity.BlockEntity): data attached to one block position.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected class_1937 field_11863;
    protected final class_2338 field_11867;
    private class_2680 cachedState;
    private boolean removed;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    public class_1937 method_10997() { return field_11863; }
    public class_2338 method_11016() { return field_11867; }
    public class_2680 method_11010() { return cachedState; }
    public boolean method_11015() { return removed; }

    protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {}
    protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {}

    public boolean method_11011() { return false; }

    /** Marks the chunk as needing to be saved. */
    public void method_5431() {
        if (field_11863 != null) field_11863.getWorldChunk(field_11867).setNeedsSaving(true);
    }

    /** The packet that brings this block entity's data to clients (null: none). */
    public class_2596<?> method_38249() { return null; }

    // --- plumbing ---
    public class_2591<?> getType() { return type; }
    public void setWorld(class_1937 world) { field_11863 = world; }
    public void setCachedState(class_2680 state) { cachedState = state; }
    public void markRemoved() { removed = true; }

    /** The saved form: type id, position and the block entity's own data. */
    public class_2487 createNbt(class_7225.class_7874 lookup) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", String.valueOf(class_7923.field_41181.method_10221(type)));
        nbt.method_10569("x", field_11867.method_10263());
        nbt.method_10569("y", field_11867.method_10264());
        nbt.method_10569("z", field_11867.method_10260());
        method_11007(nbt, lookup);
        return nbt;
    }

    /** Loads the saved form (the readNbt hook). */
    public void read(class_2487 nbt, class_7225.class_7874 lookup) { method_11014(nbt, lookup); }
}
