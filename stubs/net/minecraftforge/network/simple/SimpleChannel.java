// Stand-in for Forge 47's net.minecraftforge.network.simple.SimpleChannel: encodes each message, decodes it and hands it to the other side.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byType.put(type, message);
        byIndex.put(index, message);
    }

    /** Sent by the local client; the server handles it with that client's player as the sender. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = Minecraft.m_91087_().m_91403_().getServerPlayer();
        // Here the handler runs at once on the calling thread; Forge sends the bytes over the
        // connection instead.
        receive(transmit(message), new NetworkEvent.Context(sender));
    }

    /** Every target gets the message decoded; only a player whose client runs here handles it. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        boolean local = connection != null && connection.getServerPlayer() == target.player();
        // For a player whose client is not local, the message is decoded but never handled,
        // whereas Forge sends it over that player's connection.
        receive(transmit(message), local ? new NetworkEvent.Context(null) : null);
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf transmit(M message) {
        Message<M> codec = (Message<M>) byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeByte(codec.index());
        codec.encoder().accept(message, buffer);
        return buffer;
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buffer, NetworkEvent.Context context) {
        Message<M> codec = (Message<M>) byIndex.get((int) buffer.readByte());
        M decoded = codec.decoder().apply(buffer);
        if (context != null) {
            codec.handler().accept(decoded, () -> context);
        }
    }
}
