package dev.sollefen.inventoryshuffle;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entrypoint for Inventory Shuffle — a client-only joke mod that
 * relocates the vanilla inventory screen's slots and panel by a random
 * offset, kept wholly inside the screen bounds.
 *
 * <p>The real work happens in {@link dev.sollefen.inventoryshuffle.mixin.HandledScreenMixin},
 * which runs after vanilla lays the slots out and shifts them. This class just
 * initializes the config singleton and logs.
 */
@Environment(EnvType.CLIENT)
public final class InventoryShuffleClient implements ClientModInitializer {

    /**
     * Also used as the logger name, so this mod's log lines appear under this id.
     */
    public static final String MOD_ID = "inventoryshuffle";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        // Force-load the config up front.
        ShuffleConfig cfg = ShuffleConfig.get();
        // Logs the values as loaded at startup; the mixins call ShuffleConfig.get() on every init,
        // render and click check rather than keeping a copy.
        LOGGER.info("Inventory Shuffle ready (enabled={}, maxOffset={}px)", cfg.enabled, cfg.maxOffset);
    }
}
