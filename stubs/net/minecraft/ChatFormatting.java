// Stand-in for Minecraft 1.20.1's net.minecraft.ChatFormatting: the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GREEN,
    GOLD,
    RED
}
