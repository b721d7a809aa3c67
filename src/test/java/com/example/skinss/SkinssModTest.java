/*
 * Checks what loading the mod leaves: skin and cape folders under config/skinss, exactly the cape,
 * remove and skin subcommands in sorted completion order, and a live thread named
 * skinss-apply-loop.
 */
package com.example.skinss;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class SkinssModTest {
    @Test
    void loadMakesTheFoldersRegistersTheCommandsAndStartsTheLoop() throws Exception {
        Game.start();
        assertEquals(new File("config/skinss/cape").getAbsoluteFile(), SkinssMod.CAPE_DIR.getAbsoluteFile());
        assertTrue(SkinssMod.SKIN_DIR.isDirectory() && SkinssMod.CAPE_DIR.isDirectory());
        assertEquals("[cape, remove, skin]", Game.run("?/skinss ").trim());
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("skinss-apply-loop")));
    }
}
