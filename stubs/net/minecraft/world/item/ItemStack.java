// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemStack: a count of an item.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(new Item(new Item.Properties()), 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * A count of 0 still gives the stored item; Minecraft gives air.
     */
    public Item m_41720_() {
        return item;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
