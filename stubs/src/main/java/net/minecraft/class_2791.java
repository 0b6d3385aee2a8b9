// Stand-in for Minecraft's Chunk (Yarn: world.chunk.Chunk): the block states and block entities of a 16x16 column.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class class_2791 implements class_1922 {
    private final class_1923 pos;
    final Map<class_2338, class_2680> states = new HashMap<>();
    final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private boolean needsSaving;

    protected class_2791(class_1923 pos) { this.pos = pos; }

    public class_1923 method_12004() { return pos; }

    @Override public class_2680 method_8320(class_2338 pos) { return states.getOrDefault(pos, class_2246.field_10124.method_9564()); }
    @Override public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    /** Plumbing: the non-air blocks. */
    public Map<class_2338, class_2680> getBlockStates() { return Collections.unmodifiableMap(states); }

    /** Plumbing: the block entities. */
    public Collection<class_2586> getBlockEntities() { return Collections.unmodifiableCollection(blockEntities.values()); }

    public boolean needsSaving() { return needsSaving; }
    public void setNeedsSaving(boolean value) { needsSaving = value; }
}
