// Stand-in for Minecraft's UserCache (Yarn: util.UserCache): the profiles of every player who ever joined, kept in <world>/usercache.json.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class class_3312 {
    private static final Gson GSON = new Gson();
    private final Path file;
    private final Map<String, String> names = new LinkedHashMap<>();

    /** Plumbing: the cache kept in file (read now if it exists). */
    public class_3312(Path file) {
        this.file = file;
        try {
            if (Files.exists(file)) names.putAll(GSON.fromJson(Files.readString(file), new TypeToken<Map<String, String>>() {}.getType()));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public Optional<GameProfile> method_14512(UUID id) {
        String name = names.get(id.toString());
        return name == null ? Optional.empty() : Optional.of(new GameProfile(id, name));
    }

    /** Plumbing: remembers a profile (on join) and writes the file. */
    public void add(GameProfile profile) {
        if (profile.getName().equals(names.put(profile.getId().toString(), profile.getName()))) return;
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(names));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
