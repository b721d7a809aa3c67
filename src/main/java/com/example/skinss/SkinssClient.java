/*
 * Keeps client-side texture state per player in four concurrent maps keyed by UUID, and moves
 * textures between local files, the server and those maps. A daemon thread wakes every 1200 ms
 * and, once a local player exists, queues applySavedTextures on the Minecraft executor. That
 * method picks the configured or a default cape and the configured skin, and reapplies them only
 * when the file name, modification time or map entry changed. Applying a file registers a texture,
 * stores its location and, when connected and within MAX_UPLOAD, sends its bytes to the server.
 * applyFromServer does the reverse for incoming SyncTextureS2C packets.
 */
package com.example.skinss;

import com.example.skinss.network.SkinssNetworking;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.PacketDistributor;

public final class SkinssClient {

    /**
     * Static textures live at skinss:skins/<uuid> or skinss:capes/<uuid>; for a GIF cape this map
     * holds the frame current at load time.
     */
    public static final Map<UUID, ResourceLocation> playerSkins   = new ConcurrentHashMap<>();
    public static final Map<UUID, ResourceLocation> playerCapes   = new ConcurrentHashMap<>();
    /**
     * Only ever holds "slim" or "default", because both writers normalise the model string.
     */
    public static final Map<UUID, String>           playerModels  = new ConcurrentHashMap<>();
    public static final Map<UUID, AnimatedCape>     animatedCapes = new ConcurrentHashMap<>();

    /**
     * Change-detection state for applySavedTextures, keyed by file name and last-modified time.
     */
    private static String lastCapeName  = null;
    private static long   lastCapeMtime = 0;
    private static String lastSkinName  = null;
    private static long   lastSkinMtime = 0;

    private SkinssClient() {}

    // Registers event handlers and starts a daemon loop that periodically re-applies the saved textures
    public static void initClient() {
        try {
            MinecraftForge.EVENT_BUS.register(SkinssClient.class);
            MinecraftForge.EVENT_BUS.register(SkinssCommand.class);
        } catch (Throwable ignored) {}

        // Guards against starting a second loop thread when initClient is called again.
        if (!loopStarted) {
            loopStarted = true;
            Thread t = new Thread(() -> {
                while (true) {
                    // An interrupted sleep just restarts the loop.
                    try { Thread.sleep(1200); } catch (Throwable ignored) { continue; }
                    try {
                        Minecraft mc = getMc();
                        if (mc == null) continue;
                        Object p = getLocalPlayer(mc);
                        if (p == null) continue;
                        // The texture work runs on the client thread through mc.execute, not on
                        // this loop thread.
                        mc.execute(SkinssClient::applySavedTextures);
                    } catch (Throwable ignored) {}
                }
            }, "skinss-apply-loop");
            t.setDaemon(true);
            t.start();
        }
    }
    private static boolean loopStarted = false;

    private static Minecraft getMc() {
        try { return Minecraft.m_91087_(); }
        catch (Throwable t) {
            try { return (Minecraft) Minecraft.class.getMethod("getInstance").invoke(null); }
            catch (Throwable t2) { return null; }
        }
    }

    /**
     * Reads the f_91074_ field directly, then falls back to a reflective public field named
     * player.
     */
    private static Object getLocalPlayer(Minecraft mc) {
        if (mc == null) return null;
        try { return mc.f_91074_; }
        catch (Throwable t) {
            try { return mc.getClass().getField("player").get(mc); }
            catch (Throwable t2) { return null; }
        }
    }

    /**
     * Tries m_142081_ on a Player, then reflective getUUID, then reflective m_142081_, and gives
     * null if none works.
     */
    private static UUID getPlayerUUID(Object p) {
        if (p == null) return null;
        if (p instanceof Player) return ((Player) p).m_142081_();
        try { return (UUID) p.getClass().getMethod("getUUID").invoke(p); } catch (Throwable t) {}
        try { return (UUID) p.getClass().getMethod("m_142081_").invoke(p); } catch (Throwable t) {}
        return null;
    }

