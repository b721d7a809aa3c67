// Stand-in for Forge's SimpleChannel: a message is encoded, then decoded and handled where it goes.
// A message to the server takes at most 32767 bytes, as Minecraft's custom payload packet does.
// Only this process's client runs here: for any other player one line tells what it would get.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Class<?>, Message<?>> messages = new ConcurrentHashMap<>();

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        void handle(ByteBuf data, ServerPlayer sender) {
            M message = decoder.apply(new FriendlyByteBuf(data.duplicate()));
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            handler.accept(message, () -> context);
        }
    }

    /**
     * The index is ignored here, and messages are matched by their class. Forge writes the index
     * ahead of each encoded message as a discriminator and picks the decoder by it.
     */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(type, new Message<>(encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        ByteBuf data = Unpooled.buffer();
        m.encoder.accept(message, new FriendlyByteBuf(data));
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (target.players() == null) {
            if (data.readableBytes() > 32767)
                System.out.println("[server] drops the connection: payload larger than 32767 bytes");
            else if (connection != null) m.handle(data, connection.serverPlayer);
            return;
        }
        for (ServerPlayer p : target.players()) {
            if (connection != null && connection.serverPlayer == p) m.handle(data, null);
            else System.out.println("[server] " + message.getClass().getSimpleName() + " -> " + p
                + " (" + data.readableBytes() + " bytes)");
        }
    }
}
