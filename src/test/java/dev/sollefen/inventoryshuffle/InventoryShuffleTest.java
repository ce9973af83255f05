package dev.sollefen.inventoryshuffle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.loader.stub.LoaderAgent;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_490;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The mod's jobs on the stand-in screens, as the stand-in loader weaves them. The survival inventory's
 * slots are the crafting result and grid (0–4), the main inventory (5–31) and the hotbar (32–40).
 */
class InventoryShuffleTest {

    private static final Path CONFIG = Path.of("config", "inventoryshuffle.json");
    private static final int W = 427;
    private static final int H = 240;
    private static final int HOTBAR = 32;
    /** Vanilla's layout on 427×240: the panel at (125, 37), the button at (229, 98). */
    private static final int[][] VANILLA = layout(new class_490(), 125, 37);
    private static final int[] BUTTON = {229, 98};

    /** Back to the defaults: the next get() writes and loads the file anew. */
    @AfterEach
    void restore() throws Exception {
        Files.deleteIfExists(CONFIG);
        Field instance = ShuffleConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static <S extends class_465<?>> S open(S screen, int width, int height) {
        screen.open(width, height);
        return screen;
    }

    /** Each slot's screen position with the panel at (left, top). */
    private static int[][] layout(class_465<?> screen, int left, int top) {
        return screen.field_2797.field_7761.stream()
                .map(slot -> new int[]{left + slot.field_7873, top + slot.field_7872}).toArray(int[][]::new);
    }

    private static int[][] layout(class_465<?> screen) {
        return layout(screen, screen.field_2776, screen.field_2800);
    }

    /** The largest distance, on either axis, of slots from..to-1 from their vanilla spots. */
    private static int farthest(int[][] slots, int from, int to) {
        int max = 0;
        for (int i = from; i < to; i++) {
            max = Math.max(max, Math.max(Math.abs(slots[i][0] - VANILLA[i][0]), Math.abs(slots[i][1] - VANILLA[i][1])));
        }
        return max;
    }

    /** Every slot and the panel fully on screen, and the hotbar at its vanilla spot. */
    private static void assertOnScreen(class_490 screen) {
        int[][] slots = layout(screen);
        for (int[] slot : slots) assertTrue(slot[0] >= 0 && slot[0] <= W - 16 && slot[1] >= 0 && slot[1] <= H - 16);
        assertEquals(0, farthest(slots, HOTBAR, slots.length));
        assertTrue(screen.field_2776 >= 0 && screen.field_2776 <= W - 176 && screen.field_2800 >= 0 && screen.field_2800 <= H - 166);
    }

    private static int[] button(class_465<?> screen) {
        class_339 button = (class_339) screen.method_25396().get(0);
        return new int[]{button.method_46426(), button.method_46427()};
    }

    private static boolean clickOutside(class_465<?> screen) {
        return screen.method_2381(0, 0, screen.field_2776, screen.field_2800);
    }

    /** Renders frames about 16 ms apart, as drift reads the wall clock; returns the last frame. */
    private static class_332 render(class_465<?> screen, int frames) throws InterruptedException {
        class_332 context = new class_332();
        for (int i = 0; i < frames; i++) {
            Thread.sleep(16);
            context = new class_332();
            screen.method_25394(context, 0, 0, 0f);
        }
        return context;
    }

    @Test
    void loadStartsTheEntrypointWhichWritesTheMissingConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
        LoaderAgent.startClient();
        assertTrue(Files.readString(CONFIG).contains("\"maxOffset\": 8"));
    }

