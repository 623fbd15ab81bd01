// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientPacketListener: the client's connection and its tab list.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    private final Map<UUID, PlayerInfo> playerInfo = new LinkedHashMap<>();

    /** Client and server share this process, so the connection's far end is the server's player itself. */
    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    public PlayerInfo m_104949_(UUID uuid) {
        return playerInfo.get(uuid);
    }

    public Collection<PlayerInfo> m_105142_() {
        return playerInfo.values();
    }

    public void addPlayer(PlayerInfo info) {
        playerInfo.put(info.m_105312_().getId(), info);
    }
}
