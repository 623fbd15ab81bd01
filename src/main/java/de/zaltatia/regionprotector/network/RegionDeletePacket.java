/*
 * Carries a client's request to delete a region by name. The wire form is only the name and a
 * dimension location, read back in the same order. On the server, handle checks the sender's held
 * item and that the dimension resolves to a level, then looks the region up. A successful delete
 * saves the regions, confirms to the sender and resyncs every listed player; a failed delete only
 * sends a failure message.
 */
package de.zaltatia.regionprotector.network;

import com.mojang.logging.LogUtils;

import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionManager;
import de.zaltatia.regionprotector.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

/**
 * Sent from client to server to delete a region.
 */
public class RegionDeletePacket {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    private final String regionName;
    private final ResourceLocation dimension;
    
    public RegionDeletePacket(String regionName, ResourceLocation dimension) {
        this.regionName = regionName;
        this.dimension = dimension;
    }
    
    public static void encode(RegionDeletePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.regionName);
        // decode must read these two fields in this same order.
        buffer.m_130085_(packet.dimension);
    }
    
    public static RegionDeletePacket decode(FriendlyByteBuf buffer) {
        String regionName = buffer.m_130277_();
        ResourceLocation dimension = buffer.m_130281_();
        return new RegionDeletePacket(regionName, dimension);
    }
    
    public static void handle(RegionDeletePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // Only a player holding the protector manages regions, as on the client.
            if (player.m_21205_().m_41720_() != ModItems.PROTECTOR.get()) return;
            
            // Get the level for the dimension
            ResourceLocation dimensionRegistryKey = new ResourceLocation("minecraft", "dimension");
            // packet.dimension only decides whether the request goes ahead and where the fallback
            // save goes. The region itself is found by name alone.
            ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(
                ResourceKey.m_135788_(dimensionRegistryKey),
                packet.dimension
            );
            ServerLevel level = player.m_20194_().m_129880_(dimensionKey);
            
            if (level == null) {
                LOGGER.error("Could not find level for dimension: {}", packet.dimension);
                return;
            }
            
            // Delete the region
            RegionManager regionManager = RegionManager.getInstance();
            Region region = regionManager.getRegion(packet.regionName);
            
            // A name with no region ends the request with only a log entry. The sender gets no
            // chat message in this case, unlike the failed-delete branch below.
            if (region == null) {
                LOGGER.error("Could not find region with name: {}", packet.regionName);
                return;
            }
            
            // The boolean from deleteRegion picks the branch. true leads to save, confirm and
            // sync; false sends the failure message, and nothing is saved or synced.
            boolean success = regionManager.deleteRegion(packet.regionName);
            
            if (success) {
                // Save to overworld
                ServerLevel overworld = player.m_20194_().m_129880_(Level.f_46428_);
                // The save goes to the level keyed by Level.f_46428_, falling back to the
                // requested level only when that lookup returns null.
                if (overworld != null) {
                    regionManager.saveRegions(overworld);
                    LOGGER.info("Saved regions to overworld after deleting region '{}'", packet.regionName);
                } else {
                    LOGGER.error("Could not find overworld level to save regions");
                    // Fallback: save to region's level
                    regionManager.saveRegions(level);
                }
                
                // Send confirmation
                player.m_213846_(Component.m_237110_("message.sarosregionprotector.region_deleted", packet.regionName));
                
                // Sync regions to all players
                for (ServerPlayer connectedPlayer : player.m_20194_().m_6846_().m_11314_()) {
                    // The sync runs after the save, and each player receives the regions that
                    // remain.
                    NetworkHandler.sendToPlayer(new RegionSyncPacket(regionManager.getRegions()), connectedPlayer);
                }
                
                LOGGER.info("Player {} deleted region '{}'", 
                    player.m_7755_().getString(), packet.regionName);
            } else {
                player.m_213846_(Component.m_237110_("message.sarosregionprotector.region_delete_failed", packet.regionName));
                LOGGER.error("Failed to delete region '{}' for player {}", packet.regionName, player.m_7755_().getString());
            }
        });
        // The packet is marked handled immediately, before the queued deletion has run.
        context.setPacketHandled(true);
    }
}
