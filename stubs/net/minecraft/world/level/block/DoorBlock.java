// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.DoorBlock: a block kind the protection rules test for.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
}
