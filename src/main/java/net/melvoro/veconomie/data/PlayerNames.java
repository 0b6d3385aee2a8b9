/*
 * Caches player display names by UUID so that a name can be shown for a player who is not online.
 * load clears the cache and sets the world's file, and each name that changes rewrites that file
 * as a JSON object. resolve checks the online player first, then the server's profile lookup, and
 * falls back to the cache.
 */
package net.melvoro.veconomie.data;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.VEconomieMod;

/** Persistent cache of player names, used when a player is not online. */
public final class PlayerNames {
   private static final Gson GSON = new Gson();
   private static final Map<String, String> names = new HashMap<>();
   private static Path file;
   private PlayerNames() {}
   public static void load(Path world) {
      // The cache is cleared even if no file exists, so names from another world do not carry
      // over.
      file = world.resolve("veconomie/player_names.json"); names.clear();
      if (!Files.exists(file)) return;
      try (var reader = Files.newBufferedReader(file)) {
         Map<String,String> loaded = GSON.fromJson(reader, new TypeToken<Map<String,String>>() {}.getType());
         if (loaded != null) names.putAll(loaded);
      } catch (IOException | JsonParseException error) { VEconomieMod.LOGGER.warn("Unable to load player names", error); }
   }
   /**
    * Forwards to the private overload with the values returned by these calls.
    */
   public static void remember(class_3222 player) { remember(player.method_5667(), player.method_7334().getName()); }
   private static void remember(UUID id, String name) {
      // Blank names and unchanged names are ignored, so the file is rewritten only when a stored
      // name actually changes.
      if (name == null || name.isBlank() || name.equals(names.get(id.toString()))) return;
      // Before load has set a file, names are kept only in memory.
      names.put(id.toString(), name); if (file == null) return;
      try { Files.createDirectories(file.getParent()); Files.writeString(file, GSON.toJson(names)); }
      catch (IOException error) { VEconomieMod.LOGGER.warn("Unable to save player names", error); }
   }
   public static String resolve(MinecraftServer server, UUID id) {
      var online = server.method_3760().method_14602(id);
      if (online != null) { remember(online); return online.method_7334().getName(); }
      var cache = server.method_3793();
      var profile = cache == null ? Optional.<GameProfile>empty() : cache.method_14512(id);
      // A name found here is cached first, so the return below yields it. If it was blank, the
      // older cached name is returned instead.
      profile.ifPresent(p -> remember(id, p.getName()));
      return names.getOrDefault(id.toString(), "Unknown player");
   }
}
