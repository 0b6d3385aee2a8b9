// Stand-in for Minecraft's VersionedChunkStorage (Yarn: world.storage.VersionedChunkStorage): chunk NBT queued, then written to <dir>/c.X.Z.dat.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class class_3977 {
    private final Path dir;
    private final Map<class_1923, class_2487> pending = new LinkedHashMap<>();

    public class_3977(Path dir) { this.dir = dir; }

    /** Queues the chunk's NBT; completeAll writes it. */
    public CompletableFuture<Void> method_17910(class_1923 pos, class_2487 nbt) {
        // The NBT is only queued in memory and an already completed future is returned, whereas
        // Minecraft hands it to a background I/O worker that writes region files, each holding
        // many chunks.
        pending.put(pos, nbt);
        return CompletableFuture.completedFuture(null);
    }

    /** Writes every queued chunk (each file replaced atomically). */
    public void method_23697() {
        try {
            Files.createDirectories(dir);
            for (var it = pending.entrySet().iterator(); it.hasNext(); ) {
                var e = it.next();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                class_2507.method_10634(e.getValue(), bytes);
                Path file = file(e.getKey()), tmp = file.resolveSibling(file.getFileName() + ".tmp");
                Files.write(tmp, bytes.toByteArray());
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                it.remove();
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write chunks to " + dir, e);
        }
    }

    private Path file(class_1923 pos) { return dir.resolve("c." + pos.field_9181 + "." + pos.field_9180 + ".dat"); }

    /** Plumbing: the chunk's NBT (queued or on disk), or null. */
    public class_2487 read(class_1923 pos) {
        if (pending.containsKey(pos)) return pending.get(pos);
        try {
            return Files.exists(file(pos)) ? class_2507.method_30613(file(pos), class_2505.method_53898()) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Plumbing: the chunks written to disk. */
    public List<class_1923> stored() {
        List<class_1923> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        try (var files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String[] p = f.getFileName().toString().split("\\.");
                if (p.length == 4 && p[0].equals("c") && p[3].equals("dat"))
                    out.add(new class_1923(Integer.parseInt(p[1]), Integer.parseInt(p[2])));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}
