/*
 * Entry point of the mod, which wires the mod event bus to the setup and creative-tab listeners,
 * the item registry and a common config, and registers this instance on the Forge bus for level
 * and login events. Regions live in one RegionManager singleton: it is loaded and saved only
 * through the level whose dimension key equals Level.f_46428_, and its full list is pushed to each
 * joining player. Packet registration is queued during common setup, so sending the sync packet
 * relies on that setup having run first.
 */
package de.zaltatia.regionprotector;

import com.mojang.logging.LogUtils;

import de.zaltatia.regionprotector.data.RegionManager;
import de.zaltatia.regionprotector.network.NetworkHandler;
import de.zaltatia.regionprotector.network.RegionSyncPacket;
import de.zaltatia.regionprotector.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(SarosRegionProtector.MODID)
public class SarosRegionProtector {
    public static final String MODID = "sarosregionprotector";
    private static final Logger LOGGER = LogUtils.getLogger();

    public SarosRegionProtector(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        // Register mod setup methods
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);
        modEventBus.addListener(this::addToCreativeTab);

        // Register items
        ModItems.ITEMS.register(modEventBus);

        // Register event handlers
        MinecraftForge.EVENT_BUS.register(this);

        // Register configuration
        context.registerConfig(ModConfig.Type.COMMON, de.zaltatia.regionprotector.config.ModConfig.SPEC);

        LOGGER.info("Saro's Region Protector initialized");
    }

    /**
     * enqueueWork defers NetworkHandler.register to the main thread after the parallel setup
     * phase, so packets are not registered while other mods' setup runs concurrently.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        // Register packets
        event.enqueueWork(NetworkHandler::register);
        LOGGER.info("Saro's Region Protector common setup");
    }

    /**
     * Load fires once per level, so without the dimension check every dimension would reload the
     * same shared RegionManager.
     */
    @SubscribeEvent
    public void onWorldLoad(LevelEvent.Load event) {
        // Load regions when the world is loaded
        if (event.getLevel() instanceof ServerLevel level) {
            // Only load regions for the overworld as that's where we store them
            if (level.m_46472_() == Level.f_46428_) {
                LOGGER.info("Loading regions from overworld data");
                RegionManager.getInstance().loadRegions(level);
            }
        }
    }

    /**
     * Same filter as loading, so region data is written through one level only instead of once per
     * dimension on each save.
     */
    @SubscribeEvent
    public void onWorldSave(LevelEvent.Save event) {
        // Save regions when the world is saved
        if (event.getLevel() instanceof ServerLevel level) {
            // Only save regions for the overworld as that's where we store them
            if (level.m_46472_() == Level.f_46428_) {
                LOGGER.info("Saving regions to overworld data");
                RegionManager.getInstance().saveRegions(level);
            }
        }
    }

    /**
     * Sends the whole region list, not just the regions in the player's dimension; clients then
     * filter it by dimension themselves.
     */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Send region data to client when they join
        if (event.getEntity() instanceof ServerPlayer player) {
            RegionManager regionManager = RegionManager.getInstance();
            NetworkHandler.sendToPlayer(
                    new RegionSyncPacket(regionManager.getRegions()),
                    player
            );
            LOGGER.info("Sent {} regions to player {}", regionManager.getRegions().size(), player.m_7755_().getString());
        }
    }

    /**
     * Called once per creative tab, and only the tab whose key is CreativeModeTabs.f_256869_
     * receives the protector item.
     */
    private void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(ModItems.PROTECTOR);
        }
    }

    /**
     * Performs no client work and only logs.
     */
    private void clientSetup(final FMLClientSetupEvent event) {
        LOGGER.info("Saro's Region Protector client setup");
    }
}
