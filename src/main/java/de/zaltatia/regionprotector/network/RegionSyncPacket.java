/*
 * Sends the server's whole region list to a client, which then replaces its own copy with it.
 * encode turns each region into an NBT compound, gathers them in a list under "Regions" and writes
 * one compound tag. decode rebuilds the regions from that list, and handle, on the client's main
 * thread, clears the shared RegionManager before adding every received region.
 */
package de.zaltatia.regionprotector.network;

import com.mojang.logging.LogUtils;

import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public class RegionSyncPacket {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    private final List<Region> regions;
    
    public RegionSyncPacket(List<Region> regions) {
        // The list is kept as given, without a copy, so encode sees any changes made to it after
        // construction.
        this.regions = regions;
    }
    
    public static void encode(RegionSyncPacket packet, FriendlyByteBuf buffer) {
        ListTag regionsList = new ListTag();
        for (Region region : packet.regions) {
            CompoundTag regionTag = region.toNBT();
            regionsList.add(regionTag);
        }
        CompoundTag mainTag = new CompoundTag();
        mainTag.m_128365_("Regions", regionsList);
        buffer.m_130079_(mainTag);
    }
    
    public static RegionSyncPacket decode(FriendlyByteBuf buffer) {
        CompoundTag mainTag = buffer.m_130260_();
        List<Region> regions = new ArrayList<>();
        
        // A missing tag yields an empty list, which handle treats as the server having no regions
        // and so clears the client's copy.
        if (mainTag != null) {
            ListTag regionsList = mainTag.m_128437_("Regions", 10); // 10 is the NBT type for compound
            for (int i = 0; i < regionsList.size(); i++) {
                CompoundTag regionTag = regionsList.m_128728_(i);
                Region region = Region.fromNBT(regionTag);
                regions.add(region);
            }
        }
        
        return new RegionSyncPacket(regions);
    }
    
    public static void handle(RegionSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Clearing before adding turns the update into a full replacement, so regions deleted on
        // the server vanish here instead of lingering beside the new ones.
        context.enqueueWork(() -> {
            // Update region manager with the synced regions
            RegionManager regionManager = RegionManager.getInstance();
            
            // Clear existing regions (client-side)
            regionManager.clearRegions();
            
            // Add all regions from the server
            for (Region region : packet.regions) {
                regionManager.addRegion(region);
            }
            
            LOGGER.info("Received {} regions from server", packet.regions.size());
        });
        context.setPacketHandled(true);
    }
}
