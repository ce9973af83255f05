package net.minecraft;

/** Stand-in for Minecraft's slot: an index into an inventory, drawn at panel-local x/y. */
public class class_1735 {

    public final class_1263 field_7871;
    private final int index;
    public int field_7873;
    public int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public int method_34266() {
        return index;
    }
}
