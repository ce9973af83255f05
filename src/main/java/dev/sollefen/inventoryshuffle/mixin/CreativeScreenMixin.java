package dev.sollefen.inventoryshuffle.mixin;

import dev.sollefen.inventoryshuffle.ShuffleConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Covers the creative screen's own override of the click-outside-bounds check,
 * so clicks are never treated as outside while elements are moved, and clears
 * {@code field_2887} as well.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_481.class)
public abstract class CreativeScreenMixin {

    @Shadow private boolean field_2887;

    @Inject(method = "method_2381", at = @At("HEAD"), cancellable = true)
    private void inventoryshuffle$noOutside(
            double mouseX, double mouseY, int guiLeft, int guiTop, CallbackInfoReturnable<Boolean> cir) {
        ShuffleConfig cfg = ShuffleConfig.get();
        // Same test as HandledScreenMixin#noOutside, so both stay in step. It is true exactly when
        // an init moves something or drift is running. Keep the two in sync.
        if (cfg.enabled && (cfg.drift || cfg.scatter || cfg.maxOffset > 0)) {
            this.field_2887 = false;
            // Setting a return value on a cancellable callback skips the rest of this override.
            cir.setReturnValue(false);
        }
    }
}
