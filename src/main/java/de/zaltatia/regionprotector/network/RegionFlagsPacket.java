/*
 * Carries a client's change to some flags of an existing region, which is named together with a
 * dimension. The flags travel as a single NBT CompoundTag of booleans keyed by flag id. On the
 * server, handle checks the sender's held item and the dimension, finds the region by name and
 * sets only the flags that are present. It then saves the regions, confirms to the sender and
 * sends every listed player a full RegionSyncPacket.
 */
package de.zaltatia.regionprotector.network;

import com.mojang.logging.LogUtils;

import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionFlag;
import de.zaltatia.regionprotector.data.RegionManager;
import de.zaltatia.regionprotector.registry.ModItems;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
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
 * Sent from client to server to update region flags.
 */
public class RegionFlagsPacket {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    private final String regionName;
    private final ResourceLocation dimension;
    private final Map<RegionFlag, Boolean> flags;
    
    public RegionFlagsPacket(String regionName, ResourceLocation dimension, Map<RegionFlag, Boolean> flags) {
        this.regionName = regionName;
        this.dimension = dimension;
        // The caller's map is stored as given, not copied, so edits made to it before encoding
        // appear in the sent packet. encode calls entrySet on it, so it must not be null.
        this.flags = flags;
    }
    
    public static void encode(RegionFlagsPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.regionName);
        buffer.m_130085_(packet.dimension);
        // Unlike RegionCreatePacket's count-prefixed pairs, all flags go into one tag, one boolean
        // entry per flag id, which is written with m_130079_.
        CompoundTag flagsTag = new CompoundTag();
        for (Map.Entry<RegionFlag, Boolean> entry : packet.flags.entrySet()) {
            flagsTag.m_128379_(entry.getKey().getId(), entry.getValue());
        }
        buffer.m_130079_(flagsTag);
    }
    
    public static RegionFlagsPacket decode(FriendlyByteBuf buffer) {
        String regionName = buffer.m_130277_();
        ResourceLocation dimension = buffer.m_130281_();
        // A null tag from m_130260_ leaves the map empty. The handler then changes no flag but
        // still saves, confirms and syncs.
        CompoundTag flagsTag = buffer.m_130260_();
        Map<RegionFlag, Boolean> flags = new EnumMap<>(RegionFlag.class);
        if (flagsTag != null) {
            // Only the ids of RegionFlag constants are checked, so any other key in the tag is
            // ignored. A constant whose id fails the m_128441_ check is left out of the map.
            for (RegionFlag flag : RegionFlag.values()) {
                if (flagsTag.m_128441_(flag.getId())) {
                    flags.put(flag, flagsTag.m_128471_(flag.getId()));
                }
            }
        }
        return new RegionFlagsPacket(regionName, dimension, flags);
    }
    
    public static void handle(RegionFlagsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // Only a player holding the protector manages regions, as on the client.
            if (player.m_21205_().m_41720_() != ModItems.PROTECTOR.get()) return;
            
            // Get the level for the dimension
            ResourceLocation dimensionRegistryKey = new ResourceLocation("minecraft", "dimension");
            // The dimension only gates the request and serves as the fallback save target. The
            // region lookup uses the name alone.
            ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(
                ResourceKey.m_135788_(dimensionRegistryKey),
                packet.dimension
            );
            ServerLevel level = player.m_20194_().m_129880_(dimensionKey);
            
            if (level == null) {
                LOGGER.error("Could not find level for dimension: {}", packet.dimension);
                return;
            }
            
            // Update region flags
            RegionManager regionManager = RegionManager.getInstance();
            Region region = regionManager.getRegion(packet.regionName);
            
            // For an unknown name the request is logged and ends: no message goes to the sender
            // and nothing is saved.
            if (region == null) {
                LOGGER.error("Could not find region with name: {}", packet.regionName);
                return;
            }
            
            // Only flags carried in the packet change. For example, a region with three flags set,
            // sent a packet holding one of them, keeps the other two as they were.
            for (Map.Entry<RegionFlag, Boolean> entry : packet.flags.entrySet()) {
                region.setFlag(entry.getKey(), entry.getValue());
            }
            
            // Save to overworld
            ServerLevel overworld = player.m_20194_().m_129880_(Level.f_46428_);
            // The level keyed by Level.f_46428_ holds the saved regions whenever that lookup
            // succeeds.
            if (overworld != null) {
                regionManager.saveRegions(overworld);
                LOGGER.info("Saved regions to overworld after updating flags for region '{}'", packet.regionName);
            } else {
                LOGGER.error("Could not find overworld level to save regions");
                // When that lookup returns null, the requested dimension's level is used for the
                // save instead.
                regionManager.saveRegions(level);
            }
            player.m_213846_(Component.m_237110_("message.sarosregionprotector.region_flags_updated", packet.regionName));
            
            // Sync regions to all players
            for (ServerPlayer connectedPlayer : player.m_20194_().m_6846_().m_11314_()) {
                // Every listed player receives the whole region set, including regions this packet
                // did not touch.
                NetworkHandler.sendToPlayer(new RegionSyncPacket(regionManager.getRegions()), connectedPlayer);
            }
            
            LOGGER.info("Player {} updated flags for region '{}'", 
                player.m_7755_().getString(), packet.regionName);
        });
        context.setPacketHandled(true);
    }
}
