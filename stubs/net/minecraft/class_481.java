package net.minecraft;

/** Stand-in for Minecraft's creative screen, with its own click-outside check that keeps the answer in a flag. */
public class class_481 extends class_465<class_1703> {

    private boolean field_2887;

    public class_481() {
        super(new class_1703());
        this.field_2792 = 195;
        this.field_2779 = 136;
    }

    /** Its own test, as vanilla's: calling super would let the inventory screen's mixin answer for it. */
    @Override
    public boolean method_2381(double mouseX, double mouseY, int left, int top) {
        this.field_2887 = mouseX < left || mouseY < top || mouseX >= left + field_2792 || mouseY >= top + field_2779;
        return field_2887;
    }
}
