// Stand-in for Minecraft's client: its player, connection and textures, and one lock as its main thread.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public AbstractClientPlayer f_91074_;
    public ClientPacketListener connection;
    private final TextureManager textureManager = new TextureManager();

    public static Minecraft m_91087_() { return INSTANCE; }

    public ClientPacketListener m_91403_() { return connection; }

    public TextureManager m_91097_() { return textureManager; }

    public void execute(Runnable task) {
        synchronized (this) { task.run(); }
    }
}
