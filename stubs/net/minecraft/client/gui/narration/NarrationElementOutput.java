// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.narration.NarrationElementOutput: where narration text goes.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
