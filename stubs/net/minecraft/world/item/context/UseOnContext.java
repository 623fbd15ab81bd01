// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.context.UseOnContext: an item used on a block.
package net.minecraft.world.item.context;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    /** The mod's item reads nothing of the use, so nothing of it is kept. */
    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
    }
}
