/*
 * Sets up the single Forge SimpleChannel that carries every region packet in this document, and
 * offers two send helpers. register() binds each packet class to its encoder, decoder and handler.
 * Client requests go through sendToServer, and server replies such as RegionSyncPacket go through
 * sendToPlayer. Sending a class before register() has run finds no id for it on the channel.
 */
package de.zaltatia.regionprotector.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Handles network communication between client and server.
 */
public class NetworkHandler {
    
    /**
     * The client and server acceptance predicates both compare against this same string, so a peer
     * announcing any other version is refused on this channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static final ResourceLocation CHANNEL_NAME = new ResourceLocation("sarosregionprotector", "main");
    
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        CHANNEL_NAME,
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );
    
    /**
     * Ids come from a post-increment starting at 0, so one register() call gives Create 0, Sync 1,
     * Rename 2, Flags 3 and Delete 4. Client and server must register in this same order, or the
     * ids will not match.
     */
    private static int packetId = 0;
    
    public static void register() {
        INSTANCE.registerMessage(packetId++, RegionCreatePacket.class,
            RegionCreatePacket::encode,
            RegionCreatePacket::decode,
            RegionCreatePacket::handle
        );
        
        INSTANCE.registerMessage(packetId++, RegionSyncPacket.class,
            RegionSyncPacket::encode,
            RegionSyncPacket::decode,
            RegionSyncPacket::handle
        );
        
        INSTANCE.registerMessage(packetId++, RegionRenamePacket.class,
            RegionRenamePacket::encode,
            RegionRenamePacket::decode,
            RegionRenamePacket::handle
        );
        
        INSTANCE.registerMessage(packetId++, RegionFlagsPacket.class,
            RegionFlagsPacket::encode,
            RegionFlagsPacket::decode,
            RegionFlagsPacket::handle
        );
        
        INSTANCE.registerMessage(packetId++, RegionDeletePacket.class,
            RegionDeletePacket::encode,
            RegionDeletePacket::decode,
            RegionDeletePacket::handle
        );
    }
    
    public static void sendToServer(Object packet) {
        INSTANCE.sendToServer(packet);
    }
    
    public static void sendToPlayer(Object packet, ServerPlayer player) {
        // PacketDistributor.PLAYER delivers the packet to the supplied player only.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