    public static void applySavedTextures() {
        try {
            SkinssConfig cfg = SkinssConfig.getInstance();
            Minecraft mc = getMc();
            Object p = getLocalPlayer(mc);
            if (p == null) return;
            UUID uuid = getPlayerUUID(p);
            if (uuid == null) return;

            File capeFile = null;
            if (cfg != null && cfg.hasCape()) {
                File f = new File(SkinssMod.CAPE_DIR, cfg.selectedCape);
                // Only files longer than 50 bytes are accepted, here and for the defaults and
                // skins below.
                if (f.exists() && f.length() > 50) capeFile = f;
            }
            if (capeFile == null) {
                // Relative to the working directory, tried in order with GIFs before PNGs; the
                // first existing file of more than 50 bytes wins.
                String[] defaults = {
                    "config/skinss/cape/NorthwindCape.gif",
                    "Capes/NorthwindCape.gif",
                    "config/custom_capes/NorthwindCape.gif",
                    "config/skinss/cape/NorthwindCape.png",
                    "Capes/NorthwindCape.png",
                    "config/custom_capes/NorthwindCape.png"
                };
                for (String d : defaults) {
                    File f = new File(d);
                    if (f.exists() && f.length() > 50) { capeFile = f; break; }
                }
            }
            if (capeFile != null) {
                long mtime = capeFile.lastModified();
                String capeName = capeFile.getName();
                // Requires a map entry too, so after removePlayerTexture clears this player's cape
                // the next tick loads the same file again.
                boolean sameCape = capeName.equals(lastCapeName) && mtime == lastCapeMtime
                    && (playerCapes.containsKey(uuid) || animatedCapes.containsKey(uuid));
                if (!sameCape) {
                    lastCapeName  = capeName;
                    lastCapeMtime = mtime;
                    applyCapeFromFile(capeFile, uuid);
                }
            }

            if (cfg != null && cfg.hasSkin()) {
                File skinFile = new File(SkinssMod.SKIN_DIR, cfg.selectedSkin);
                if (skinFile.exists() && skinFile.length() > 50) {
                    long mtime = skinFile.lastModified(); String model = cfg.isSlim()?"slim":"default";
                    // The same rule as for capes: a changed name or mtime, or a missing
                    // playerSkins entry, triggers a reload.
                    if (!cfg.selectedSkin.equals(lastSkinName) || mtime != lastSkinMtime
                            || !playerSkins.containsKey(uuid)) {
                        lastSkinName = cfg.selectedSkin; lastSkinMtime = mtime;
                        applySkinFromFile(skinFile, uuid, model);
                    }
                }
            }
        } catch (Throwable t) {
            // Only the message is logged, so the stack trace is lost.
            SkinssMod.LOGGER.error("applySavedTextures error: " + t.getMessage());
        }
    }

    /**
     * loadAndRegisterTexture already stores the location in playerSkins. The file is then read a
     * second time for the upload.
     */
    public static void applySkinFromFile(File f, UUID uuid, String model) {
        ResourceLocation rl = loadAndRegisterTexture(f, "skin", uuid);
        if (rl == null) return;
        playerSkins.put(uuid, rl);
        playerModels.put(uuid, "slim".equalsIgnoreCase(model) ? "slim" : "default");
        byte[] bytes = readFileBytes(f);
        if (bytes != null && canSendToServer() && fitsUpload(bytes)) {
            SkinssNetworking.CHANNEL.send(
                PacketDistributor.SERVER.noArg(),
                new SkinssNetworking.UploadTextureC2S("skin", playerModels.get(uuid), false, bytes));
        }
    }

    /**
     * The extension check ignores case, so CAPE.GIF takes the animated path.
     */
    public static void applyCapeFromFile(File f, UUID uuid) {
        if (f.getName().toLowerCase().endsWith(".gif"))
            applyAnimatedCape(f, uuid);
        else
            applyStaticCape(f, uuid);
    }

    private static void applyStaticCape(File f, UUID uuid) {
        // Dropping any animated cape first makes getCapeTexture fall back to the static entry
        // written below.
        AnimatedCape old = animatedCapes.remove(uuid);
        if (old != null) old.dispose();
        ResourceLocation rl = loadAndRegisterTexture(f, "cape", uuid);
        if (rl == null) return;
        playerCapes.put(uuid, rl);
        byte[] bytes = readFileBytes(f);
        if (bytes != null && canSendToServer() && fitsUpload(bytes))
            SkinssNetworking.CHANNEL.send(
                PacketDistributor.SERVER.noArg(),
                new SkinssNetworking.UploadTextureC2S("cape", "-", false, bytes));
    }

