/*
 * In-memory server registry of each player's skin and cape bytes, keyed by player UUID. Skins are
 * paired with a model string and capes with a GIF flag. Each set and remove method updates both
 * maps of its pair together, so the two stay in step. Nothing here writes to disk.
 */
package com.example.skinss.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Серверное хранилище скинов/плащей игроков.
 * Хранит сырые байты текстуры.
 * При логине нового игрока — мод досылает ему все текстуры остальных.
 */
public class PlayerSkinData {

    // UUID игрока → данные
    private static final Map<UUID, byte[]>  skins      = new HashMap<>();
    private static final Map<UUID, byte[]>  capes      = new HashMap<>();
    private static final Map<UUID, Boolean> capeIsGif  = new HashMap<>();
    private static final Map<UUID, String>  skinModel  = new HashMap<>();

    public static void setSkin(UUID uuid, byte[] data, String model) {
        skins.put(uuid, data);
        // Normalises the model: "slim" in any letter case becomes "slim", and anything else, null
        // included, becomes "default".
        skinModel.put(uuid, (model != null && model.equalsIgnoreCase("slim")) ? "slim" : "default");
    }

    public static void setCape(UUID uuid, byte[] data, boolean isGif) {
        capes.put(uuid, data);
        capeIsGif.put(uuid, isGif);
    }

    public static void removeSkin(UUID uuid) {
        skins.remove(uuid);
        skinModel.remove(uuid);
    }

    public static void removeCape(UUID uuid) {
        capes.remove(uuid);
        capeIsGif.remove(uuid);
    }

    public static byte[]  getSkin(UUID uuid)      { return skins.get(uuid); }
    public static byte[]  getCape(UUID uuid)      { return capes.get(uuid); }
    public static String  getSkinModel(UUID uuid) { return skinModel.get(uuid); }
    /**
     * A missing entry reads as false rather than failing when a null Boolean is unboxed.
     */
    public static boolean isCapeGif(UUID uuid)    { return Boolean.TRUE.equals(capeIsGif.get(uuid)); }

    /** Все игроки у которых есть хоть одна текстура */
    public static Set<UUID> getAllPlayers() {
        // Builds a new set on each call, so callers can iterate it while the maps change. A player
        // with both a skin and a cape appears once.
        Set<UUID> all = new HashSet<>();
        all.addAll(skins.keySet());
        all.addAll(capes.keySet());
        return all;
    }
}
