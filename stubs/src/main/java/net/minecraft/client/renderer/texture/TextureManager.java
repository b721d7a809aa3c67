// Stand-in for Minecraft's TextureManager: the textures registered under their locations.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, DynamicTexture> byPath = new ConcurrentHashMap<>();

    /**
     * Neither this method nor m_118513_ closes a texture it replaces or removes, while Minecraft's
     * TextureManager closes the old texture in both cases.
     */
    public void m_118495_(ResourceLocation location, DynamicTexture texture) { byPath.put(location, texture); }

    public void m_118513_(ResourceLocation location) { byPath.remove(location); }
}
