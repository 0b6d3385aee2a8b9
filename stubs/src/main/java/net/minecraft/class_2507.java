// Stand-in for Minecraft's NbtIo (Yarn: nbt.NbtIo): a compound written as GZIP of its binary NBT form (unnamed root compound).
package net.minecraft;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    public static void method_10634(class_2487 nbt, OutputStream stream) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(stream);
        DataOutputStream out = new DataOutputStream(gzip);
        out.writeByte(class_2520.COMPOUND);
        out.writeUTF("");
        nbt.write(out);
        out.flush();
        gzip.finish();
    }

    /**
     * The tracker argument is ignored here, whereas Minecraft charges each read against it and
     * fails past its limit.
     */
    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            if (in.readByte() != class_2520.COMPOUND) throw new IOException("Root tag must be a named compound tag");
            in.readUTF();
            return (class_2487) class_2520.read(class_2520.COMPOUND, in, 0);
        }
    }
}
