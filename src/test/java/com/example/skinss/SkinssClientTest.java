/*
 * Drives the client side of the mod in the running game. Server messages are played by sending
 * them on SkinssNetworking.CHANNEL to all clients. The tests then read the skin textures, models
 * and animated capes the client keeps per player, the apply loop's reaction to saved settings and
 * files, and the locations a player object gives the renderer. Other players get a fresh random
 * id, while the local player ME is shared with other test classes, so tests that touch ME first
 * remove what ME wears.
 */
package com.example.skinss;

import static com.example.skinss.Game.ME;
import static org.junit.jupiter.api.Assertions.*;

import com.example.skinss.network.SkinssNetworking;
import com.example.skinss.network.SkinssNetworking.SyncRemoveS2C;
import com.example.skinss.network.SkinssNetworking.SyncTextureS2C;

import java.io.File;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SkinssClientTest {
    /**
     * JUnit makes one instance per test method, so each test gets its own id and textures sent in
     * one test cannot satisfy another.
     */
    private final UUID alex = UUID.randomUUID();

    @BeforeAll
    static void start() throws Exception { Game.start(); }

    private static void fromServer(Object message) {
        SkinssNetworking.CHANNEL.send(PacketDistributor.ALL.noArg(), message);
    }

    private static int height(ResourceLocation rl) {
        // Reads the texture manager's byPath map; a null location or a texture not yet registered
        // gives 0, which keeps within polling.
        DynamicTexture t = rl == null ? null : Minecraft.m_91087_().m_91097_().byPath.get(rl);
        return t == null ? 0 : t.pixels.image.getHeight();
    }

    @Test
    void theApplyLoopWearsTheSavedSkinAndAgainWhenItsFileChanges() throws Exception {
        // Removes any worn skin first, so the loop's pick-up of loop.png is the change being
        // waited for.
        Game.run("/skinss remove skin");
        File f = Game.write(SkinssMod.SKIN_DIR, "loop.png", Game.png(64, 64));
        SkinssConfig.getInstance().setSkin("loop.png", "slim");
        assertTrue(Game.within(() -> height(SkinssClient.playerSkins.get(ME)) == 64));
        assertEquals("slim", SkinssClient.playerModels.get(ME));
        // Pushes the modification time 5 s past the first write, so the file's time differs for
        // certain even where timestamps are coarse.
        Game.write(SkinssMod.SKIN_DIR, "loop.png", Game.png(64, 32)).setLastModified(f.lastModified() + 5000);
        assertTrue(Game.within(() -> height(SkinssClient.playerSkins.get(ME)) == 32));
    }

    @Test
    void withNoCapeChosenTheApplyLoopWearsTheNorthwindCape() throws Exception {
        Game.run("/skinss remove cape");
        // A Capes folder in the working folder; with no cape chosen, the loop is expected to
        // register this file as ME's cape under capes/.
        File north = Game.write(new File("Capes"), "NorthwindCape.png", Game.png(64, 32));
        try {
            assertTrue(Game.within(() -> Game.rl("capes", ME).equals(SkinssClient.getCapeTexture(ME))));
        } finally {
            // The file is deleted and the cape removed again, so later tests do not find this cape
            // worn.
            north.delete();
            Game.run("/skinss remove cape");
        }
    }

    @Test
    void texturesFromTheServerAreShownAndRemoved() throws Exception {
        fromServer(new SyncTextureS2C(alex, "skin", "slim", false, Game.png(64, 64)));
        // Two frames of 5 hundredths each, flagged as GIF, land in animatedCapes, while a null
        // from getCapeTexture later shows the removal cleared the cape.
        fromServer(new SyncTextureS2C(alex, "cape", "-", true, Game.gif(5, 5)));
        assertEquals(Game.rl("skins", alex), SkinssClient.playerSkins.get(alex));
        assertEquals("slim", SkinssClient.playerModels.get(alex));
        assertEquals(2, SkinssClient.animatedCapes.get(alex).getFrameCount());
        fromServer(new SyncRemoveS2C(alex, "skin"));
        fromServer(new SyncRemoveS2C(alex, "cape"));
        assertNull(SkinssClient.playerSkins.get(alex));
        assertNull(SkinssClient.getCapeTexture(alex));
    }

    @Test
    void aGifCapeWhoseBytesAreAStillImageIsShownStill() throws Exception {
        // Flagged as GIF but holding PNG bytes: no animated cape is kept, and the image is
        // registered as a still cape instead.
        fromServer(new SyncTextureS2C(alex, "cape", "-", true, Game.png(64, 32)));
        assertNull(SkinssClient.animatedCapes.get(alex));
        assertEquals(Game.rl("capes", alex), SkinssClient.getCapeTexture(alex));
    }

    @Test
    void theRendererGetsSkinssTexturesThroughTheMixin() throws Exception {
        // Before anything is sent, the five methods give the vanilla steve.png, "default", two
        // nulls and true.
        AbstractClientPlayer p = new AbstractClientPlayer("Alex", alex);
        assertEquals(new ResourceLocation("minecraft", "textures/entity/steve.png"), p.m_108560_());
        assertEquals("default", p.m_108564_());
        assertNull(p.m_108561_());
        assertNull(p.m_108563_());
        assertTrue(p.m_108562_());
        fromServer(new SyncTextureS2C(alex, "skin", "slim", false, Game.png(64, 64)));
        // Zero delays turn frames over at their minimum, so the frame location from m_108561_
        // changes well within the 5 s that within allows.
        fromServer(new SyncTextureS2C(alex, "cape", "-", true, Game.gif(0, 0)));
        assertEquals(Game.rl("skins", alex), p.m_108560_());
        assertEquals("slim", p.m_108564_());
        // Animated frames are registered under cape_anim/<id> with a suffix after an underscore.
        assertTrue(p.m_108563_().toString().startsWith(Game.rl("cape_anim", alex) + "_"));
        ResourceLocation frame = p.m_108561_();
        assertTrue(Game.within(() -> !p.m_108561_().equals(frame)));
    }

    @Test
    void theCurrentAnimatedCapeLocationIsTheFrameOfItsOwnerElseOfTheLocalPlayer() throws Exception {
        // Traced here: a capes location of a player with an animated cape gives that player's
        // current frame; another capes location comes back unchanged; any other location gives the
        // local player's frame only while ME wears an animated cape, else it comes back unchanged;
        // null gives null. The 1 s delays keep each frame steady while it is checked.
        fromServer(new SyncTextureS2C(alex, "cape", "-", true, Game.gif(100, 100)));
        ResourceLocation own = SkinssClient.getCurrentAnimatedCapeLocation(Game.rl("capes", alex));
        assertTrue(own.toString().startsWith(Game.rl("cape_anim", alex) + "_"));
        Game.run("/skinss remove cape");
        ResourceLocation vanilla = new ResourceLocation("minecraft", "textures/entity/cape.png");
        assertEquals(vanilla, SkinssClient.getCurrentAnimatedCapeLocation(vanilla));
        Game.write(SkinssMod.CAPE_DIR, "mine.gif", Game.gif(100, 100));
        Game.run("/skinss cape mine.gif");
        ResourceLocation bobs = Game.rl("capes", UUID.randomUUID());
        assertEquals(bobs, SkinssClient.getCurrentAnimatedCapeLocation(bobs));
        assertTrue(SkinssClient.getCurrentAnimatedCapeLocation(vanilla).toString()
            .startsWith(Game.rl("cape_anim", ME) + "_"));
        assertNull(SkinssClient.getCurrentAnimatedCapeLocation(null));
    }
}
