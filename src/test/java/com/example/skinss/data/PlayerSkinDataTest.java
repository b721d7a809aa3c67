/*
 * Exercises PlayerSkinData's static per-player store: models are lowercased, with classic stored
 * as default, and removing one kind of texture leaves the other in place.
 */
package com.example.skinss.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class PlayerSkinDataTest {
    @Test
    void modelsOwnersAndRemovingOneKindOnly() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        PlayerSkinData.setSkin(a, new byte[1], "SLIM");
        assertEquals("slim", PlayerSkinData.getSkinModel(a));
        PlayerSkinData.setSkin(a, new byte[1], "classic");
        assertEquals("default", PlayerSkinData.getSkinModel(a));
        PlayerSkinData.setCape(a, new byte[1], true);
        PlayerSkinData.setCape(b, new byte[1], false);
        assertTrue(PlayerSkinData.getAllPlayers().containsAll(Set.of(a, b)));
        // Removing the skin clears its model too, while a's GIF cape survives.
        PlayerSkinData.removeSkin(a);
        assertNull(PlayerSkinData.getSkinModel(a));
        assertTrue(PlayerSkinData.getCape(a) != null && PlayerSkinData.isCapeGif(a));
        PlayerSkinData.removeCape(a);
        PlayerSkinData.removeCape(b);
        // A player leaves getAllPlayers once no texture is left; b only ever had a cape.
        assertFalse(PlayerSkinData.getAllPlayers().contains(a) || PlayerSkinData.getAllPlayers().contains(b));
    }
}
