package de.zaltatia.regionprotector.data;

import java.util.UUID;

/**
 * A trusted user as the users panel lists it: the UUID that the region stores, and the name that
 * is shown for it.
 */
public class RegionUser {
    private final UUID uuid;
    private final String name;

    public RegionUser(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
