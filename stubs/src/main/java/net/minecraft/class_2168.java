// Stand-in for Minecraft's ServerCommandSource (Yarn: server.command.ServerCommandSource): a player or the server console running a command.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.Console;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_8839 {
    private final MinecraftServer server;
    private final class_3222 player;

    /** Plumbing: the source of a player, or of the console when player is null. */
    public class_2168(MinecraftServer server, class_3222 player) { this.server = server; this.player = player; }

    public MinecraftServer method_9211() { return server; }
    public class_3222 method_44023() { return player; }
    public class_1297 method_9228() { return player; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** The console has level 4; a player his permission level. */
    @Override public boolean method_9259(int level) { return (player == null ? 4 : player.permissionLevel) >= level; }

    /** Plumbing: "Server" for the console, else the player's name. */
    public String getName() { return player == null ? "Server" : player.method_7334().getName(); }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { sendMessage(feedback.get()); }
    public void method_9213(class_2561 message) { sendMessage(message); }

    /** Plumbing: prints `[NAME] text` on the console output. */
    public void sendMessage(class_2561 message) { Console.out.println("[" + getName() + "] " + message.getString()); }
}
