package net.minecraft;

/** Stand-in for Minecraft's inventory type: what a slot reads its item from. */
public interface class_1263 {
}
