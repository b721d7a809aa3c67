// Stand-in for Minecraft's NativeImage: the decoded pixels of a texture.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage {
    public final BufferedImage image;

    private NativeImage(BufferedImage image) { this.image = image; }

    /**
     * ImageIO decodes here; Minecraft decodes into native memory instead.
     */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Not an image");
        return new NativeImage(image);
    }
}
