package net.minecraft;

/** Stand-in for Minecraft's clickable widget: a box at a screen position. */
public class class_339 implements class_364 {

    private int x;
    private int y;
    private final int width;
    private final int height;

    /**
     * Unlike Minecraft's widget constructor, this one takes no message text.
     */
    public class_339(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }
}
