// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player: a player, who keeps the messages shown to them.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final List<String> messages = new ArrayList<>();
    private int permissionLevel;

    public Player(Level level, GameProfile profile) {
        super(new EntityType("player"), level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /** Shown above the hotbar when actionBar is set, else in chat. */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** Every message this player was shown, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    public enum BedSleepingProblem {
        OTHER_PROBLEM
    }
}
