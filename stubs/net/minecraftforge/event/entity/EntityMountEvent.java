// Stand-in for Forge 47's net.minecraftforge.event.entity.EntityMountEvent: an entity mounting another.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityMountEvent extends EntityEvent {
    private final Entity entityMounting;
    private final Entity entityBeingMounted;

    /**
     * Forge posts this for dismounting too, told apart by isMounting; this stub has no such flag.
     */
    public EntityMountEvent(Entity entityMounting, Entity entityBeingMounted) {
        super(entityMounting);
        this.entityMounting = entityMounting;
        this.entityBeingMounted = entityBeingMounted;
    }

    public Entity getEntityMounting() {
        return entityMounting;
    }

    public Entity getEntityBeingMounted() {
        return entityBeingMounted;
    }
}
