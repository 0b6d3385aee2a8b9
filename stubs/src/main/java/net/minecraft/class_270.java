// Stand-in for Minecraft's AbstractTeam (Yarn: scoreboard.AbstractTeam): a team's score holders.
package net.minecraft;

import java.util.Collection;

public abstract class class_270 {
    public abstract Collection<String> method_1204();
}
