package net.minecraft;

/**
 * Stand-in for Minecraft's survival inventory screen: the 2×2 crafting grid and its result (indices 0–4 of
 * their own inventory), the main inventory (player indices 9–35), the hotbar (0–8) and the 20×18 recipe
 * book button.
 */
public class class_490 extends class_465<class_1703> {

    public class_490() {
        super(new class_1703());
        class_1263 crafting = new class_1263() {
        };
        class_1661 player = new class_1661();
        field_2797.field_7761.add(new class_1735(crafting, 0, 154, 28));
        for (int i = 0; i < 4; i++) {
            field_2797.field_7761.add(new class_1735(crafting, i + 1, 98 + 18 * (i % 2), 18 + 18 * (i / 2)));
        }
        // E.g. index 10 is row 0, column 1: (26, 84).
        for (int i = 9; i < 36; i++) {
            field_2797.field_7761.add(new class_1735(player, i, 8 + 18 * (i % 9), 84 + 18 * (i / 9 - 1)));
        }
        for (int i = 0; i < 9; i++) {
            field_2797.field_7761.add(new class_1735(player, i, 8 + 18 * i, 142));
        }
    }

    /** Reopens on an earlier screen's handler and slots, as the game reuses the player's for each opening. */
    public class_490(class_490 earlier) {
        super(earlier.field_2797);
    }

    @Override
    protected void addWidgets() {
        children.add(new class_339(field_2776 + 104, field_22790 / 2 - 22, 20, 18));
    }
}
