/*
 * Sets up the mod's network channel and four messages that keep each client's custom skins and
 * capes in step with the server. A client uploads or removes its own texture with a C2S message.
 * The server handler then updates PlayerSkinData on the main thread and broadcasts a matching S2C
 * message to all online players, whose handlers pass it to SkinssClient. When a player logs in,
 * onPlayerLogin replays every stored texture to that player alone. init must run before any
 * message is sent, because it assigns the message ids.
 */
package com.example.skinss.network;

import com.example.skinss.SkinssClient;
import com.example.skinss.SkinssMod;
import com.example.skinss.data.PlayerSkinData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SkinssNetworking {

    private static final String PROTOCOL = "1";
    /**
     * Counter for message ids. Registration order fixes each id, and both sides run the same init.
     */
    private static int id = 0;
    // Пакет клиент → сервер несёт не больше 32767 байт вместе с заголовком сообщения
    public static final int MAX_UPLOAD = 32700;

    /**
     * Both predicates accept any version string, so the channel never refuses a peer because of
     * its version.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
        .named(new ResourceLocation(SkinssMod.MOD_ID, "main"))
        .networkProtocolVersion(() -> PROTOCOL)
        .clientAcceptedVersions(s -> true)
        .serverAcceptedVersions(s -> true)
        .simpleChannel();

    private SkinssNetworking() {}

    // ── Регистрация пакетов ───────────────────────────────────────────

    public static void init() {
        // Ids follow this order: upload 0, remove 1, sync texture 2, sync remove 3.
        CHANNEL.registerMessage(id++, UploadTextureC2S.class,
            UploadTextureC2S::encode, UploadTextureC2S::decode, UploadTextureC2S::handle);

        CHANNEL.registerMessage(id++, RemoveTextureC2S.class,
            RemoveTextureC2S::encode, RemoveTextureC2S::decode, RemoveTextureC2S::handle);

        CHANNEL.registerMessage(id++, SyncTextureS2C.class,
            SyncTextureS2C::encode, SyncTextureS2C::decode, SyncTextureS2C::handle);

        CHANNEL.registerMessage(id++, SyncRemoveS2C.class,
            SyncRemoveS2C::encode, SyncRemoveS2C::decode, SyncRemoveS2C::handle);
    }

    // ── Подключение нового игрока ─────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Only server-side players get the replay. The pattern also binds sp for use as the send
        // target.
        if (!(e.getPlayer() instanceof ServerPlayer sp)) return;
        // One packet goes out per stored skin and per stored cape, each sent only to the player
        // who just logged in.
        for (UUID uuid : PlayerSkinData.getAllPlayers()) {
            byte[] skin = PlayerSkinData.getSkin(uuid);
            byte[] cape = PlayerSkinData.getCape(uuid);
            // Skins are always sent with isGif false. A missing model falls back to "default".
            if (skin != null)
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    new SyncTextureS2C(uuid, "skin",
                        PlayerSkinData.getSkinModel(uuid) != null
                            ? PlayerSkinData.getSkinModel(uuid) : "default",
                        false, skin));
            // Capes carry "-" as their model, the same marker encode writes for a null model.
            if (cape != null)
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    new SyncTextureS2C(uuid, "cape", "-",
                        PlayerSkinData.isCapeGif(uuid), cape));
        }
    }

    // ── Рассылка всем онлайн-игрокам ─────────────────────────────────

    private static void broadcastSync(UUID uuid, String type, String model, boolean isGif, byte[] data) {
        // ALL includes the uploader, so the sender's own client also gets the texture through this
        // sync path.
        CHANNEL.send(PacketDistributor.ALL.noArg(),
            new SyncTextureS2C(uuid, type, model, isGif, data));
    }

    private static void broadcastRemove(UUID uuid, String type) {
        CHANNEL.send(PacketDistributor.ALL.noArg(),
            new SyncRemoveS2C(uuid, type));
    }

    // ══════════════════════════════════════════════════════════════════
    // C2S — клиент → сервер: загрузить текстуру
    // ══════════════════════════════════════════════════════════════════

    public static final class UploadTextureC2S {
        public final String type;   // "skin" | "cape"
        public final String model;  // "default" | "slim"
        /**
         * Only the cape branch of handle stores this flag; skin uploads still send it.
         */
        public final boolean isGif;
        public final byte[] data;

        public UploadTextureC2S(String type, String model, boolean isGif, byte[] data) {
            this.type = type; this.model = model;
            this.isGif = isGif; this.data = data;
        }

        /**
         * The write order (type, model, flag, bytes) must match decode. A null model is written as
         * "-" so the string write never receives null.
         */
        public static void encode(UploadTextureC2S m, FriendlyByteBuf buf) {
            buf.m_130070_(m.type);
            buf.m_130070_(m.model != null ? m.model : "-");
            buf.writeBoolean(m.isGif);
            buf.m_130087_(m.data);
        }

        public static UploadTextureC2S decode(FriendlyByteBuf buf) {
            // Both strings are read with a 16-character limit, which "skin", "cape", "default",
            // "slim" and "-" all fit within. Java evaluates constructor arguments left to right,
            // so the read order matches the write order.
            return new UploadTextureC2S(buf.m_130136_(16), buf.m_130136_(16),
                buf.readBoolean(), buf.m_130101_(MAX_UPLOAD));
        }

        public static void handle(UploadTextureC2S m, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            ServerPlayer sp = c.getSender();
            // getSender is null when no server player sent the packet, so there is no UUID to
            // store the texture under.
            if (sp == null) return;
            // enqueueWork runs the lambda on the server main thread. That is where the static
            // PlayerSkinData maps are changed and the broadcast is sent.
            c.enqueueWork(() -> {
                UUID uuid = sp.m_142081_();
                // A type other than "skin" or "cape" stores nothing and broadcasts nothing.
                if ("skin".equals(m.type))
                    PlayerSkinData.setSkin(uuid, m.data, m.model);
                else if ("cape".equals(m.type))
                    PlayerSkinData.setCape(uuid, m.data, m.isGif);
                else return;
                // The model is forwarded as received, while the login replay sends the normalised
                // form stored by PlayerSkinData.
                broadcastSync(uuid, m.type, m.model, m.isGif, m.data);
            });
            // The packet is marked handled at once; the queued work runs later.
            c.setPacketHandled(true);
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // C2S — клиент → сервер: удалить текстуру
    // ══════════════════════════════════════════════════════════════════

    public static final class RemoveTextureC2S {
        public final String type; // "skin" | "cape"

        public RemoveTextureC2S(String type) { this.type = type; }

        public static void encode(RemoveTextureC2S m, FriendlyByteBuf buf) {
            // Only the type is sent. The server takes the player from the connection, so a client
            // can remove only its own texture.
            buf.m_130070_(m.type);
        }

        public static RemoveTextureC2S decode(FriendlyByteBuf buf) {
            return new RemoveTextureC2S(buf.m_130136_(16));
        }

        public static void handle(RemoveTextureC2S m, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            c.enqueueWork(() -> {
                UUID uuid = sp.m_142081_();
                // Uses the same type check as uploads, and anything else is ignored without a
                // broadcast.
                if ("skin".equals(m.type)) PlayerSkinData.removeSkin(uuid);
                else if ("cape".equals(m.type)) PlayerSkinData.removeCape(uuid);
                else return;
                broadcastRemove(uuid, m.type);
            });
            c.setPacketHandled(true);
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // S2C — сервер → клиент: применить текстуру игрока
    // ══════════════════════════════════════════════════════════════════

    public static final class SyncTextureS2C {
        public final UUID    playerUuid;
        public final String  type;
        public final String  model;
        public final boolean isGif;
        public final byte[]  data;

        public SyncTextureS2C(UUID playerUuid, String type, String model,
                               boolean isGif, byte[] data) {
            this.playerUuid = playerUuid; this.type = type;
            this.model = model; this.isGif = isGif; this.data = data;
        }

        public static void encode(SyncTextureS2C m, FriendlyByteBuf buf) {
            // The target UUID comes first so each client knows whose texture this is; decode reads
            // the fields in the same order.
            buf.m_130077_(m.playerUuid);
            buf.m_130070_(m.type);
            buf.m_130070_(m.model != null ? m.model : "-");
            buf.writeBoolean(m.isGif);
            buf.m_130087_(m.data);
        }

        public static SyncTextureS2C decode(FriendlyByteBuf buf) {
            return new SyncTextureS2C(buf.m_130259_(), buf.m_130136_(16),
                buf.m_130136_(16), buf.readBoolean(),
                buf.m_130101_(8 * 1024 * 1024));
        }

        public static void handle(SyncTextureS2C m, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            // Decoding the bytes and applying the texture are left to SkinssClient, on the
            // client's main thread.
            c.enqueueWork(() -> SkinssClient.applyFromServer(m));
            c.setPacketHandled(true);
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // S2C — сервер → клиент: удалить текстуру игрока
    // ══════════════════════════════════════════════════════════════════

    public static final class SyncRemoveS2C {
        public final UUID   playerUuid;
        public final String type; // "skin" | "cape"

        public SyncRemoveS2C(UUID playerUuid, String type) {
            this.playerUuid = playerUuid; this.type = type;
        }

        public static void encode(SyncRemoveS2C m, FriendlyByteBuf buf) {
            buf.m_130077_(m.playerUuid);
            buf.m_130070_(m.type);
        }

        public static SyncRemoveS2C decode(FriendlyByteBuf buf) {
            return new SyncRemoveS2C(buf.m_130259_(), buf.m_130136_(16));
        }

        public static void handle(SyncRemoveS2C m, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            // The type string is passed on as received; SkinssClient decides what "skin" and
            // "cape" mean on the client.
            c.enqueueWork(() -> SkinssClient.removePlayerTexture(m.playerUuid, m.type));
            c.setPacketHandled(true);
        }
    }
}
