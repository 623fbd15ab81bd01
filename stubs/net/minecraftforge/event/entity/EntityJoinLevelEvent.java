// Stand-in for Forge 47's net.minecraftforge.event.entity.EntityJoinLevelEvent: an entity about to be added to a level, new or loaded with its chunk.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityJoinLevelEvent extends EntityEvent {
    private final Level level;
    private final boolean loadedFromDisk;

    public EntityJoinLevelEvent(Entity entity, Level level, boolean loadedFromDisk) {
        super(entity);
        this.level = level;
        this.loadedFromDisk = loadedFromDisk;
    }

    public Level getLevel() {
        return level;
    }

    /** True when the entity was saved with its chunk and is loaded again, false when it is new. */
    public boolean loadedFromDisk() {
        return loadedFromDisk;
    }
}
