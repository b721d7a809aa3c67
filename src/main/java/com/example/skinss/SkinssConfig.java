/*
 * Keeps the local player's chosen skin file, cape file and skin model as pretty-printed JSON in
 * skinss/settings.json under the Forge config directory. getInstance loads the file once. Each
 * setter or remover changes one field and then rewrites the whole file through save, so the file
 * matches the last change.
 */
package com.example.skinss;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.minecraftforge.fml.loading.FMLPaths;

public class SkinssConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("skinss/settings.json").toFile();

    public String selectedSkin = "";
    public String selectedCape = "";
    public String skinModel = "classic"; // "classic" или "slim"

    private static SkinssConfig instance;

    public static SkinssConfig getInstance() {
        // The file is read only on the first call. Later calls return the cached object, so edits
        // made to the file on disk are not read again.
        if (instance == null) instance = load();
        return instance;
    }

    public static SkinssConfig load() {
        if (!CONFIG_FILE.exists()) return new SkinssConfig();
        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            SkinssConfig config = GSON.fromJson(reader, SkinssConfig.class);
            // Gson returns null for an empty file, so an empty file also gives the defaults
            // instead of a null instance.
            return config != null ? config : new SkinssConfig();
        } catch (Exception e) {
            // Malformed JSON and read errors are logged and replaced by the defaults; they are
            // never thrown to the caller.
            SkinssMod.LOGGER.error("Config load error", e);
            return new SkinssConfig();
        }
    }

    public void save() {
        try {
            // Creates config/skinss first, because FileWriter cannot create missing parent
            // folders.
            CONFIG_FILE.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(this, writer);
            }
        } catch (Exception e) {
            SkinssMod.LOGGER.error("Config save error", e);
        }
    }

    public void setSkin(String filename, String model) {
        this.selectedSkin = filename;
        this.skinModel = model;
        save();
    }

    public void setCape(String filename) {
        this.selectedCape = filename;
        save();
    }

    public void removeSkin() {
        this.selectedSkin = "";
        save();
    }

    public void removeCape() {
        this.selectedCape = "";
        save();
    }

    /**
     * This also checks for null, since Gson sets the field to null when the JSON holds a null
     * value.
     */
    public boolean hasSkin() { return selectedSkin != null && !selectedSkin.isEmpty(); }
    public boolean hasCape() { return selectedCape != null && !selectedCape.isEmpty(); }
    /**
     * The check ignores case, so "SLIM" counts as slim. Any other value, null included, means the
     * classic model.
     */
    public boolean isSlim() { return "slim".equalsIgnoreCase(skinModel); }
}
