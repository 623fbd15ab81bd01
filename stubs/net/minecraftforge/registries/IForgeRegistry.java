// Stand-in for Forge 47's net.minecraftforge.registries.IForgeRegistry: a registry of ids and values.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * Forge declares IForgeRegistry as an interface; this stub is a plain class backed by an
 * insertion-ordered map.
 */
public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();

    public synchronized <T extends V> T register(ResourceLocation key, T value) {
        if (values.containsKey(key)) {
            throw new IllegalStateException("Duplicate registration " + key);
        }
        values.put(key, value);
        return value;
    }

    public synchronized V getValue(ResourceLocation key) {
        return values.get(key);
    }

    public synchronized ResourceLocation getKey(V value) {
        return values.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
