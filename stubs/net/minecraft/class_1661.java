package net.minecraft;

/** Stand-in for Minecraft's player inventory: indices 0–8 are the hotbar, 9–35 the main inventory. */
public class class_1661 implements class_1263 {
}
