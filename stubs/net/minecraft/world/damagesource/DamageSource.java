// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageSource: what caused damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity directEntity;
    private final Entity causingEntity;

    /** directEntity is what hit (a rocket, an arrow), causingEntity who is behind it (its shooter), either may be null. */
    public DamageSource(Entity directEntity, Entity causingEntity) {
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }
}
