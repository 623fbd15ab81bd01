/*
 * Carries a region edit from a client to the server: the region's current name, its new name, a
 * dimension, a set of flag values and a trusted-user list. encode and decode write and read these
 * fields in one fixed order. handle then applies them, on the server thread, to the region found
 * by its old name in the shared RegionManager. After the change the regions are saved, the sender
 * gets a chat message, and every connected player is sent a RegionSyncPacket with the full region
 * list.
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

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public class RegionRenamePacket {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final String oldName;
    private final String newName;
    private final ResourceLocation dimension;
    /**
     * handle applies only the flags sent, so a flag missing from this map keeps the region's
     * current value.
     */
    private final Map<RegionFlag, Boolean> flags;
    /**
     * handle removes the region's existing trusted users and then adds these, so the list is
     * replaced rather than merged.
     */
    private final List<UUID> trustedUsers;

    /**
     * Builds a packet that changes no flags, but its empty trusted list still strips the region of
     * all trusted users when handled.
     */
    public RegionRenamePacket(String oldName, String newName, ResourceLocation dimension) {
        this(oldName, newName, dimension, new EnumMap<>(RegionFlag.class));
    }

    public RegionRenamePacket(String oldName, String newName, ResourceLocation dimension, Map<RegionFlag, Boolean> flags) {
        this(oldName, newName, dimension, flags, new ArrayList<>());
    }

    /**
     * Copies both collections into new containers, so later changes by the caller do not reach the
     * packet, and turns a null map or list into an empty one.
     */
    public RegionRenamePacket(String oldName, String newName, ResourceLocation dimension, Map<RegionFlag, Boolean> flags, List<UUID> trustedUsers) {
        this.oldName = oldName;
        this.newName = newName;
        this.dimension = dimension;
        this.flags = new EnumMap<>(RegionFlag.class);
        if (flags != null) {
            this.flags.putAll(flags);
        }
        this.trustedUsers = new ArrayList<>();
        if (trustedUsers != null) {
            this.trustedUsers.addAll(trustedUsers);
        }
    }

    /**
     * Writes old name, new name and dimension, then a count followed by each flag as its id and
     * value, then a count followed by each UUID; decode must read in exactly this order.
     */
    public static void encode(RegionRenamePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.oldName);
        buffer.m_130070_(packet.newName);
        buffer.m_130085_(packet.dimension);

        // Write flags
        buffer.writeInt(packet.flags.size());
        for (Map.Entry<RegionFlag, Boolean> entry : packet.flags.entrySet()) {
            buffer.m_130070_(entry.getKey().getId());
            buffer.writeBoolean(entry.getValue());
        }
        
        // Write trusted users
        buffer.writeInt(packet.trustedUsers.size());
        for (UUID uuid : packet.trustedUsers) {
            buffer.m_130077_(uuid);
        }
    }

    public static RegionRenamePacket decode(FriendlyByteBuf buffer) {
        String oldName = buffer.m_130277_();
        String newName = buffer.m_130277_();
        ResourceLocation dimension = buffer.m_130281_();

        // Read flags
        Map<RegionFlag, Boolean> flags = new EnumMap<>(RegionFlag.class);
        int flagCount = buffer.readInt();
        for (int i = 0; i < flagCount; i++) {
            String flagId = buffer.m_130277_();
            boolean value = buffer.readBoolean();
            
            // An id this side does not know is still read, which keeps the buffer aligned for the
            // fields after it, but it is dropped: a count of 3 with one unknown id yields a map of
            // 2.
            RegionFlag flag = RegionFlag.getById(flagId);
            if (flag != null) {
                flags.put(flag, value);
            }
        }
        
        // Read trusted users
        List<UUID> trustedUsers = new ArrayList<>();
        int userCount = buffer.readInt();
        for (int i = 0; i < userCount; i++) {
            UUID uuid = buffer.m_130259_();
            trustedUsers.add(uuid);
        }

        return new RegionRenamePacket(oldName, newName, dimension, flags, trustedUsers);
    }

    /**
     * Queues the edit onto the main server thread and marks the packet handled at once, before the
     * queued work has run.
     */
    public static void handle(RegionRenamePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sending player there is nobody to check or notify, so the edit is skipped.
            if (player == null) return;
            // Only a player holding the protector manages regions, as on the client.
            if (player.m_21205_().m_41720_() != ModItems.PROTECTOR.get()) return;

            // Find the server level by dimension
            ResourceLocation dimensionRegistryKey = new ResourceLocation("minecraft", "dimension");
            // Turns the sent dimension id, such as minecraft:the_nether, into a level key under
            // the minecraft:dimension registry; an unknown dimension ends the edit before any
            // region is touched.
            ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(ResourceKey.m_135788_(dimensionRegistryKey), packet.dimension);
            ServerLevel level = player.m_20194_().m_129880_(dimensionKey);
            if (level == null) {
                LOGGER.error("Could not find level for dimension: {}", packet.dimension);
                return;
            }

            // Get the region manager
            RegionManager regionManager = RegionManager.getInstance();

            // Get the region to modify
            Region region = regionManager.getRegion(packet.oldName);
            // Regions are looked up by name in one shared manager, not per level, so the dimension
            // only matters for the fallback save below; an unknown old name ends the edit with
            // nothing changed.
            if (region == null) {
                LOGGER.error("Could not find region with name: {}", packet.oldName);
                return;
            }

            // Update region properties
            region.setName(packet.newName);
            
            // Update flags
            for (Map.Entry<RegionFlag, Boolean> entry : packet.flags.entrySet()) {
                region.setFlag(entry.getKey(), entry.getValue());
            }
            
            // Update trusted users
            List<UUID> existingUsers = region.getTrustedUsers();
            // Remove all existing users
            for (UUID uuid : existingUsers) {
                region.removeTrustedUser(uuid);
            }
            // Add all new users
            for (UUID uuid : packet.trustedUsers) {
                region.addTrustedUser(uuid);
            }

            // Save regions
            ServerLevel overworld = player.m_20194_().m_129880_(Level.f_46428_);
            // Which level is used depends only on the overworld being present, not on the
            // dimension sent, so edits in any dimension are saved the same way.
            if (overworld != null) {
                // Always save to the overworld
                regionManager.saveRegions(overworld);
                LOGGER.info("Saved regions to overworld after renaming region '{}' to '{}'", packet.oldName, packet.newName);
            } else {
                LOGGER.error("Could not find overworld level to save regions");
                // Fallback to saving to the current level if overworld is not available
                regionManager.saveRegions(level);
            }

            // Notify the player
            if (!packet.oldName.equals(packet.newName)) {
                // Equal names pick the update message: "Spawn" to "Spawn" sends region_updated
                // with one argument, while "Spawn" to "Hub" sends region_renamed with both names.
                player.m_213846_(Component.m_237110_(
                        "message.sarosregionprotector.region_renamed",
                        packet.oldName, packet.newName));
            } else {
                player.m_213846_(Component.m_237110_(
                        "message.sarosregionprotector.region_updated",
                        packet.newName));
            }

            // Sync regions to all connected clients
            for (ServerPlayer connectedPlayer : player.m_20194_().m_6846_().m_11314_()) {
                // Each connected player, the sender included, gets its own packet carrying the
                // manager's full region list, not just the edited region.
                NetworkHandler.sendToPlayer(new RegionSyncPacket(regionManager.getRegions()), connectedPlayer);
            }
            
            // Logging
            if (!packet.oldName.equals(packet.newName)) {
                // The same name comparison as the chat message decides which log line is written.
                LOGGER.info("Player {} renamed region '{}' to '{}'",
                        player.m_7755_().getString(), packet.oldName, packet.newName);
            } else {
                LOGGER.info("Player {} updated region '{}'",
                        player.m_7755_().getString(), packet.newName);
            }
        });
        context.setPacketHandled(true);
    }
}
