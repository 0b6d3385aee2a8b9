// Stand-in for Minecraft's DirectionProperty (Yarn: state.property.DirectionProperty): a block-state property over directions.
package net.minecraft;

import java.util.List;

public final class class_2753 extends class_2754<class_2350> {
    private class_2753(String name, List<class_2350> values) { super(name, values); }

    /** Plumbing: a property over the given directions (the first is the default). */
    public static class_2753 of(String name, class_2350... values) { return new class_2753(name, List.of(values)); }
}
