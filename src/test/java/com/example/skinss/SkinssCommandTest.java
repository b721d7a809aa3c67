/*
 * Types /skinss commands into the running game and checks the printed reply together with the
 * three places a choice lands: the client's maps, the settings file read back by
 * SkinssConfig.load, and the server-side PlayerSkinData. A line that starts with ? asks for
 * completions rather than running the command, and its output is the list of suggestions.
 */
package com.example.skinss;

import static com.example.skinss.Game.ME;
import static org.junit.jupiter.api.Assertions.*;

import com.example.skinss.data.PlayerSkinData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SkinssCommandTest {
    @BeforeAll
    static void start() throws Exception { Game.start(); }

    @Test
    void skinClassicThenSlimIsWornSavedAndUploaded() throws Exception {
        byte[] png = Game.png(64, 64);
        Game.write(SkinssMod.SKIN_DIR, "steve.png", png);
        assertTrue(Game.run("/skinss skin classic steve.png").contains("Skin set: steve.png (classic)"));
        // classic is kept under the model name "default".
        assertEquals("default", SkinssClient.playerModels.get(ME));
        assertFalse(SkinssConfig.load().isSlim());
        assertTrue(Game.run("/skinss skin slim steve.png").contains("Skin set: steve.png (slim)"));
        assertEquals(Game.rl("skins", ME), SkinssClient.playerSkins.get(ME));
        assertEquals("slim", SkinssClient.playerModels.get(ME));
        assertTrue(SkinssConfig.load().isSlim());
        // The upload reached the server, which holds the exact bytes and the model.
        assertArrayEquals(png, PlayerSkinData.getSkin(ME));
        assertEquals("slim", PlayerSkinData.getSkinModel(ME));
        // Arrays.copyOf pads the PNG with zeros to 40000 bytes; setting it must still succeed
        // without the warning about a dropped connection.
        Game.write(SkinssMod.SKIN_DIR, "big.png", Arrays.copyOf(png, 40000));
        String big = Game.run("/skinss skin slim big.png");
        assertTrue(big.contains("Skin set: big.png") && !big.contains("drops the connection"));
    }

    @Test
    void aPngCapeIsStillAndAGifCapeAnimated() throws Exception {
        Game.write(SkinssMod.CAPE_DIR, "still.png", Game.png(64, 32));
        // The space in the name needs quotes when typed, since a bare word stops at the first
        // space.
        Game.write(SkinssMod.CAPE_DIR, "my cape.gif", Game.gif(5, 5, 5));
        assertTrue(Game.run("/skinss cape still.png").contains("Cape set: still.png"));
        assertEquals(Game.rl("capes", ME), SkinssClient.getCapeTexture(ME));
        assertFalse(PlayerSkinData.isCapeGif(ME));
        assertTrue(Game.run("/skinss cape \"my cape.gif\"").contains("Cape set: my cape.gif"));
        assertEquals(3, SkinssClient.animatedCapes.get(ME).getFrameCount());
        assertTrue(PlayerSkinData.isCapeGif(ME));
        // The settings keep the file name without the quotes.
        assertEquals("my cape.gif", SkinssConfig.load().selectedCape);
    }

    @Test
    void removeDropsLocallyClearsTheSettingsAndTellsTheServer() throws Exception {
        Game.write(SkinssMod.SKIN_DIR, "gone.png", Game.png(64, 64));
        Game.write(SkinssMod.CAPE_DIR, "gone.png", Game.png(64, 32));
        // Sets both first, so the removal has something to clear on the client, in the settings
        // and on the server.
        Game.run("/skinss skin classic gone.png", "/skinss cape gone.png");
        assertTrue(Game.run("/skinss remove skin", "/skinss remove cape").contains("Cape removed!"));
        assertNull(SkinssClient.playerSkins.get(ME));
        assertNull(SkinssClient.getCapeTexture(ME));
        assertFalse(SkinssConfig.load().hasSkin() || SkinssConfig.load().hasCape());
        assertNull(PlayerSkinData.getSkin(ME));
        assertNull(PlayerSkinData.getCape(ME));
    }

    @Test
    void suggestionsAreTheFilesOfTheMatchingFolder() throws Exception {
        Game.write(SkinssMod.SKIN_DIR, "s1.png", Game.png(64, 64));
        Game.write(SkinssMod.CAPE_DIR, "c1.gif", Game.gif(5));
        // A trailing space completes an empty file word; skin completions list the skin folder for
        // both models, and cape completions list no skin file.
        assertTrue(Game.run("?/skinss skin classic ").contains("s1.png"));
        assertTrue(Game.run("?/skinss skin slim s").contains("s1.png"));
        String capes = Game.run("?/skinss cape ");
        assertTrue(capes.contains("c1.gif") && !capes.contains("s1.png"));
    }

    @Test
    void aMissingFileIsReportedAndTheSettingsStay() throws Exception {
        // Saving first makes sure the file exists, so it can be compared byte for byte after the
        // failed commands.
        SkinssConfig.getInstance().save();
        Path settings = SkinssMod.CONFIG_DIR.toPath().resolve("settings.json");
        byte[] before = Files.readAllBytes(settings);
        assertTrue(Game.run("/skinss cape none.gif").contains("File not found: none.gif"));
        assertTrue(Game.run("/skinss skin slim none.png").contains("File not found: none.png"));
        assertArrayEquals(before, Files.readAllBytes(settings));
    }
}
