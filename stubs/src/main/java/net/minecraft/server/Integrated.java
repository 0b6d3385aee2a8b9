package net.minecraft.server;

import net.minecraft.class_1703;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/** Stand-in plumbing of the integrated game (no Minecraft counterpart): links the server to its one client, which plays as one player. */
public final class Integrated {
    /** The client half, set by the stand-in client when it starts. */
    public interface Client {
        void opened(class_3222 player, class_1703 serverHandler, Object factory);
        void sync(class_1703 serverHandler);
        void closed();
        void receive(class_8710 payload);
    }

    private static Client client;
    private static class_3222 player;

    public static void attachClient(Client c) { client = c; }

    /** The player the client plays as (the console's acting player). */
    public static void setClientPlayer(class_3222 p) { player = p; }

    public static class_3222 clientPlayer() { return player; }

    private static boolean linked(class_3222 p) { return client != null && p != null && p == player; }

    public static void serverOpened(class_3222 p, class_1703 handler, Object factory) { if (linked(p)) client.opened(p, handler, factory); }

    public static void sync(class_3222 p, class_1703 handler) { if (linked(p)) client.sync(handler); }

    public static void serverClosed(class_3222 p) { if (linked(p)) client.closed(); }

    public static void toClient(class_3222 p, class_8710 payload) { if (linked(p)) client.receive(payload); }
}
