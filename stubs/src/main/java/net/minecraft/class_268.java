// Stand-in for Minecraft's Team (Yarn: scoreboard.Team): a named team with a prefix shown before its members' names.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class class_268 extends class_270 {
    private final String name;
    final Set<String> members = new LinkedHashSet<>();
    private class_2561 prefix = class_2561.method_43473();

    public class_268(String name) { this.name = name; }

    @Override public Collection<String> method_1204() { return members; }

    /**
     * Unlike Minecraft, no scoreboard update follows here.
     */
    public void method_1138(class_2561 prefix) { this.prefix = prefix == null ? class_2561.method_43473() : prefix; }

    /** Plumbing: the prefix (the tab list shows it). */
    public class_2561 getPrefix() { return prefix; }
}
