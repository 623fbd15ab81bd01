/*
 * Carries a client's request to create a named region between two corner positions in a dimension,
 * with optional initial flags and trusted user ids. encode and decode write and read one fixed
 * field sequence. handle runs on the server: it checks the sender and the dimension, then creates
 * the region through the RegionManager singleton and applies the flags and trusted users. It then
 * saves the regions, confirms to the sender and pushes a fresh RegionSyncPacket to every listed
 * player.
 */
package de.zaltatia.regionprotector.network;

import com.mojang.logging.LogUtils;

import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionFlag;
import de.zaltatia.regionprotector.data.RegionManager;
import de.zaltatia.regionprotector.registry.ModItems;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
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
 * Sent from client to server to create a region.
 */
public class RegionCreatePacket {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    private final String name;
    private final BlockPos firstCorner;
    private final BlockPos secondCorner;
    private final ResourceLocation dimension;
    /**
     * A flag missing from this map is neither sent nor set on the new region.
     */
    private final Map<RegionFlag, Boolean> flags;
    private final List<UUID> trustedUsers;
    
    public RegionCreatePacket(String name, BlockPos firstCorner, BlockPos secondCorner, ResourceLocation dimension) {
        // Both shorter constructors chain to the full one, supplying empty collections for what
        // they omit.
        this(name, firstCorner, secondCorner, dimension, new EnumMap<>(RegionFlag.class));
    }
    
    public RegionCreatePacket(String name, BlockPos firstCorner, BlockPos secondCorner, ResourceLocation dimension, Map<RegionFlag, Boolean> flags) {
        this(name, firstCorner, secondCorner, dimension, flags, new ArrayList<>());
    }
    
    public RegionCreatePacket(String name, BlockPos firstCorner, BlockPos secondCorner, ResourceLocation dimension, Map<RegionFlag, Boolean> flags, List<UUID> trustedUsers) {
        this.name = name;
        this.firstCorner = firstCorner;
        this.secondCorner = secondCorner;
        this.dimension = dimension;
        // The packet builds its own collections and copies the arguments into them. A null
        // argument therefore becomes an empty collection, and later edits to the caller's map or
        // list do not change what is sent.
        this.flags = new EnumMap<>(RegionFlag.class);
        if (flags != null) {
            this.flags.putAll(flags);
        }
        this.trustedUsers = new ArrayList<>();
        if (trustedUsers != null) {
            this.trustedUsers.addAll(trustedUsers);
        }
    }
    
