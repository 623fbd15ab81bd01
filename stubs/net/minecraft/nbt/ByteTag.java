// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ByteTag: a byte (and boolean) NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements Tag {
    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    public byte getId() {
        return 1;
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }
}
