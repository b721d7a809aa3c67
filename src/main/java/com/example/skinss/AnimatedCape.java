/*
 * Decodes a GIF, from a file or a byte array, into one texture per frame plus a delay in
 * milliseconds per frame, then cycles through those frames by wall-clock time. Both load entry
 * points clear the two lists and share load. load reads every frame through the first ImageIO GIF
 * reader, takes the frame's delay from its GraphicControlExtension metadata, and re-encodes the
 * frame as PNG for a DynamicTexture named by the owner's UUID and the frame index. getCurrentFrame
 * moves to the next frame once the current delay has passed, and dispose passes every frame
 * location to m_91097_().m_118513_ before emptying the lists.
 */
package com.example.skinss;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.w3c.dom.Node;

public class AnimatedCape {

    /**
     * Filled in frame order by load; getCurrentFrame reads this list and delays with the same
     * index.
     */
    private final List<ResourceLocation> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    /**
     * last starts at 0, so the first getCurrentFrame call always advances: with three frames it
     * returns frame 1 and current becomes 1.
     */
    private int current = 0;
    private long last = 0;
    private final UUID uuid;

    public AnimatedCape(UUID uuid) { this.uuid = uuid; }

    /**
     * Returns false when ImageIO yields no stream or anything throws; the failure is logged with
     * the file name.
     */
    public boolean loadFromFile(File f) {
        try (ImageInputStream iis = ImageIO.createImageInputStream(f)) {
            if (iis == null) return false;
            // The lists are cleared only once a stream exists, so a null stream leaves earlier
            // frames in place.
            frames.clear(); delays.clear();
            return load(iis);
        } catch (Exception e) {
            SkinssMod.LOGGER.error("GIF load error: " + f.getName(), e);
            return false;
        }
    }

    public boolean loadFromBytes(byte[] b) {
        try (ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(b))) {
            if (iis == null) return false;
            frames.clear(); delays.clear();
            return load(iis);
        } catch (Exception e) {
            SkinssMod.LOGGER.error("GIF bytes load error", e);
            return false;
        }
    }

    private boolean load(ImageInputStream iis) throws Exception {
        // next() throws if no GIF reader is installed; the catch in the calling loader turns that
        // into false.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(iis);
        try {
            // Passing true makes the reader scan the whole stream so the frame count is exact.
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++) {
                BufferedImage img = reader.read(i);
                delays.add(getDelay(reader, i));
                ResourceLocation rl = registerFrame(img, i);
                if (rl != null) frames.add(rl);
            }
        } finally { reader.dispose(); }
        // Succeeds when at least one frame was registered.
        return !frames.isEmpty();
    }

    /**
     * GIF delays are in hundredths of a second, so they are multiplied by 10 and clamped to at
     * least 20 ms: delayTime 0 gives 20, and 7 gives 70. A missing extension or any metadata error
     * gives 100 ms.
     */
    private int getDelay(ImageReader r, int i) {
        try {
            IIOMetadata m = r.getImageMetadata(i);
            IIOMetadataNode root = (IIOMetadataNode) m.getAsTree(m.getNativeMetadataFormatName());
            IIOMetadataNode gce = find(root, "GraphicControlExtension");
            if (gce == null) return 100;
            return Math.max(Integer.parseInt(gce.getAttribute("delayTime")) * 10, 20);
        } catch (Exception e) { return 100; }
    }

    /**
     * Checks the direct children of p first, then searches each child subtree depth-first. Names
     * are compared case-insensitively, and the first match or null is returned.
     */
    private IIOMetadataNode find(IIOMetadataNode p, String n) {
        for (int i = 0; i < p.getLength(); i++)
            if (p.item(i).getNodeName().equalsIgnoreCase(n))
                return (IIOMetadataNode) p.item(i);
        for (int i = 0; i < p.getLength(); i++) {
            Node c = p.item(i);
            if (c instanceof IIOMetadataNode) {
                IIOMetadataNode r = find((IIOMetadataNode) c, n);
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * The PNG round trip produces a byte stream that NativeImage.m_85058_ can read. The location
     * path is cape_anim/<uuid without dashes>_<idx>. Without a Minecraft instance the location is
     * still returned but is never handed to the client.
     */
    private ResourceLocation registerFrame(BufferedImage img, int idx) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write(img, "PNG", baos);
            NativeImage ni = NativeImage.m_85058_(new ByteArrayInputStream(baos.toByteArray()));
            DynamicTexture dt = new DynamicTexture(ni);
            String uid = uuid.toString().replace("-", "");
            ResourceLocation rl = new ResourceLocation("skinss", "cape_anim/" + uid + "_" + idx);
            Minecraft mc = getMc();
            if (mc != null) mc.m_91097_().m_118495_(rl, dt);
            return rl;
        } catch (Exception e) {
            SkinssMod.LOGGER.error("Frame register error " + idx, e);
            return null;
        }
    }

    /**
     * Tries m_91087_ first, then a reflective call to getInstance, and returns null if both throw.
     */
    private static Minecraft getMc() {
        try { return Minecraft.m_91087_(); }
        catch (Throwable t) {
            try { return (Minecraft) Minecraft.class.getMethod("getInstance").invoke(null); }
            catch (Throwable t2) { return null; }
        }
    }

    public ResourceLocation getCurrentFrame() {
        if (frames.isEmpty()) return null;
        long now = System.currentTimeMillis();
        // Advances at most one frame per call. With delays [100, 50], current 0 and last 1000, a
        // call at 1100 moves to frame 1 and sets last to 1100, so frame 1 shows until 1150.
        if (now - last >= delays.get(current)) { current = (current + 1) % frames.size(); last = now; }
        return frames.get(current);
    }

    public int getFrameCount() { return frames.size(); }
    public boolean isAnimated() { return frames.size() > 1; }

    public void dispose() {
        Minecraft mc = getMc();
        if (mc != null) for (ResourceLocation rl : frames) mc.m_91097_().m_118513_(rl);
        frames.clear(); delays.clear();
    }
}