    public static void encode(RegionCreatePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.name);
        buffer.m_130064_(packet.firstCorner);
        buffer.m_130064_(packet.secondCorner);
        buffer.m_130085_(packet.dimension);
        // Each collection is written as an int count followed by its entries. decode reads the
        // fields in exactly this order, so any change here must be mirrored there.
        buffer.writeInt(packet.flags.size());
        for (Map.Entry<RegionFlag, Boolean> entry : packet.flags.entrySet()) {
            // Flags travel by their string id rather than enum ordinal, and decode maps them back
            // with RegionFlag.getById.
            buffer.m_130070_(entry.getKey().getId());
            buffer.writeBoolean(entry.getValue());
        }
        buffer.writeInt(packet.trustedUsers.size());
        for (UUID uuid : packet.trustedUsers) {
            buffer.m_130077_(uuid);
        }
    }
    
    public static RegionCreatePacket decode(FriendlyByteBuf buffer) {
        String name = buffer.m_130277_();
        BlockPos firstCorner = buffer.m_130135_();
        BlockPos secondCorner = buffer.m_130135_();
        ResourceLocation dimension = buffer.m_130281_();
        Map<RegionFlag, Boolean> flags = new EnumMap<>(RegionFlag.class);
        int flagCount = buffer.readInt();
        for (int i = 0; i < flagCount; i++) {
            // The boolean is read even when the id is unknown, which keeps the buffer aligned for
            // the next entry. For example, a count of 3 containing one unrecognised id consumes
            // all three pairs and yields a map of two flags.
            String flagId = buffer.m_130277_();
            boolean value = buffer.readBoolean();
            RegionFlag flag = RegionFlag.getById(flagId);
            if (flag != null) {
                flags.put(flag, value);
            }
        }
        List<UUID> trustedUsers = new ArrayList<>();
        // A zero or negative count skips the loop and leaves the list empty.
        int userCount = buffer.readInt();
        for (int i = 0; i < userCount; i++) {
            UUID uuid = buffer.m_130259_();
            trustedUsers.add(uuid);
        }
        return new RegionCreatePacket(name, firstCorner, secondCorner, dimension, flags, trustedUsers);
    }
    
    public static void handle(RegionCreatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued to run later on the server thread. setPacketHandled below is called
        // at once, before this work has run.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // getSender() returns null when no server player is attached to the context, and the
            // request is then dropped silently.
            if (player == null) return;
            // Only a player holding the protector manages regions, as on the client.
            if (player.m_21205_().m_41720_() != ModItems.PROTECTOR.get()) return;
            
            // Get the level for the dimension
            ResourceLocation dimensionRegistryKey = new ResourceLocation("minecraft", "dimension");
            // The level key is rebuilt from the registry name minecraft:dimension plus the sent
            // location.
            ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(
                ResourceKey.m_135788_(dimensionRegistryKey),
                packet.dimension
            );
            ServerLevel level = player.m_20194_().m_129880_(dimensionKey);
            
            // If the server has no level for that key, the request stops before any region is
            // created.
            if (level == null) {
                LOGGER.error("Could not find level for dimension: {}", packet.dimension);
                return;
            }
            
            // Create the region
            RegionManager regionManager = RegionManager.getInstance();
            Region region = regionManager.createRegion(
                packet.name,
                packet.firstCorner,
                packet.secondCorner,
                dimensionKey
            );
            
            // Set flags from the packet
            for (Map.Entry<RegionFlag, Boolean> entry : packet.flags.entrySet()) {
                // Flags are applied after creation, so a flag in the packet overwrites whatever
                // value the new region started with. Flags absent from the packet keep their
                // starting values.
                region.setFlag(entry.getKey(), entry.getValue());
            }
            
            // Add trusted users from the packet
            for (UUID uuid : packet.trustedUsers) {
                region.addTrustedUser(uuid);
            }
            
            // Save to overworld
            ServerLevel overworld = player.m_20194_().m_129880_(Level.f_46428_);
            // Regions are saved through the level keyed by Level.f_46428_. Only when that lookup
            // returns null does the save go to the requested dimension's level instead.
            if (overworld != null) {
                regionManager.saveRegions(overworld);
                LOGGER.info("Saved regions to overworld after creating region '{}'", packet.name);
            } else {
                LOGGER.error("Could not find overworld level to save regions");
                // Fallback: save to region's level
                regionManager.saveRegions(level);
            }
            
            // Send confirmation
            player.m_213846_(Component.m_237110_("message.sarosregionprotector.region_created", packet.name));
            
            // Sync regions to all players
            for (ServerPlayer connectedPlayer : player.m_20194_().m_6846_().m_11314_()) {
                // Each player gets a new RegionSyncPacket built from the whole current region set,
                // not just the region created here.
                NetworkHandler.sendToPlayer(new RegionSyncPacket(regionManager.getRegions()), connectedPlayer);
            }
            
            LOGGER.info("Player {} created region '{}' from ({}, {}, {}) to ({}, {}, {}) in dimension {}",
                player.m_7755_().getString(), packet.name,
                packet.firstCorner.m_123341_(), packet.firstCorner.m_123342_(), packet.firstCorner.m_123343_(),
                packet.secondCorner.m_123341_(), packet.secondCorner.m_123342_(), packet.secondCorner.m_123343_(),
                packet.dimension);
        });
        context.setPacketHandled(true);
    }
}