    private static void applyAnimatedCape(File f, UUID uuid) {
        AnimatedCape old = animatedCapes.remove(uuid);
        if (old != null) old.dispose();
        AnimatedCape ac = new AnimatedCape(uuid);
        // If the GIF yields no frames, nothing is stored or sent, and the previous animated cape
        // is already disposed.
        if (ac.loadFromFile(f)) {
            animatedCapes.put(uuid, ac);
            // Because of AnimatedCape's initial timestamp, on a multi-frame cape this returns
            // frame 1, not frame 0.
            ResourceLocation first = ac.getCurrentFrame();
            if (first != null) playerCapes.put(uuid, first);
            SkinssMod.LOGGER.info("[NORTHWIND Skinss 1.18.x] Animated cape loaded: uuid=" + uuid + " frames=" + ac.getFrameCount());
            byte[] bytes = readFileBytes(f);
            if (bytes != null && canSendToServer() && fitsUpload(bytes))
                SkinssNetworking.CHANNEL.send(
                    PacketDistributor.SERVER.noArg(),
                    new SkinssNetworking.UploadTextureC2S("cape", "-", true, bytes));
        }
    }

    /**
     * A single-frame GIF is not animated, so its one frame is read from playerCapes instead.
     */
    public static ResourceLocation getCapeTexture(UUID uuid) {
        AnimatedCape ac = animatedCapes.get(uuid);
        if (ac != null && ac.isAnimated()) return ac.getCurrentFrame();
        return playerCapes.get(uuid);
    }

    /**
     * For a location in the skinss namespace, finds the animated cape whose dashless UUID appears
     * in the path and returns its current frame. Any other location is swapped for the local
     * player's animated frame. The input is returned when nothing matches or anything throws.
     */
    public static ResourceLocation getCurrentAnimatedCapeLocation(ResourceLocation baseCapeRl) {
        if (baseCapeRl == null) return null;
        try {
            if ("skinss".equals(baseCapeRl.m_135827_())) {
                String path = baseCapeRl.m_135815_();
                for (Map.Entry<UUID, AnimatedCape> e : animatedCapes.entrySet()) {
                    String uid = e.getKey().toString().replace("-", "");
                    if (path.contains(uid)) {
                        AnimatedCape ac = e.getValue();
                        if (ac != null && ac.isAnimated()) {
                            ResourceLocation cur = ac.getCurrentFrame();
                            if (cur != null) return cur;
                        }
                    }
                }
                return baseCapeRl;
            }
            Object localP = getLocalPlayer(getMc());
            if (localP != null) {
                UUID uid = getPlayerUUID(localP);
                if (uid != null) {
                    AnimatedCape ac = animatedCapes.get(uid);
                    if (ac != null && ac.isAnimated()) {
                        ResourceLocation cur = ac.getCurrentFrame();
                        if (cur != null) return cur;
                    }
                }
            }
        } catch (Throwable ignored) {}
        return baseCapeRl;
    }

    /**
     * All state changes are queued onto the client thread. A GIF that fails to decode is retried
     * as a static image.
     */
    public static void applyFromServer(SkinssNetworking.SyncTextureS2C pkt) {
        Minecraft mc = getMc();
        if (mc == null) return;
        mc.execute(() -> {
            if ("skin".equals(pkt.type)) {
                playerModels.put(pkt.playerUuid, "slim".equalsIgnoreCase(pkt.model) ? "slim" : "default");
                loadTextureFromBytes(pkt.data, pkt.playerUuid, "skin");
            } else if ("cape".equals(pkt.type)) {
                if (pkt.isGif) {
                    AnimatedCape old = animatedCapes.remove(pkt.playerUuid);
                    if (old != null) old.dispose();
                    AnimatedCape ac = new AnimatedCape(pkt.playerUuid);
                    if (ac.loadFromBytes(pkt.data)) {
                        animatedCapes.put(pkt.playerUuid, ac);
                        ResourceLocation first = ac.getCurrentFrame();
                        if (first != null) playerCapes.put(pkt.playerUuid, first);
                    } else {
                        loadTextureFromBytes(pkt.data, pkt.playerUuid, "cape");
                    }
                } else {
                    AnimatedCape old = animatedCapes.remove(pkt.playerUuid);
                    if (old != null) old.dispose();
                    loadTextureFromBytes(pkt.data, pkt.playerUuid, "cape");
                }
            }
        });
    }

