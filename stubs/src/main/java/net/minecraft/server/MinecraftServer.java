// Stand-in for Minecraft's MinecraftServer (Yarn: server.MinecraftServer): one world folder, its overworld, players, scoreboard and commands.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.*;

public class MinecraftServer extends class_1255 {
    private final Path worldDir;
    private final class_3324 playerManager = new class_3324(this);
    private final class_2995 scoreboard = new class_2995();
    private final class_3312 userCache;
    private final class_5219 saveProperties;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_3218 overworld;
    /** Plumbing: ticks run so far (the console advances it). */
    public int tickCount;
    /** Plumbing: set by stop(); the console ends when it sees it. */
    public boolean stopped;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.userCache = new class_3312(worldDir.resolve("usercache.json"));
        this.saveProperties = new class_5219(String.valueOf(worldDir.getFileName()));
        this.overworld = new class_3218(this);
    }

    public Path method_27050(class_5218 path) { return worldDir.resolve(path.getRelativePath()).normalize(); }

    public class_3324 method_3760() { return playerManager; }
    public class_2995 method_3845() { return scoreboard; }
    public class_3312 method_3793() { return userCache; }
    public class_5219 method_27728() { return saveProperties; }
    public class_5455.class_6890 method_30611() { return class_5455.BUILTIN; }
    public int method_3780() { return tickCount; }

    public Iterable<class_3218> method_3738() { return List.of(overworld); }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return key.method_29177().equals(overworld.method_27983().method_29177()) ? overworld : null;
    }

    public void method_3747(boolean waitForShutdown) { stopped = true; }

    /** The host of the integrated game is the player its client plays as. */
    public boolean method_19466(GameProfile profile) {
        class_3222 host = Integrated.clientPlayer();
        return host != null && host.method_7334().equals(profile);
    }

    /** Plumbing: the dispatcher the mod's commands are registered into. */
    public CommandDispatcher<class_2168> getCommandDispatcher() { return dispatcher; }

    /** Plumbing: the console's command source (permission level 4). */
    public class_2168 getCommandSource() { return new class_2168(this, null); }
}
