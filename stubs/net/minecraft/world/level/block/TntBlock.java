// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.TntBlock: a block kind the protection rules test for.
package net.minecraft.world.level.block;

public class TntBlock extends Block {
}
