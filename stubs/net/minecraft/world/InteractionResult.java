// Stand-in for Minecraft 1.20.1's net.minecraft.world.InteractionResult: how a use went.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS,
    FAIL
}
