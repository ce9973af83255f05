package net.fabricmc.loader.api;

import java.nio.file.Path;

/** Stand-in for Fabric Loader's API: only the config folder, which is {@code config} in the game folder. */
public interface FabricLoader {

    /** The loader of this run; the game folder is the working folder, E.g. {@code run/}. */
    static FabricLoader getInstance() {
        return () -> Path.of("config").toAbsolutePath();
    }

    Path getConfigDir();
}
