// Stand-in for Forge 47 net.minecraftforge.network.simple.SimpleChannel: plain replacement so torrarel builds and runs here.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A packet channel. Both ends live in this JVM: a sent message is encoded into a FriendlyByteBuf,
 * decoded from it and handed to its handler at once. Server-bound messages carry the local
 * player as sender; client-bound ones reach the local client when the target includes its player.
 */
public class SimpleChannel {
    /** Host: the player of the one local client (null while nobody is logged in). */
    private static volatile Supplier<? extends ServerPlayer> localPlayer = () -> null;

    private final ResourceLocation name;
    private final String protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Class<?>, Message<?>> byClass = new LinkedHashMap<>();
    private final Map<Integer, Message<?>> byIndex = new LinkedHashMap<>();
    private final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());

    public SimpleChannel(ResourceLocation name, String protocolVersion, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** Client to server: delivered with the local player as sender. */
    public void sendToServer(Object message) {
        ServerPlayer sender = localPlayer.get();
        sent.add(new Sent(message, NetworkDirection.PLAY_TO_SERVER, null));
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** Server to client: delivered once to the local client if the target reaches its player. */
    public void send(PacketDistributor.PacketTarget target, Object message) {
        sent.add(new Sent(message, NetworkDirection.PLAY_TO_CLIENT, target));
        ServerPlayer local = localPlayer.get();
        if (local != null && target.reaches(local)) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        } else {
            // Still encoded, as the real channel would before sending it to nobody here.
            encode(message);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> find(Object message) {
        Message<M> m = (Message<M>) byClass.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        return m;
    }

    private <M> FriendlyByteBuf encode(Object message) {
        Message<M> m = find(message);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(m.index);
        if (m.encoder != null) m.encoder.accept(m.type.cast(message), buf);
        return buf;
    }

    private void deliver(Object message, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buf = encode(message);
        Message<?> m = byIndex.get(buf.m_130242_());
        if (m.direction != null && m.direction != direction) {
            org.slf4j.LoggerFactory.getLogger(SimpleChannel.class).error("Received invalid message {} on channel {} going {}",
                    m.type.getName(), name, direction);
            return;
        }
        handle(m, buf, new NetworkEvent.Context(direction, direction == NetworkDirection.PLAY_TO_SERVER ? sender : null));
    }

    private <M> void handle(Message<M> m, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M decoded = m.decoder.apply(buf);
        if (m.consumer != null) m.consumer.accept(decoded, () -> context);
    }

    private static final class Message<M> {
        final Class<M> type;
        final int index;
        final NetworkDirection direction;
        final BiConsumer<M, FriendlyByteBuf> encoder;
        final Function<FriendlyByteBuf, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        Message(Class<M> type, int index, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.type = type;
            this.index = index;
            this.direction = direction;
            this.encoder = encoder;
            this.decoder = decoder;
            this.consumer = consumer;
        }
    }

    /** Host: a message that was sent (target null for server-bound). */
    public record Sent(Object message, NetworkDirection direction, PacketDistributor.PacketTarget target) {}

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the main thread; the packet then counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            synchronized (channel) {
                if (channel.byIndex.containsKey(id)) throw new IllegalArgumentException("Duplicate message index " + id + " on channel " + channel.name);
                if (channel.byClass.containsKey(type)) throw new IllegalArgumentException("Duplicate message class " + type.getName() + " on channel " + channel.name);
                Message<M> m = new Message<>(type, id, direction, encoder, decoder, consumer);
                channel.byClass.put(type, m);
                channel.byIndex.put(id, m);
            }
        }
    }

    /** Host: sets who the local client's player is. */
    public static void setLocalPlayer(Supplier<? extends ServerPlayer> player) {
        localPlayer = player == null ? () -> null : player;
    }

    /** Host: whether both ends accept this channel's own protocol version. */
    public boolean acceptsOwnVersion() {
        return clientAcceptedVersions.test(protocolVersion) && serverAcceptedVersions.test(protocolVersion);
    }

    /** Host: the message classes in id order. */
    public synchronized List<Class<?>> messageTypes() {
        List<Class<?>> out = new ArrayList<>();
        byIndex.values().forEach(m -> out.add(m.type));
        return out;
    }

    /** Host: messages sent so far, oldest first. */
    public List<Sent> sentMessages() {
        synchronized (sent) {
            return List.copyOf(sent);
        }
    }

    public ResourceLocation getName() {
        return name;
    }
}
