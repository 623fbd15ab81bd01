// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer: a player on the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Sent to the player's client: the local client shows it, a player with no client here keeps it. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection != null && connection.getServerPlayer() == this) {
            Minecraft.m_91087_().f_91074_.m_5661_(message, actionBar);
        } else {
            super.m_5661_(message, actionBar);
        }
    }
}
