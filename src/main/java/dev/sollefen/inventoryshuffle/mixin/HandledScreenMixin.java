package dev.sollefen.inventoryshuffle.mixin;

import dev.sollefen.inventoryshuffle.InventoryShuffleClient;
import dev.sollefen.inventoryshuffle.ShuffleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Moves the slots (and optionally the panel and widgets) of any
 * {@link class_465}: on every init it either jitters them by a random offset,
 * scatters them to random spots, or seeds drift mode, where they bounce around
 * the screen each frame.
 *
 * <p>Positions are clamped so every 16×16 slot, the panel and each widget stay
 * fully inside the screen.
 *
 * <p>Only the slot x/y fields ({@code field_7873} / {@code field_7872}) and the
 * widget position setters move; the mouse-hit test reads those fields live, so
 * hover/pickup/cursor all stay correct after the shift.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class HandledScreenMixin {

    @Shadow protected int field_2776;
    @Shadow protected int field_2800;
    @Shadow protected int field_2792;
    @Shadow protected int field_2779;
    @Shadow @Final protected class_1703 field_2797;

    private static final int SLOT_SIZE = 16;

    /**
     * Set once per screen instance. Later inits reuse the first captured layout, so slot jitter is
     * always measured from it and does not build up across inits.
     */
    @Unique private boolean inventoryshuffle$captured = false;
    /**
     * Each slot's position when first seen. The game reuses the player inventory's slots for every new
     * screen, so a later screen would otherwise capture the last one's shuffled layout.
     */
    @Unique private static final Map<class_1735, int[]> inventoryshuffle$vanillaPos = new WeakHashMap<>();
    @Unique private final List<int[]> inventoryshuffle$origSlotPos = new ArrayList<>();
    @Unique private boolean inventoryshuffle$driftReady = false;
    @Unique private long inventoryshuffle$lastMillis = 0L;
    @Unique private final double[] inventoryshuffle$panelP = new double[2];
    @Unique private final double[] inventoryshuffle$panelV = new double[2];
    /**
     * Null until initDrift runs; driftReady is set only after all of them are filled, and onRender
     * checks it first.
     */
    @Unique private double[] inventoryshuffle$slotPX, inventoryshuffle$slotPY, inventoryshuffle$slotVX, inventoryshuffle$slotVY;
    @Unique private final List<class_339> inventoryshuffle$widgets = new ArrayList<>();
    @Unique private double[] inventoryshuffle$wPX, inventoryshuffle$wPY, inventoryshuffle$wVX, inventoryshuffle$wVY;

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void inventoryshuffle$onInit(CallbackInfo ci) {
        ShuffleConfig cfg = ShuffleConfig.get();
        if (!cfg.enabled) return;

        class_465<?> screen = (class_465<?>) (Object) this;
        int screenW = screen.field_22789;
        int screenH = screen.field_22790;

        if (!inventoryshuffle$captured) {
            inventoryshuffle$origSlotPos.clear();
            for (class_1735 slot : this.field_2797.field_7761) {
                inventoryshuffle$origSlotPos.add(inventoryshuffle$vanillaPos.computeIfAbsent(slot,
                        s -> new int[]{s.field_7873, s.field_7872}));
            }
            inventoryshuffle$captured = true;
        }

        // Vanilla centring, computed from the sizes rather than read from field_2776/field_2800 so
        // it still holds after the panel was moved. E.g. (300 - 180) / 2 = 60.
        int vanLeft = (screenW - this.field_2792) / 2;
        int vanTop = (screenH - this.field_2779) / 2;

        // Drift seeds its own positions and moves them in onRender; the one-shot shuffle below is
        // skipped.
        if (cfg.drift) {
            inventoryshuffle$initDrift(screen, screenW, screenH, vanLeft, vanTop, cfg);
            return;
        }

        // Scatter never calls offset(), so past this point every offset() call gets max > 0.
        if (!cfg.scatter && cfg.maxOffset <= 0) {
            return;
        }
        int max = cfg.maxOffset;
        // Unseeded, so each init gives a new layout.
        Random rng = new Random();

        // Panel: a random spot in scatter mode, otherwise jittered around its
        // vanilla position; always kept fully on screen.
        if (cfg.shufflePanel && this.field_2792 > 0 && this.field_2779 > 0) {
            if (cfg.scatter) {
                this.field_2776 = inventoryshuffle$randPos(rng, screenW, this.field_2792);
                this.field_2800 = inventoryshuffle$randPos(rng, screenH, this.field_2779);
            } else {
                // E.g. screen 300, panel 180: left is kept in [0, 120]. Math.max(0, …) keeps the
                // bound valid when the panel is wider than the screen, pinning it at 0.
                this.field_2776 = clamp(vanLeft + offset(rng, max), 0, Math.max(0, screenW - this.field_2792));
                this.field_2800 = clamp(vanTop + offset(rng, max), 0, Math.max(0, screenH - this.field_2779));
            }
        }

        // Slots: each item placed fully inside the screen; the absolute position
        // is converted back to panel-local x/y.
        for (int i = 0; i < this.field_2797.field_7761.size()
                && i < inventoryshuffle$origSlotPos.size(); i++) {
            class_1735 slot = this.field_2797.field_7761.get(i);
            int[] orig = inventoryshuffle$origSlotPos.get(i);
            int absX, absY;
            // Pinned by absolute position: if the panel moved, the hotbar's local x/y change so it
            // stays put on screen.
            if (inventoryshuffle$isHotbar(slot)) {
                // Hotbar stays at its vanilla spot, not jittered.
                absX = vanLeft + orig[0];
                absY = vanTop + orig[1];
            } else if (cfg.scatter) {
                // Full slots: independent random spots anywhere in the screen,
                // fully inside its bounds. Re-rolled on each init, not per frame,
                // so every item stays at a stable position you can click.
                absX = inventoryshuffle$randPos(rng, screenW, SLOT_SIZE);
                absY = inventoryshuffle$randPos(rng, screenH, SLOT_SIZE);
            } else {
                absX = clamp(vanLeft + orig[0] + offset(rng, max), 0, Math.max(0, screenW - SLOT_SIZE));
                absY = clamp(vanTop + orig[1] + offset(rng, max), 0, Math.max(0, screenH - SLOT_SIZE));
            }
            // The panel must be placed first, since slot x/y are relative to
            // field_2776/field_2800. E.g. absX 100 with the panel at 60 gives x = 40. Negative
            // values are expected when a slot lands left of the panel.
            slot.field_7873 = absX - this.field_2776;
            slot.field_7872 = absY - this.field_2800;
        }

        // Widgets: moved so the whole widget stays on screen.
        if (cfg.shuffleButtons) {
            for (class_364 child : screen.method_25396()) {
                if (child instanceof class_339 widget) {
                    int w = widget.method_25368();
                    int h = widget.method_25364();
                    if (cfg.scatter) {
                        widget.method_46421(inventoryshuffle$randPos(rng, screenW, w));
                        widget.method_46419(inventoryshuffle$randPos(rng, screenH, h));
                    } else {
                        // Jitter starts from the widget's current position, not a captured one.
                        widget.method_46421(clamp(widget.method_46426() + offset(rng, max), 0, Math.max(0, screenW - w)));
                        widget.method_46419(clamp(widget.method_46427() + offset(rng, max), 0, Math.max(0, screenH - h)));
                    }
                }
            }
        }

        InventoryShuffleClient.LOGGER.debug("Shuffled {} slots (scatter={}, maxOffset={})",
                this.field_2797.field_7761.size(), cfg.scatter, max);
    }

    /** Never treat a click as outside the screen while elements are moved. */
    @Inject(method = "method_2381", at = @At("HEAD"), cancellable = true)
    private void inventoryshuffle$noOutside(double mouseX, double mouseY, int guiLeft, int guiTop,
                                           CallbackInfoReturnable<Boolean> cir) {
        ShuffleConfig cfg = ShuffleConfig.get();
        if (cfg.enabled && (cfg.drift || cfg.scatter || cfg.maxOffset > 0)) {
            cir.setReturnValue(false);
        }
    }

    /** True if {@code slot} is one of the nine hotbar slots. */
    @Unique
    private static boolean inventoryshuffle$isHotbar(class_1735 slot) {
        // The inventory check is needed because an index in 0..8 alone would also match the first
        // slots of other containers.
        return slot.field_7871 instanceof class_1661 && slot.method_34266() >= 0 && slot.method_34266() < 9;
    }

    /** Advance one coordinate by its velocity, bouncing off {@code 0} and {@code max}. */
    @Unique
    private static void step(double[] pos, double[] vel, int i, double max, double dt) {
        // E.g. p = 5, v = -100, dt = 0.1 gives -5, so p becomes 0 and v becomes 100.
        double p = pos[i] + vel[i] * dt;
        // Clamps onto the wall and reflects, so the position never leaves [0, max]. With max 0 the
        // element stays at 0 and its velocity flips each step.
        if (p < 0) { p = 0; vel[i] = -vel[i]; }
        else if (p > max) { p = max; vel[i] = -vel[i]; }
        pos[i] = p;
    }

    /** Seed random start positions and velocities for drift mode. */
    @Unique
    private void inventoryshuffle$initDrift(class_465<?> screen, int screenW, int screenH,
                                           int vanLeft, int vanTop, ShuffleConfig cfg) {
        Random rng = new Random();
        double speed = cfg.driftSpeed;

        // Panel: starts at a random on-screen spot when it is shuffled, otherwise
        // at its vanilla position.
        if (cfg.shufflePanel && this.field_2792 > 0 && this.field_2779 > 0) {
            inventoryshuffle$panelP[0] = inventoryshuffle$randPos(rng, screenW, this.field_2792);
            inventoryshuffle$panelP[1] = inventoryshuffle$randPos(rng, screenH, this.field_2779);
        } else {
            inventoryshuffle$panelP[0] = vanLeft;
            inventoryshuffle$panelP[1] = vanTop;
        }
        inventoryshuffle$vel(rng, speed, inventoryshuffle$panelV);

        // Slots: absolute positions and velocities, each bouncing inside the
        // screen (sized for the full 16×16 item); converted to panel-local
        // x/y every frame in inventoryshuffle$onRender.
        int n = this.field_2797.field_7761.size();
        inventoryshuffle$slotPX = new double[n];
        inventoryshuffle$slotPY = new double[n];
        inventoryshuffle$slotVX = new double[n];
        inventoryshuffle$slotVY = new double[n];
        double[] v = new double[2];
        for (int i = 0; i < n; i++) {
            class_1735 slot = this.field_2797.field_7761.get(i);
            if (inventoryshuffle$isHotbar(slot)) {
                // Hotbar pinned at its vanilla spot (no drift).
                int[] orig = i < inventoryshuffle$origSlotPos.size() ? inventoryshuffle$origSlotPos.get(i)
                        : new int[]{slot.field_7873, slot.field_7872};
                inventoryshuffle$slotPX[i] = vanLeft + orig[0];
                inventoryshuffle$slotPY[i] = vanTop + orig[1];
                inventoryshuffle$slotVX[i] = 0;
                inventoryshuffle$slotVY[i] = 0;
            } else {
                inventoryshuffle$slotPX[i] = inventoryshuffle$randPos(rng, screenW, SLOT_SIZE);
                inventoryshuffle$slotPY[i] = inventoryshuffle$randPos(rng, screenH, SLOT_SIZE);
                inventoryshuffle$vel(rng, speed, v);
                inventoryshuffle$slotVX[i] = v[0];
                inventoryshuffle$slotVY[i] = v[1];
            }
        }

        // Widgets: each drifts across the screen.
        inventoryshuffle$widgets.clear();
        if (cfg.shuffleButtons) {
            for (class_364 child : screen.method_25396()) {
                if (child instanceof class_339 widget) inventoryshuffle$widgets.add(widget);
            }
        }
        int m = inventoryshuffle$widgets.size();
        inventoryshuffle$wPX = new double[m];
        inventoryshuffle$wPY = new double[m];
        inventoryshuffle$wVX = new double[m];
        inventoryshuffle$wVY = new double[m];
        for (int j = 0; j < m; j++) {
            class_339 widget = inventoryshuffle$widgets.get(j);
            inventoryshuffle$wPX[j] = inventoryshuffle$randPos(rng, screenW, widget.method_25368());
            inventoryshuffle$wPY[j] = inventoryshuffle$randPos(rng, screenH, widget.method_25364());
            inventoryshuffle$vel(rng, speed, v);
            inventoryshuffle$wVX[j] = v[0];
            inventoryshuffle$wVY[j] = v[1];
        }

        // The first frame's dt is measured from here. driftReady is set last, after every array is
        // filled.
        inventoryshuffle$lastMillis = System.currentTimeMillis();
        inventoryshuffle$driftReady = true;
        InventoryShuffleClient.LOGGER.debug("Drift seeded: {} slots, {} widgets, speed={}", n, m, speed);
    }

    /** Random direction at {@code speed} px/s, written into {@code out[0..1]}. */
    @Unique
    private static void inventoryshuffle$vel(Random rng, double speed, double[] out) {
        // The angle is uniform in [0, 2π), so only the direction varies. E.g. speed 50 at angle
        // π/2 gives (0, 50).
        double angle = rng.nextDouble() * Math.PI * 2.0;
        out[0] = Math.cos(angle) * speed;
        out[1] = Math.sin(angle) * speed;
    }

    /** Render-time: advance the bouncing drift and overwrite positions each frame. */
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void inventoryshuffle$onRender(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        ShuffleConfig cfg = ShuffleConfig.get();
        if (!cfg.enabled || !cfg.drift || !inventoryshuffle$driftReady) return;

        class_465<?> screen = (class_465<?>) (Object) this;
        int screenW = screen.field_22789;
        int screenH = screen.field_22790;
        long now = System.currentTimeMillis();
        // E.g. 16 ms since the last frame gives dt = 0.016. At speed 60 the 0.1 cap limits any
        // frame to 6 px.
        double dt = (now - inventoryshuffle$lastMillis) / 1000.0;
        inventoryshuffle$lastMillis = now;
        if (dt <= 0) return; // no time elapsed since the last step
        if (dt > 0.1) dt = 0.1; // clamp long stalls so post-pause catch-up stays stable

        // Panel absolute.
        if (cfg.shufflePanel && this.field_2792 > 0 && this.field_2779 > 0) {
            // The panel is stepped before the slots, so their local x/y are converted against this
            // frame's panel origin.
            step(inventoryshuffle$panelP, inventoryshuffle$panelV, 0, Math.max(0, screenW - this.field_2792), dt);
            step(inventoryshuffle$panelP, inventoryshuffle$panelV, 1, Math.max(0, screenH - this.field_2779), dt);
            this.field_2776 = (int) Math.round(inventoryshuffle$panelP[0]);
            this.field_2800 = (int) Math.round(inventoryshuffle$panelP[1]);
        }

        // Slots: drift each bouncing in the full 16×16-sized box, then convert
        // the absolute position to the current panel-local x/y. Both the hover
        // hit-test and the render helper read slot x/y, so positions stay live.
        double maxX = Math.max(0, screenW - SLOT_SIZE);
        double maxY = Math.max(0, screenH - SLOT_SIZE);
        // The min keeps indices inside the seeded arrays if the slot count changed after seeding.
        int n = Math.min(this.field_2797.field_7761.size(), inventoryshuffle$slotPX.length);
        for (int i = 0; i < n; i++) {
            step(inventoryshuffle$slotPX, inventoryshuffle$slotVX, i, maxX, dt);
            step(inventoryshuffle$slotPY, inventoryshuffle$slotVY, i, maxY, dt);
            class_1735 slot = this.field_2797.field_7761.get(i);
            int absX = (int) Math.round(inventoryshuffle$slotPX[i]);
            int absY = (int) Math.round(inventoryshuffle$slotPY[i]);
            slot.field_7873 = absX - this.field_2776;
            slot.field_7872 = absY - this.field_2800;

            // Slot backing drawn behind the item (which renders later):
            // 1px dark border + grey fill.
            ctx.method_25294(absX - 1, absY - 1, absX + SLOT_SIZE + 1, absY + SLOT_SIZE + 1, 0xFF373737);
            ctx.method_25294(absX, absY, absX + SLOT_SIZE, absY + SLOT_SIZE, 0xFF8B8B8B);
        }

        // Widgets: drift each within its own bounds; absolute internally so
        // setters are direct.
        if (cfg.shuffleButtons) {
            for (int j = 0; j < inventoryshuffle$widgets.size(); j++) {
                class_339 widget = inventoryshuffle$widgets.get(j);
                step(inventoryshuffle$wPX, inventoryshuffle$wVX, j, Math.max(0, screenW - widget.method_25368()), dt);
                step(inventoryshuffle$wPY, inventoryshuffle$wVY, j, Math.max(0, screenH - widget.method_25364()), dt);
                widget.method_46421((int) Math.round(inventoryshuffle$wPX[j]));
                widget.method_46419((int) Math.round(inventoryshuffle$wPY[j]));
            }
        }
    }

    /** Random offset in {@code [-max, max]}. */
    @Unique
    private static int offset(Random rng, int max) {
        // max must be ≥ 0. E.g. max 3: nextInt(7) gives 0..6, minus 3 gives -3..3.
        return rng.nextInt(max * 2 + 1) - max;
    }

    /** Random position keeping an {@code elemDim}-sized box fully inside {@code screenDim}. */
    @Unique
    private static int inventoryshuffle$randPos(Random rng, int screenDim, int elemDim) {
        // E.g. screen 300, element 16: nextInt(285) gives 0..284, so the right edge is at most
        // 300. An element as large as the screen or larger always gets 0.
        int range = Math.max(0, screenDim - elemDim);
        return range <= 0 ? 0 : rng.nextInt(range + 1);
    }

    @Unique
    private static int clamp(int value, int min, int max) {
        // Min is checked first. Callers pass max through Math.max(0, …), so max ≥ min always
        // holds.
        if (value < min) return min;
        return Math.min(value, max);
    }
}
