package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's inventory screen base: the screen size, the panel, the slots' handler and the
 * widgets, with vanilla's init, render and click-outside check. It draws nothing of its own.
 */
public abstract class class_465<T extends class_1703> {

    /** Screen width and height in GUI pixels. */
    public int field_22789;
    public int field_22790;
    /** Panel left, top, width and height. */
    public int field_2776;
    public int field_2800;
    public int field_2792 = 176;
    public int field_2779 = 166;
    public final T field_2797;
    protected final List<class_364> children = new ArrayList<>();

    protected class_465(T handler) {
        this.field_2797 = handler;
    }

    /** Sets the screen size and inits, as the game does when it opens or resizes a screen. */
    public void open(int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    /** Centres the panel and adds the widgets anew. E.g. a 427×240 screen puts the 176×166 panel at (125, 37). */
    public void method_25426() {
        this.field_2776 = (field_22789 - field_2792) / 2;
        this.field_2800 = (field_22790 - field_2779) / 2;
        children.clear();
        addWidgets();
    }

    protected void addWidgets() {
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** Whether a click lies outside the panel, whose top-left corner is (left, top). */
    public boolean method_2381(double mouseX, double mouseY, int left, int top) {
        return mouseX < left || mouseY < top || mouseX >= left + field_2792 || mouseY >= top + field_2779;
    }
}
