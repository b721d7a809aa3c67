/*
 * Checks the server's handling of the packets and their wire encoding. Messages sent to
 * PacketDistributor.SERVER are handled in this process, and each packet the server sends shows up
 * in the captured output as a line such as SyncTextureS2C -> Alex, so the test reads who got what
 * from the text. Joins are typed through Game.run. roundTrip encodes into a fresh unpooled buffer
 * and decodes from that same buffer, so no network is involved.
 */
package com.example.skinss.network;

import static com.example.skinss.Game.ME;
import static org.junit.jupiter.api.Assertions.*;

import com.example.skinss.Game;
import com.example.skinss.data.PlayerSkinData;
import com.example.skinss.network.SkinssNetworking.RemoveTextureC2S;
import com.example.skinss.network.SkinssNetworking.SyncRemoveS2C;
import com.example.skinss.network.SkinssNetworking.SyncTextureS2C;
import com.example.skinss.network.SkinssNetworking.UploadTextureC2S;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class SkinssNetworkingTest {
    private static <M> M roundTrip(M m, BiConsumer<M, FriendlyByteBuf> encode, Function<FriendlyByteBuf, M> decode) {
        // Unpooled.buffer grows as needed, so even a large texture fits the encode.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encode.accept(m, buf);
        return decode.apply(buf);
    }

    private static String toServer(Object message) {
        return Game.shown(() -> SkinssNetworking.CHANNEL.send(PacketDistributor.SERVER.noArg(), message));
    }

    @Test
    void theServerStoresUploadsAndSendsThemToAllAndToWhoeverLogsIn() throws Exception {
        Game.start();
        // Alex joins so the broadcast has a receiver other than the uploader.
        Game.run("join Alex");
        byte[] cape = Game.gif(5, 5);
        assertTrue(toServer(new UploadTextureC2S("cape", "-", true, cape)).contains("SyncTextureS2C -> Alex"));
        assertArrayEquals(cape, PlayerSkinData.getCape(ME));
        assertTrue(PlayerSkinData.isCapeGif(ME));
        // An unknown type such as hat produces no broadcast.
        assertFalse(toServer(new UploadTextureC2S("hat", "-", false, cape)).contains("SyncTextureS2C"));
        // Counts every stored skin and cape over all players, including those left by other test
        // classes; a joining player must receive one SyncTextureS2C for each of them.
        long stored = PlayerSkinData.getAllPlayers().stream().mapToInt(u ->
            (PlayerSkinData.getSkin(u) != null ? 1 : 0) + (PlayerSkinData.getCape(u) != null ? 1 : 0)).sum();
        assertEquals(stored, Game.run("join Bob").lines().filter(l -> l.contains("SyncTextureS2C -> Bob")).count());
        String removed = toServer(new RemoveTextureC2S("cape"));
        assertNull(PlayerSkinData.getCape(ME));
        // The removal goes to every logged-in player, both joins included.
        assertTrue(removed.contains("SyncRemoveS2C -> Alex") && removed.contains("SyncRemoveS2C -> Bob"));
    }

    @Test
    void packetsComeBackEqualAndATypeOver16CharactersIsRefused() {
        UUID u = UUID.randomUUID();
        byte[] data = {1, 2, 3};
        UploadTextureC2S up = roundTrip(new UploadTextureC2S("skin", "slim", true, data),
            UploadTextureC2S::encode, UploadTextureC2S::decode);
        assertEquals(List.of("skin", "slim", true), List.of(up.type, up.model, up.isGif));
        assertArrayEquals(data, up.data);
        // A null model is encoded as "-", so it decodes as "-" and not as null.
        SyncTextureS2C sync = roundTrip(new SyncTextureS2C(u, "cape", null, false, data),
            SyncTextureS2C::encode, SyncTextureS2C::decode);
        assertEquals(List.of(u, "cape", "-", false), List.of(sync.playerUuid, sync.type, sync.model, sync.isGif));
        assertArrayEquals(data, sync.data);
        SyncRemoveS2C rm = roundTrip(new SyncRemoveS2C(u, "skin"), SyncRemoveS2C::encode, SyncRemoveS2C::decode);
        assertEquals(List.of(u, "skin"), List.of(rm.playerUuid, rm.type));
        assertEquals("cape", roundTrip(new RemoveTextureC2S("cape"), RemoveTextureC2S::encode, RemoveTextureC2S::decode).type);
        // 17 characters, one over the 16 a type may have; the encode or the decode must throw.
        assertThrows(RuntimeException.class, () -> roundTrip(new RemoveTextureC2S("x".repeat(17)),
            RemoveTextureC2S::encode, RemoveTextureC2S::decode));
        // One byte over MAX_UPLOAD must be refused as well.
        assertThrows(RuntimeException.class, () -> roundTrip(new UploadTextureC2S("skin", "-", false,
            new byte[SkinssNetworking.MAX_UPLOAD + 1]), UploadTextureC2S::encode, UploadTextureC2S::decode));
    }
}
