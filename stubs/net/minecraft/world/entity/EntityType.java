// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EntityType: a kind of entity, shown by its id.
package net.minecraft.world.entity;

public class EntityType {
    private final String id;

    public EntityType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
