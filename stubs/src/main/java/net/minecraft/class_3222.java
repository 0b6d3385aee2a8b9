// Stand-in for Minecraft's ServerPlayerEntity (Yarn: server.network.ServerPlayerEntity): a connected player on the server.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.server.Integrated;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    /** Plumbing: the server. */
    public final MinecraftServer server;
    public final class_3244 field_13987 = new class_3244(this);
    /** Plumbing: 4 for an operator, else 0. */
    public int permissionLevel;
    /** Plumbing: the block the player looks at (the console's `look`), or null. */
    public class_2338 lookingAt;
    private int syncId;

    /** Plumbing: an offline-mode player named name in world. */
    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        this.server = server;
    }

    public class_3218 method_51469() { return (class_3218) method_37908(); }

    /** The command source of this player (getCommandSource). */
    public class_2168 method_5671() { return new class_2168(server, this); }

    /**
     * Reads the permissionLevel field here; Minecraft takes the level from the server's operator
     * list.
     */
    @Override public boolean method_5687(int level) { return permissionLevel >= level; }

    /** The top face of the block set by `look`; a miss when none. */
    @Override
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        return lookingAt == null ? super.method_5745(maxDistance, tickDelta, includeFluids) : new class_3965(lookingAt, class_2350.UP);
    }

    /** Closes the open menu, makes the factory's menu with the next sync id, opens it on the client and starts syncing it. */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (field_7512 != playerScreenHandler) method_7346();
        syncId = syncId % 100 + 1;
        class_1703 handler = factory.createMenu(syncId, method_31548(), this);
        if (handler == null) return OptionalInt.empty();
        handler.owner = this;
        handler.title = factory.method_5476();
        field_7512 = handler;
        Integrated.serverOpened(this, handler, factory);
        handler.method_7596(new class_1712() {});
        return OptionalInt.of(syncId);
    }

    /** An open menu the player may no longer use (canUse) is closed on both sides, then his effects tick. */
    @Override
    public void tick() {
        if (field_7512 != playerScreenHandler && !field_7512.method_7597(this)) method_7346();
        super.tick();
    }

    @Override
    public void method_7346() {
        super.method_7346();
        Integrated.serverClosed(this);
    }
}
