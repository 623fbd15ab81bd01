// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity: a thing in a level, with a position and a UUID.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = new Vec3(0, 0, 0);
    private boolean shiftKeyDown;

    public Entity(EntityType type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(position.f_82479_), (int) Math.floor(position.f_82480_), (int) Math.floor(position.f_82481_));
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    public float m_20270_(Entity other) {
        return (float) position.distanceTo(other.position);
    }

    public boolean m_20310_(int permissionLevel) {
        return false;
    }

    public EntityType m_6095_() {
        return type;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * This gives a literal of the type id, unlike Minecraft, which returns the custom name if one
     * is set, else the translated type name.
     */
    public Component m_7755_() {
        return Component.m_237113_(type.toString());
    }

    public void m_213846_(Component message) {
    }
}
