package net.minecraft.client.main;

import net.fabricmc.loader.stub.LoaderAgent;
import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_490;

/**
 * Stand-in for the game's main class: starts the client entrypoints, opens the survival inventory, renders
 * frames, asks the click-outside question, then asks the creative screen the same. It prints the layout
 * instead of drawing it. Arguments: width and height in GUI pixels, then frames; E.g. {@code 427 240 60}.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        int width = args.length > 0 ? Integer.parseInt(args[0]) : 427;
        int height = args.length > 1 ? Integer.parseInt(args[1]) : 240;
        int frames = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        LoaderAgent.startClient();

        class_490 inventory = new class_490();
        inventory.open(width, height);
        System.out.println("Inventory opened at " + width + "x" + height);
        printLayout(inventory);
        if (frames > 0) {
            class_332 context = new class_332();
            for (int i = 0; i < frames; i++) {
                Thread.sleep(16);
                context = new class_332();
                inventory.method_25394(context, 0, 0, 0f);
            }
            System.out.println("After " + frames + " frames (the last drew " + context.fills.size() + " fills)");
            printLayout(inventory);
        }
        System.out.println("Click at (0, 0) outside the inventory: "
                + inventory.method_2381(0, 0, inventory.field_2776, inventory.field_2800));

        class_481 creative = new class_481();
        creative.open(width, height);
        System.out.println("Click at (0, 0) outside the creative screen: "
                + creative.method_2381(0, 0, creative.field_2776, creative.field_2800));
    }

    /** Prints the panel, each slot and each widget at its screen position. */
    private static void printLayout(class_465<?> screen) {
        System.out.println("  panel at (" + screen.field_2776 + ", " + screen.field_2800 + ")");
        StringBuilder slots = new StringBuilder("  slots:");
        for (class_1735 slot : screen.field_2797.field_7761) {
            slots.append(" (").append(screen.field_2776 + slot.field_7873)
                    .append(", ").append(screen.field_2800 + slot.field_7872).append(')');
        }
        System.out.println(slots);
        for (class_364 child : screen.method_25396()) {
            if (child instanceof class_339 widget) {
                System.out.println("  widget at (" + widget.method_46426() + ", " + widget.method_46427() + ")");
            }
        }
    }
}