    @Test
    void configFileSteersTheScreenAndAbsentKeysKeepDefaults() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "{\"maxOffset\": 40, \"shufflePanel\": false}");
        class_490 screen = open(new class_490(), W, H);
        assertEquals(125, screen.field_2776);
        int farthest = farthest(layout(screen), 0, HOTBAR);
        assertTrue(farthest > 8 && farthest <= 40, "farthest " + farthest);
        assertTrue(ShuffleConfig.get().enabled);
    }

    @Test
    void malformedConfigLeavesTheDefaults() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "{\"maxOffset\": 40,");
        assertEquals(8, ShuffleConfig.get().maxOffset);
    }

    @Test
    void jitterMovesPanelAndSlotsWithinMaxOffsetButPinsTheHotbar() {
        class_490 screen = open(new class_490(), W, H);
        assertOnScreen(screen);
        int[][] slots = layout(screen);
        assertTrue(farthest(slots, 0, HOTBAR) <= 8);
        assertTrue(farthest(slots, 5, HOTBAR) > 0, "main inventory moved");
        // The crafting grid's indices 0-4 are not the hotbar's: only the player inventory's are.
        assertTrue(farthest(slots, 0, 5) > 0, "crafting slots moved");
        assertTrue(Math.abs(screen.field_2776 - 125) <= 8 && Math.abs(screen.field_2800 - 37) <= 8);
        assertArrayEquals(BUTTON, button(screen));
    }

    @Test
    void laterInitsAndReopeningsMeasureFromTheVanillaLayout() {
        class_490 screen = open(new class_490(), W, H);
        for (int i = 0; i < 10; i++) {
            screen.method_25426();
            int farthest = farthest(layout(screen), 0, HOTBAR);
            assertTrue(farthest > 0 && farthest <= 8, "farthest " + farthest);
            // A new screen on the same, already moved slots.
            screen = open(new class_490(screen), W, H);
            assertOnScreen(screen);
            assertTrue(farthest(layout(screen), 0, HOTBAR) <= 8);
        }
    }

    @Test
    void panelLargerThanTheScreenIsPinnedAtZero() {
        for (boolean scatter : new boolean[]{false, true}) {
            ShuffleConfig.get().scatter = scatter;
            class_490 screen = open(new class_490(), 150, 100);
            assertArrayEquals(new int[]{0, 0}, new int[]{screen.field_2776, screen.field_2800});
        }
    }

    @Test
    void scatterPutsSlotsAnywhereOnScreen() {
        ShuffleConfig.get().scatter = true;
        class_490 screen = open(new class_490(), W, H);
        assertOnScreen(screen);
        assertTrue(farthest(layout(screen), 0, HOTBAR) > 8);
    }

    @Test
    void driftMovesSlotsAndButtonsEveryFrameAndDrawsBackings() throws Exception {
        ShuffleConfig.get().drift = true;
        ShuffleConfig.get().shuffleButtons = true;
        class_490 screen = open(new class_490(), W, H);
        render(screen, 1);
        int[][] before = layout(screen);
        int[] panel = {screen.field_2776, screen.field_2800};
        int[] button = button(screen);
        class_332 last = render(screen, 5);
        int[][] after = layout(screen);
        assertOnScreen(screen);
        // About 5 px in 5 frames at 60 px/s; a slot that bounced may rarely end where it began.
        int moved = 0;
        for (int i = 0; i < HOTBAR; i++) moved += Arrays.equals(before[i], after[i]) ? 0 : 1;
        assertTrue(moved > HOTBAR / 2);
        assertFalse(Arrays.equals(panel, new int[]{screen.field_2776, screen.field_2800}));
        assertFalse(Arrays.equals(button, button(screen)));
        // A border and a fill behind each of the 41 slots: E.g. the first one 1 px around slot 0.
        assertEquals(2 * after.length, last.fills.size());
        assertArrayEquals(new int[]{after[0][0] - 1, after[0][1] - 1, after[0][0] + 17, after[0][1] + 17},
                Arrays.copyOf(last.fills.get(0), 4));
    }

    @Test
    void driftBouncesOffTheWallsAndStaysOnScreen() throws Exception {
        ShuffleConfig.get().drift = true;
        ShuffleConfig.get().driftSpeed = 3000;
        class_490 screen = open(new class_490(), W, H);
        boolean[] touched = new boolean[HOTBAR];
        for (int i = 0; i < 20; i++) {
            render(screen, 1);
            assertOnScreen(screen);
            for (int j = 0; j < HOTBAR; j++) touched[j] |= !inside(layout(screen)[j]);
        }
        // At 3000 px/s every slot reached a wall within 20 frames; without the bounce each would stay on one.
        for (boolean wall : touched) assertTrue(wall);
        assertTrue(Arrays.stream(layout(screen), 0, HOTBAR).anyMatch(InventoryShuffleTest::inside));
    }

    /** Clear of every wall. */
    private static boolean inside(int[] slot) {
        return slot[0] > 0 && slot[0] < W - 16 && slot[1] > 0 && slot[1] < H - 16;
    }

    @Test
    void buttonsJitterOnScreenWhenEnabled() {
        ShuffleConfig.get().shuffleButtons = true;
        boolean moved = false;
        for (int i = 0; i < 5; i++) {
            int[] button = button(open(new class_490(), W, H));
            assertTrue(Math.abs(button[0] - BUTTON[0]) <= 8 && Math.abs(button[1] - BUTTON[1]) <= 8);
            moved |= !Arrays.equals(BUTTON, button);
        }
        assertTrue(moved);
    }

    @Test
    void clicksNeverCountAsOutsideWhileMoved() throws Exception {
        assertFalse(clickOutside(open(new class_490(), W, H)));
        class_481 creative = open(new class_481(), W, H);
        Field flag = class_481.class.getDeclaredField("field_2887");
        flag.setAccessible(true);
        flag.setBoolean(creative, true);
        assertFalse(clickOutside(creative));
        assertFalse(flag.getBoolean(creative));
    }

    @Test
    void offLeavesTheVanillaLayoutAndClicks() {
        // E.g. enabled with a negative maxOffset and neither scatter nor drift: nothing moves.
        for (boolean enabled : new boolean[]{false, true}) {
            ShuffleConfig.get().enabled = enabled;
            ShuffleConfig.get().maxOffset = enabled ? -5 : 8;
            class_490 screen = open(new class_490(), W, H);
            assertArrayEquals(VANILLA, layout(screen));
            assertArrayEquals(BUTTON, button(screen));
            assertTrue(clickOutside(screen));
            assertTrue(clickOutside(open(new class_481(), W, H)));
        }
    }
}
