/*
 * Checks that GIF bytes load into an AnimatedCape whose current frame follows each frame's GIF
 * delay and wraps round, and that bytes that are no GIF load no frames.
 */
package com.example.skinss;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class AnimatedCapeTest {
    /**
     * Takes the frame index as the last character of the current frame's resource path, read as a
     * digit.
     */
    private static int frame(AnimatedCape cape) {
        String path = cape.getCurrentFrame().m_135815_();
        return path.charAt(path.length() - 1) - '0';
    }

    @Test
    void framesAdvanceAfterTheirGifDelaysAndWrap() throws Exception {
        AnimatedCape cape = new AnimatedCape(UUID.randomUUID());
        // 100 hundredths: 1 s; 0: at least 20 ms
        assertTrue(cape.loadFromBytes(Game.gif(100, 0)));
        assertEquals(2, cape.getFrameCount());
        assertEquals(1, frame(cape));
        assertEquals(1, frame(cape));
        // After 30 ms the 20 ms floor of frame 1 is spent, so it wraps to frame 0, which then
        // holds for its 1 s: still 0 near 330 ms, back to 1 near 1080 ms.
        Thread.sleep(30);
        assertEquals(0, frame(cape));
        Thread.sleep(300);
        assertEquals(0, frame(cape));
        Thread.sleep(750);
        assertEquals(1, frame(cape));
    }

    @Test
    void bytesThatAreNoGifLoadNothing() {
        AnimatedCape cape = new AnimatedCape(UUID.randomUUID());
        assertFalse(cape.loadFromBytes("no gif".getBytes(StandardCharsets.UTF_8)));
        assertEquals(0, cape.getFrameCount());
    }
}
