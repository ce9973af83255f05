package dev.sollefen.inventoryshuffle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, read once from {@code config/inventoryshuffle.json} in the game folder. A missing file
 * is written with the defaults; keys left out of the file keep their defaults.
 */
public final class ShuffleConfig {

    private static ShuffleConfig instance;

    public boolean enabled = true;
    /** Jitter range in px. E.g. 8 moves each slot by -8..8 on each axis. */
    public int maxOffset = 8;
    public boolean scatter = false;
    public boolean drift = false;
    /** Drift speed in px/s. */
    public double driftSpeed = 60;
    public boolean shufflePanel = true;
    public boolean shuffleButtons = false;

    public static synchronized ShuffleConfig get() {
        if (instance == null) {
            instance = load(FabricLoader.getInstance().getConfigDir().resolve(InventoryShuffleClient.MOD_ID + ".json"));
        }
        return instance;
    }

    private static ShuffleConfig load(Path file) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try {
            if (Files.notExists(file)) {
                ShuffleConfig defaults = new ShuffleConfig();
                Files.createDirectories(file.getParent());
                Files.writeString(file, gson.toJson(defaults));
                return defaults;
            }
            ShuffleConfig config = gson.fromJson(Files.readString(file), ShuffleConfig.class);
            // E.g. an empty file parses to null.
            return config != null ? config : new ShuffleConfig();
        } catch (IOException | JsonParseException e) {
            InventoryShuffleClient.LOGGER.warn("Could not read {}, using the defaults: {}", file, e.toString());
            return new ShuffleConfig();
        }
    }
}