    /**
     * Types other than skin or cape are ignored. Only cape removal disposes the frame textures.
     */
    public static void removePlayerTexture(UUID uuid, String type) {
        if ("skin".equals(type)) {
            playerSkins.remove(uuid); playerModels.remove(uuid);
        } else if ("cape".equals(type)) {
            playerCapes.remove(uuid);
            AnimatedCape ac = animatedCapes.remove(uuid);
            if (ac != null) ac.dispose();
        }
    }

    /**
     * Clears local maps, then the saved config, then tells the server if connected; it stops
     * silently when there is no local player.
     */
    public static void removeMySkin() {
        Object localP = getLocalPlayer(getMc());
        if (localP == null) return;
        UUID uuid = getPlayerUUID(localP);
        if (uuid == null) return;
        removePlayerTexture(uuid, "skin");
        SkinssConfig.getInstance().removeSkin();
        if (canSendToServer())
            SkinssNetworking.CHANNEL.send(
                PacketDistributor.SERVER.noArg(),
                new SkinssNetworking.RemoveTextureC2S("skin"));
    }

    public static void removeMyCape() {
        Object localP = getLocalPlayer(getMc());
        if (localP == null) return;
        UUID uuid = getPlayerUUID(localP);
        if (uuid == null) return;
        removePlayerTexture(uuid, "cape");
        SkinssConfig.getInstance().removeCape();
        if (canSendToServer())
            SkinssNetworking.CHANNEL.send(
                PacketDistributor.SERVER.noArg(),
                new SkinssNetworking.RemoveTextureC2S("cape"));
    }

    private static ResourceLocation loadAndRegisterTexture(File f, String type, UUID uuid) {
        try {
            byte[] bytes = readFileBytes(f);
            if (bytes == null) return null;
            return loadTextureFromBytes(bytes, uuid, type);
        } catch (Throwable t) {
            SkinssMod.LOGGER.error("loadAndRegisterTexture error: " + t.getMessage());
            return null;
        }
    }

    /**
     * The location depends only on type and UUID, so a new texture for the same player reuses
     * skinss:capes/<uid> or skinss:skins/<uid>. Types other than skin or cape are registered but
     * not stored in a map.
     */
    public static ResourceLocation loadTextureFromBytes(byte[] bytes, UUID uuid, String type) {
        try {
            NativeImage img = NativeImage.m_85058_(new ByteArrayInputStream(bytes));
            DynamicTexture tex = new DynamicTexture(img);
            String uid = uuid.toString().replace("-", "");
            ResourceLocation rl = new ResourceLocation("skinss", type+"s/"+uid);
            Minecraft mc = getMc();
            if (mc != null) mc.m_91097_().m_118495_(rl, tex);
            if      ("skin".equals(type)) playerSkins.put(uuid, rl);
            else if ("cape".equals(type)) playerCapes.put(uuid, rl);
            return rl;
        } catch (Throwable t) {
            SkinssMod.LOGGER.error("loadTextureFromBytes error: " + t.getMessage());
            return null;
        }
    }

    public static File[] getSkinFiles() { return listFiles(SkinssMod.SKIN_DIR); }
    public static File[] getCapeFiles() { return listFiles(SkinssMod.CAPE_DIR); }

    /**
     * Only regular files are listed; a null or unreadable directory gives an empty array.
     */
    private static File[] listFiles(File dir) {
        File[] files = dir != null ? dir.listFiles(File::isFile) : null;
        return files != null ? files : new File[0];
    }

    /**
     * Any read failure yields null, which callers treat as "skip".
     */
    public static byte[] readFileBytes(File f) {
        try { return Files.readAllBytes(f.toPath()); }
        catch (Throwable t) { return null; }
    }

    /**
     * Oversized textures stay applied locally and are only kept from the server.
     */
    private static boolean fitsUpload(byte[] bytes) {
        if (bytes.length <= SkinssNetworking.MAX_UPLOAD) return true;
        SkinssMod.LOGGER.error("Texture too big to share: " + bytes.length + " bytes");
        return false;
    }

    /**
     * True when a Minecraft instance exists and its m_91403_ is non-null; any throw counts as
     * false.
     */
    private static boolean canSendToServer() {
        try {
            Minecraft mc = getMc();
            return mc != null && mc.m_91403_() != null;
        } catch (Throwable t) { return false; }
    }
}
