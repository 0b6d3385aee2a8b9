// Stand-in for Fabric API's KeyBindingHelper: mods add their key bindings to the game's.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        if (REGISTERED.contains(keyBinding)) throw new IllegalArgumentException("key binding registered twice");
        REGISTERED.add(keyBinding);
        return keyBinding;
    }

    /** Plumbing: the bindings mods registered, in order (the `key` verb finds the one bound to the pressed key). */
    public static List<class_304> registered() { return Collections.unmodifiableList(REGISTERED); }
}
