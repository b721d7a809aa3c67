/*
 * Test helpers shared by every test class. They boot the game once through Main.start, after
 * emptying the config folder, and feed typed lines to Main.handle. They capture what those lines
 * print by swapping System.out, build PNG and GIF bytes, texture locations and files, and poll a
 * condition so tests can wait for the background apply loop. The started flag makes start
 * idempotent, so each class can call it from a @BeforeAll or at the top of a test.
 */
package com.example.skinss;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;

/** The game as the stand-in host starts it, once for all tests, in the working folder. */
public final class Game {
    /**
     * The local player's id, random for each run and handed to Main.start; tests look it up in the
     * client maps and in PlayerSkinData.
     */
    public static final UUID ME = UUID.randomUUID();
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) return;
        // Reverse order puts every file before the folder holding it, so each delete succeeds and
        // the run starts with no saved settings or textures.
        if (Files.exists(Path.of("config")))
            Files.walk(Path.of("config")).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        Main.start(Path.of(""), "Steve", ME);
        // Set only after Main.start returns, so a start that throws is tried again by the next
        // caller.
        started = true;
    }

    /** What the game showed for the lines typed. */
    public static String run(String... lines) {
        return shown(() -> { for (String line : lines) Main.handle(line); });
    }

    public static String shown(Runnable task) {
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // Autoflushing, and restored in finally, so a task that throws does not leave System.out
        // captured for later tests.
        System.setOut(new PrintStream(shown, true));
        try { task.run(); } finally { System.setOut(out); }
        // Decoded with the platform default charset.
        return shown.toString();
    }

    public static ResourceLocation rl(String type, UUID uuid) {
        // Dashes are stripped from the UUID, giving for example skinss:skins/ followed by 32 hex
        // digits.
        return new ResourceLocation("skinss", type + "/" + uuid.toString().replace("-", ""));
    }

    public static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank transparent image; only its width and height matter to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    /** A GIF of one frame for each delay (hundredths of a second). */
    public static byte[] gif(int... delays) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            w.setOutput(out);
            w.prepareWriteSequence(null);
            for (int delay : delays) {
                BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
                // Default per-frame metadata, edited as its native tree because the frame delay is
                // the delayTime attribute of the GraphicControlExtension node.
                IIOMetadata m = w.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
                IIOMetadataNode root = (IIOMetadataNode) m.getAsTree(m.getNativeMetadataFormatName());
                ((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0))
                    .setAttribute("delayTime", String.valueOf(delay));
                // Writing the edited tree back is what puts the delay into m; changing the tree
                // alone leaves m as it was.
                m.setFromTree(m.getNativeMetadataFormatName(), root);
                w.writeToSequence(new IIOImage(img, null, m), null);
            }
            w.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    public static File write(File dir, String name, byte[] data) throws Exception {
        // Creates the folder if needed; Files.write then replaces any file of that name.
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), data).toFile();
    }

    /** Waits up to 5 s: the apply loop comes round every 1.2 s. */
    public static boolean within(BooleanSupplier condition) throws InterruptedException {
        // Up to 50 tries 100 ms apart; the condition is checked once more after the last sleep, so
        // a change during that final wait still counts.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        return condition.getAsBoolean();
    }
}
