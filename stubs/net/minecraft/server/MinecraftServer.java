// Stand-in for Minecraft 1.20.1's net.minecraft.server.MinecraftServer: a world folder's overworld, nether and end, and its players.
package net.minecraft.server;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();

    /** The overworld keeps its data in world/data, the others in world/DIM-1/data and world/DIM1/data. */
    public MinecraftServer(File worldFolder) {
        String[][] dimensions = { { "overworld", "." }, { "the_nether", "DIM-1" }, { "the_end", "DIM1" } };
        for (String[] dimension : dimensions) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Level.DIMENSION_REGISTRY, new ResourceLocation(dimension[0]));
            levels.put(key, new ServerLevel(this, key, new File(new File(worldFolder, dimension[1]), "data")));
        }
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }
}
