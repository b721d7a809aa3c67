// Stand-in for Minecraft's Player: a name and a UUID.
package net.minecraft.world.entity.player;

import java.util.UUID;

public class Player {
    private final String name;
    private final UUID uuid;

    public Player(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public UUID m_142081_() { return uuid; }

    @Override
    public String toString() { return name; }
}
