// Stand-in for Minecraft's AbstractClientPlayer: what the renderer asks of a player on the client,
// with the vanilla answers (the default skin, no cape); the mod's mixin is woven into this class.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(String name, UUID uuid) { super(name, uuid); }

    public ResourceLocation m_108560_() { return new ResourceLocation("minecraft", "textures/entity/steve.png"); }
    public ResourceLocation m_108561_() { return null; }
    public boolean m_108562_() { return false; }
    public ResourceLocation m_108563_() { return null; }
    public String m_108564_() { return "default"; }
}
