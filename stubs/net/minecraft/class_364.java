package net.minecraft;

/** Stand-in for Minecraft's screen element: anything a screen holds as a child. */
public interface class_364 {
}
