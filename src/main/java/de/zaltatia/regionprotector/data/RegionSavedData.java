/*
 * Stores the region list as world saved data under a "Regions" list of compound tags, one per
 * region, built with Region.toNBT and read back with Region.fromNBT. RegionManager copies its list
 * in through setRegions and reads it back through getRegions.
 */
package de.zaltatia.regionprotector.data;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

public class RegionSavedData extends SavedData {
    public static final String DATA_NAME = "sarosregionprotector_regions";
    private static final Logger LOGGER = LogUtils.getLogger();
    
    private List<Region> regions = new ArrayList<>();
    
    /**
     * Regions are added in stored order, so list order, and with it the winner among overlapping
     * regions, survives a restart. A tag without a "Regions" list yields an empty record.
     */
    public static RegionSavedData load(CompoundTag tag) {
        RegionSavedData data = new RegionSavedData();
        // 10 is the compound tag type
        ListTag regionsList = tag.m_128437_("Regions", 10);
        
        for (int i = 0; i < regionsList.size(); i++) {
            CompoundTag regionTag = regionsList.m_128728_(i);
            Region region = Region.fromNBT(regionTag);
            data.regions.add(region);
        }
        
        LOGGER.info("Loaded {} regions from saved data", data.regions.size());
        return data;
    }
    
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag regionsList = new ListTag();
        
        for (Region region : regions) {
            CompoundTag regionTag = region.toNBT();
            regionsList.add(regionTag);
        }
        
        tag.m_128365_("Regions", regionsList);
        LOGGER.info("Saved {} regions to saved data", regions.size());
        
        return tag;
    }
    
    /**
     * Returns the held list itself; RegionManager.loadRegions copies its elements into its own
     * list.
     */
    public List<Region> getRegions() {
        return regions;
    }
    
    /**
     * Copies the given list so the record no longer shares the caller's list, then marks itself
     * dirty so the game writes it.
     */
    public void setRegions(List<Region> regions) {
        this.regions = new ArrayList<>(regions);
        m_77762_();
    }
}
