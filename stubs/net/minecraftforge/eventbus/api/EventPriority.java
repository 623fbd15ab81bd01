// Stand-in for Forge 47's net.minecraftforge.eventbus.api.EventPriority: listeners run from the highest priority down.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGH,
    NORMAL
}
