// Stand-in for NeoForge's NetworkRegistry (see README, "Stand-ins"): the payload channels of
// one client connected to the server. A sent payload is written through its codec to bytes, read
// back, and handed to the handler registered for its type; enqueued work waits for the receiving
// side's next tick.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<Identifier, Channel<?>> TO_SERVER = new LinkedHashMap<>();
    private static final Map<Identifier, Channel<?>> TO_CLIENT = new LinkedHashMap<>();
    private static final Deque<Runnable> SERVER_WORK = new ArrayDeque<>();
    private static final Deque<Runnable> CLIENT_WORK = new ArrayDeque<>();
    /**
     * Holds a single player, unlike NeoForge, which serves every connected player.
     */
    private static ServerPlayer connectedPlayer;

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Map<Identifier, Channel<?>> channels = toServer ? TO_SERVER : TO_CLIENT;
        if (channels.putIfAbsent(type.id(), new Channel<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload registered twice: " + type.id());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void setClientHandler(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        Channel<T> channel = (Channel<T>) TO_CLIENT.get(type.id());
        if (channel == null) {
            throw new IllegalStateException("Client handler for a payload not registered to the client: " + type.id());
        }
        channel.handler = handler;
    }

    public static Set<Identifier> payloadIds(boolean toServer) {
        return (toServer ? TO_SERVER : TO_CLIENT).keySet();
    }

    public static void connect(ServerPlayer player) {
        connectedPlayer = player;
        SERVER_WORK.clear();
        CLIENT_WORK.clear();
    }

    public static void send(CustomPacketPayload payload, boolean toServer) {
        Channel<?> channel = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type().id());
        if (channel == null || channel.handler == null) {
            throw new IllegalStateException("No handler for payload " + payload.type().id());
        }
        Player receiver = toServer ? connectedPlayer : Minecraft.getInstance().player;
        channel.deliver(payload, toServer ? SERVER_WORK : CLIENT_WORK, receiver);
    }

    /**
     * Runs the work queued for one side, as its tick does.
     */
    public static void runWork(boolean server) {
        // Queued work runs only when this is called, unlike NeoForge, which hands it to that
        // side's main thread by itself.
        Deque<Runnable> queue = server ? SERVER_WORK : CLIENT_WORK;
        List<Runnable> work = new ArrayList<>(queue);
        queue.clear();
        work.forEach(Runnable::run);
    }

    private static final class Channel<T extends CustomPacketPayload> {
        private final StreamCodec<? super RegistryFriendlyByteBuf, T> codec;
        private IPayloadHandler<T> handler;

        private Channel(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
            this.codec = codec;
            this.handler = handler;
        }

        @SuppressWarnings("unchecked")
        private void deliver(CustomPacketPayload payload, Deque<Runnable> queue, Player receiver) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, (T) payload);
            T received = codec.decode(buffer);
            if (buffer.readableBytes() != 0) {
                throw new IllegalStateException("Payload left " + buffer.readableBytes() + " bytes unread");
            }
            // The handler runs at once inside send, unlike NeoForge, where it runs when the packet
            // arrives over a connection.
            handler.handle(received, new IPayloadContext() {
                @Override
                public void enqueueWork(Runnable work) {
                    queue.add(work);
                }

                @Override
                public Player player() {
                    return receiver;
                }
            });
        }
    }
}
