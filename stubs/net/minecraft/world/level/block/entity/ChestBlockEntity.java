// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.ChestBlockEntity: a chest's contents.
package net.minecraft.world.level.block.entity;

public class ChestBlockEntity extends BlockEntity {
}
