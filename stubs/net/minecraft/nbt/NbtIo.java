// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.NbtIo: a root compound tag in binary form, plain or gzipped to a file.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        out.writeUTF("");
        tag.write(out);
    }

    /** Reads a root tag; null when the stream holds an end tag instead. */
    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type == 0) {
            return null;
        }
        in.readUTF();
        if (!(Tag.read(type, in) instanceof CompoundTag tag)) {
            throw new IOException("Root tag must be a compound tag");
        }
        return tag;
    }

    public static void writeCompressed(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            write(tag, out);
        }
    }

    public static CompoundTag readCompressed(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            return read(in);
        }
    }
}
