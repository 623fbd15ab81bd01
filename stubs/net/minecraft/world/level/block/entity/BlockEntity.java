// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.BlockEntity: data held by a block.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
