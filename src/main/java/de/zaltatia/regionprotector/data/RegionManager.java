/*
 * Keeps the server's protected regions in one shared in-memory list and answers lookups by name or
 * by block position within a dimension. Region boxes are built from two corners in any order, and
 * the first matching region in list order wins. saveRegions and loadRegions always go through the
 * overworld's data storage, so regions of every dimension live in a single RegionSavedData record.
 * The list is changed only through this class's methods or through the live list that getRegions
 * returns.
 */
package de.zaltatia.regionprotector.data;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

public class RegionManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Created on the first getInstance call and then reused, so every caller shares one list.
     */
    private static RegionManager instance;
    
    /**
     * Kept in insertion order; getRegionAt and getRegion return the first match, so order decides
     * overlapping regions and duplicate names.
     */
    private final List<Region> regions = new ArrayList<>();
    
    private RegionManager() {
    }
    
    public static RegionManager getInstance() {
        if (instance == null) {
            instance = new RegionManager();
        }
        return instance;
    }
    
    public void addRegion(Region region) {
        regions.add(region);
    }
    
    /**
     * Returns the live list, not a copy, so a caller that changes it changes what is protected and
     * what the next save writes.
     */
    public List<Region> getRegions() {
        return regions;
    }
    
    /**
     * Builds a new list on each call; regions whose dimension key is not equal to the given one
     * are left out.
     */
    public List<Region> getRegionsInDimension(ResourceKey<Level> dimension) {
        return regions.stream()
                .filter(region -> region.getDimension().equals(dimension))
                .collect(Collectors.toList());
    }
    
    /**
     * Returns null when no region in that dimension holds the block. Example: corners (5,64,10)
     * and (2,70,8) give a box from (2,64,8) to (6,71,11), and block (5,70,10) is tested at
     * (5.5,70.5,10.5), which falls inside.
     */
    public Region getRegionAt(BlockPos pos, ResourceKey<Level> dimension) {
        for (Region region : getRegionsInDimension(dimension)) {
            BlockPos firstCorner = region.getFirstCorner();
            BlockPos secondCorner = region.getSecondCorner();
            
            // Create a bounding box for the region
            // Add 1 to the max values to make the bounding box inclusive
            AABB boundingBox = new AABB(
                    Math.min(firstCorner.m_123341_(), secondCorner.m_123341_()),
                    Math.min(firstCorner.m_123342_(), secondCorner.m_123342_()),
                    Math.min(firstCorner.m_123343_(), secondCorner.m_123343_()),
                    Math.max(firstCorner.m_123341_(), secondCorner.m_123341_()) + 1,
                    Math.max(firstCorner.m_123342_(), secondCorner.m_123342_()) + 1,
                    Math.max(firstCorner.m_123343_(), secondCorner.m_123343_()) + 1
            );
            
            // Check if the position is within the bounding box
            // Use the center of the block for more accurate edge detection
            if (boundingBox.m_82393_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)) {
                return region;
            }
        }
        
        return null;
    }
    
    /**
     * Exact, case-sensitive match on the name; null when none matches.
     */
    public Region getRegion(String name) {
        for (Region region : regions) {
            if (region.getName().equals(name)) {
                return region;
            }
        }
        return null;
    }
    
    /**
     * Removes only the first region with that name, so a second one with the same name stays.
     * Returns false when none exists.
     */
    public boolean deleteRegion(String name) {
        Region region = getRegion(name);
        if (region != null) {
            return regions.remove(region);
        }
        return false;
    }
    
    /**
     * Performs no check for a taken name or an overlap, so duplicates can be created.
     */
    public Region createRegion(String name, BlockPos firstCorner, BlockPos secondCorner, ResourceKey<Level> dimension) {
        Region region = new Region(name, firstCorner, secondCorner, dimension);
        addRegion(region);
        return region;
    }
    
    /**
     * Whatever level is passed, the data is written to the overworld's storage. If the overworld
     * can't be found, nothing is saved.
     */
    public void saveRegions(ServerLevel level) {
        // Make sure we're only saving to the overworld
        if (level.m_46472_() != Level.f_46428_) {
            LOGGER.warn("Attempted to save regions to non-overworld dimension: {}", level.m_46472_().m_135782_());
            // Get the overworld instead
            ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
            if (overworld == null) {
                LOGGER.error("Could not find overworld level, regions will not be saved");
                return;
            }
            level = overworld;
        }
        
        DimensionDataStorage storage = level.m_8895_();
        // Fetches the record stored under DATA_NAME, loading it with RegionSavedData::load or
        // creating an empty one with the constructor.
        RegionSavedData savedData = storage.m_164861_(
                RegionSavedData::load,
                RegionSavedData::new,
                RegionSavedData.DATA_NAME
        );
        
        // setRegions copies the list, so later changes here reach the record only on the next
        // saveRegions call.
        savedData.setRegions(regions);
        
        // Mark the data as dirty
        savedData.m_77762_();
        
        // Ensure the data is persisted
        try {
            // A failure here is only logged, and the count below is still logged as saved.
            storage.m_78151_();
        } catch (Exception e) {
            LOGGER.error("Error saving region data: {}", e.getMessage());
        }
        
        LOGGER.info("Saved {} regions to server data", regions.size());
    }
    
    /**
     * Replaces the in-memory list with the overworld record; if the overworld is missing, the
     * current list is left untouched.
     */
    public void loadRegions(ServerLevel level) {
        // Make sure we're only loading from the overworld
        if (level.m_46472_() != Level.f_46428_) {
            LOGGER.warn("Attempted to load regions from non-overworld dimension: {}", level.m_46472_().m_135782_());
            // Get the overworld instead
            ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
            if (overworld == null) {
                LOGGER.error("Could not find overworld level, regions will not be loaded");
                return;
            }
            level = overworld;
        }
        
        DimensionDataStorage storage = level.m_8895_();
        RegionSavedData savedData = storage.m_164861_(
                RegionSavedData::load,
                RegionSavedData::new,
                RegionSavedData.DATA_NAME
        );
        
        // Clearing first keeps a second load from doubling every region.
        regions.clear();
        regions.addAll(savedData.getRegions());
        
        LOGGER.info("Loaded {} regions from server data", regions.size());
    }
    
    public void clearRegions() {
        regions.clear();
    }
}
