// Stand-in for Minecraft's PlayerManager (Yarn: server.PlayerManager): the online players; loads a player's data on join, saves it on leave.
package net.minecraft;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) { this.server = server; }

    public List<class_3222> method_14571() { return Collections.unmodifiableList(players); }

    public class_3222 method_14566(String name) {
        for (class_3222 p : players) if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public class_3222 method_14602(UUID id) {
        for (class_3222 p : players) if (p.method_5667().equals(id)) return p;
        return null;
    }

    /** Plumbing: a player connects: his saved data (<world>/playerdata/<uuid>.dat) is read back, the user cache remembers him. */
    public void add(class_3222 player) {
        Path file = dataFile(player);
        try {
            if (Files.exists(file)) player.readNbt(class_2507.method_30613(file, class_2505.method_53898()));
        } catch (IOException e) { throw new UncheckedIOException(e); }
        server.method_3793().add(player.method_7334());
        players.add(player);
    }

    /** Plumbing: a player disconnects: his data is saved, then he leaves the list. */
    public void remove(class_3222 player) {
        save(player);
        players.remove(player);
    }

    /** Plumbing: writes every online player's data (the server stopping). */
    public void saveAll() { players.forEach(this::save); }

    private void save(class_3222 player) {
        Path file = dataFile(player);
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) { class_2507.method_10634(player.method_5647(new class_2487()), out); }
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private Path dataFile(class_3222 player) {
        return server.method_27050(class_5218.field_24182).resolve(player.method_5845() + ".dat");
    }
}
