// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.BigDripleafBlock: a block kind the protection rules test for.
package net.minecraft.world.level.block;

public class BigDripleafBlock extends Block {
}
