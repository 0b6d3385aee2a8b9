// Stand-in for Minecraft's LivingEntity (Yarn: entity.LivingEntity): an entity that can die, hold items and have status effects and attributes.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final List<class_1293> effects = new ArrayList<>();
    private final Map<class_6880<class_5134.Attribute>, class_1324> attributes = new HashMap<>();
    /** Plumbing: set once the entity died. */
    public boolean dead;

    public class_1309(class_1299<? extends class_1309> type, class_1937 world) { super(type, world); }

    public void method_6078(class_1282 source) { dead = true; }

    /** Of two effects of one type the stronger stays: the new one replaces the active one when its amplifier is higher, or
     *  the same with a longer duration. Answers whether it was taken. */
    public boolean method_6092(class_1293 effect) {
        for (int i = 0; i < effects.size(); i++) {
            class_1293 active = effects.get(i);
            if (!active.effect().equals(effect.effect())) continue;
            boolean stronger = effect.amplifier() > active.amplifier()
                    || effect.amplifier() == active.amplifier() && effect.duration() > active.duration();
            if (stronger) effects.set(i, effect);
            return stronger;
        }
        return effects.add(effect);
    }

    /** Plumbing: the entity's part of a server tick: each active effect loses a tick, and ends at zero. */
    public void tick() {
        effects.replaceAll(e -> new class_1293(e.effect(), e.duration() - 1, e.amplifier()));
        effects.removeIf(e -> e.duration() <= 0);
    }

    /** Plumbing: the active status effects. */
    public List<class_1293> getStatusEffects() { return effects; }

    public class_1324 method_5996(class_6880<class_5134.Attribute> attribute) { return attributes.computeIfAbsent(attribute, class_1324::new); }

    /** Plumbing: the attribute instances made so far. */
    public Map<class_6880<class_5134.Attribute>, class_1324> getAttributes() { return attributes; }

    /** A mob holds nothing. */
    public class_1799 method_5998(class_1268 hand) { return class_1799.field_8037; }
    public class_1799 method_6047() { return method_5998(class_1268.MAIN_HAND); }
}
