// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.AnvilBlock: a block kind the protection rules test for.
package net.minecraft.world.level.block;

public class AnvilBlock extends Block {
}
