// Stand-in for Minecraft's ClientWorld (Yarn: client.world.ClientWorld): the client's world: no blocks, particles drawn nowhere.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    /** Plumbing: the registries the server sent (set by the integrated client) and the players the client sees. */
    public class_5455 registryManager;
    public final List<class_746> players = new ArrayList<>();

    public class_638() { super(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "overworld")), true); }

    @Override public class_5455 method_30349() { return registryManager; }

    @Override public List<class_746> method_18456() { return players; }

    /** Particles are only drawn, and nothing is drawn here. */
    @Override public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {}
}
