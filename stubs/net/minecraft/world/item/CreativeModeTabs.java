// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.CreativeModeTabs: the keys of the vanilla creative tabs.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    private static final ResourceKey<?> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("creative_mode_tab"));

    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");

    /** Every vanilla tab that takes items, in the inventory's order. */
    public static final List<ResourceKey<CreativeModeTab>> TABS = List.of(key("building_blocks"), key("colored_blocks"),
            key("natural_blocks"), key("functional_blocks"), key("redstone_blocks"), f_256869_, key("combat"),
            key("food_and_drinks"), key("ingredients"), key("spawn_eggs"), key("op_blocks"));

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(name));
    }
}
