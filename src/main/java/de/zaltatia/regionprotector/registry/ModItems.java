/*
 * Registers the mod's single item, the protector, through a deferred register in the
 * sarosregionprotector namespace; RegionRenamePacket's handler ignores any edit whose sender is
 * not holding this item.
 */
package de.zaltatia.regionprotector.registry;

import de.zaltatia.regionprotector.item.ProtectorItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    // The deferred register for items
    public static final DeferredRegister<Item> ITEMS = 
            DeferredRegister.create(ForgeRegistries.ITEMS, "sarosregionprotector");
    
    // The protector item
    public static final RegistryObject<Item> PROTECTOR = ITEMS.register("protector", 
            () -> new ProtectorItem(new Item.Properties().m_41487_(1)));
}
