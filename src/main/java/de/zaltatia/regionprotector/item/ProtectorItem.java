/*
 * Defines the protector item with three behaviours. Its m_7203_ override returns the stack from
 * the acting hand, wrapped by InteractionResultHolder.m_19090_. Its m_6225_ override returns
 * SUCCESS for every context. Its tooltip adds a base line, then either four detailed lines or a
 * hold-shift hint.
 */
package de.zaltatia.regionprotector.item;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class ProtectorItem extends Item {

    public ProtectorItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // player.m_21120_(hand) picks the stack for whichever hand triggered the call, and that
        // stack is handed back unchanged.
        ItemStack itemstack = player.m_21120_(hand);
        return InteractionResultHolder.m_19090_(itemstack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // The superclass lines go in first, so this item's translated lines always follow them.
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("item.sarosregionprotector.protector.tooltip"));
        // Exactly one branch runs on each tooltip build, so this item adds either five lines or
        // two.
        if (Screen.m_96638_()) {
            // Shift is held - show the detailed lines
            tooltip.add(Component.m_237115_("item.sarosregionprotector.protector.tooltip.shift.1"));
            tooltip.add(Component.m_237115_("item.sarosregionprotector.protector.tooltip.shift.2"));
            tooltip.add(Component.m_237115_("item.sarosregionprotector.protector.tooltip.shift.3"));
            tooltip.add(Component.m_237115_("item.sarosregionprotector.protector.tooltip.shift.4"));
        } else {
            // Shift not held - hint to hold shift
            tooltip.add(Component.m_237115_("item.sarosregionprotector.protector.tooltip.hold_shift"));
        }
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // SUCCESS is returned without reading the context or changing the world.
        return InteractionResult.SUCCESS;
    }
}
