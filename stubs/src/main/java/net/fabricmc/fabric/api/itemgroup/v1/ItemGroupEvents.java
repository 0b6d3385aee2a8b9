// Stand-in for Fabric API's ItemGroupEvents: mods add entries to a creative inventory tab.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_5321;

public final class ItemGroupEvents {
    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> EVENTS = new HashMap<>();

    private ItemGroupEvents() {}

    public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> group) {
        return EVENTS.computeIfAbsent(group, k -> EventFactory.createArrayBacked(ModifyEntries.class,
                ls -> entries -> { for (ModifyEntries l : ls) l.modifyEntries(entries); }));
    }

    /** Plumbing: the entries mods add to that tab, gathered by firing its event on a fresh list. */
    public static List<class_1799> entriesOf(class_5321<class_1761> group) {
        List<class_1799> list = new ArrayList<>();
        modifyEntriesEvent(group).invoker().modifyEntries(item -> list.add(new class_1799(item, 1)));
        return list;
    }

    @FunctionalInterface public interface ModifyEntries { void modifyEntries(class_1761.class_7704 entries); }
}
