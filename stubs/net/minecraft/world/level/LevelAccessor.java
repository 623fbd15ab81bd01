// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.LevelAccessor: a level as events hand it on.
package net.minecraft.world.level;

public interface LevelAccessor {
    boolean m_5776_();
}
