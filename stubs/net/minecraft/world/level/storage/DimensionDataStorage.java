// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.DimensionDataStorage: saved data cached, read from and written to <folder>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final File dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        // A file that fails to read throws here, where Minecraft logs the error and uses the
        // factory; its files also wrap the data under "data" with a data version, which this stub
        // omits.
        return (T) cache.computeIfAbsent(name, key -> {
            File file = new File(dataFolder, key + ".dat");
            if (!file.exists()) {
                return factory.get();
            }
            try {
                return loader.apply(NbtIo.readCompressed(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                try {
                    dataFolder.mkdirs();
                    NbtIo.writeCompressed(data.m_7176_(new CompoundTag()), new File(dataFolder, name + ".dat"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                data.setDirty(false);
            }
        });
    }
}
