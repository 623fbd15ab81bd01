// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.HitResult: what the crosshair is on.
package net.minecraft.world.phys;

public abstract class HitResult {
    public abstract Type m_6662_();

    public enum Type {
        BLOCK
    }
}
