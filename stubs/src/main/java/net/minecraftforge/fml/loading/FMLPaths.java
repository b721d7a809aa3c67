// Stand-in for Forge's FMLPaths: the config folder under the game folder, which the start sets.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public static Path gameDir;

    public Path get() { return gameDir.resolve("config"); }
}
