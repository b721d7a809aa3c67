/*
 * Checks SkinssConfig's round trip through settings.json: a missing file, or text that is not
 * valid JSON, loads the same values as a new SkinssConfig. Each setter saves at once, since c is
 * never saved explicitly yet load sees its values. The file's earlier content is written back
 * afterwards because other test classes share the config folder.
 */
package com.example.skinss;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class SkinssConfigTest {
    /**
     * Skin, cape and model, in that order.
     */
    private static List<String> values(SkinssConfig c) { return List.of(c.selectedSkin, c.selectedCape, c.skinModel); }

    @Test
    void whatIsSavedLoadsBackAndAMissingOrBrokenFileGivesTheDefaults() throws Exception {
        Game.start();
        Path file = SkinssMod.CONFIG_DIR.toPath().resolve("settings.json");
        byte[] kept = Files.exists(file) ? Files.readAllBytes(file) : null;
        try {
            List<String> defaults = values(new SkinssConfig());
            Files.deleteIfExists(file);
            assertEquals(defaults, values(SkinssConfig.load()));
            Files.writeString(file, "{]");
            assertEquals(defaults, values(SkinssConfig.load()));
            SkinssConfig c = new SkinssConfig();
            c.setSkin("a.png", "slim");
            c.setCape("c.gif");
            assertEquals(List.of("a.png", "c.gif", "slim"), values(SkinssConfig.load()));
            assertTrue(SkinssConfig.load().isSlim());
            c.setSkin("a.png", "classic");
            assertFalse(SkinssConfig.load().isSlim());
        } finally {
            if (kept != null) Files.write(file, kept);
        }
    }
}
