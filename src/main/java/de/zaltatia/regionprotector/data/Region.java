/*
 * Holds a named box between two block corners in one dimension, together with a boolean value for
 * each protection flag and a list of trusted player UUIDs, and converts all of it to and from an
 * NBT compound. fromNBT always goes through the constructor, so every flag starts as false before
 * stored values overwrite it, and unknown flag ids or malformed UUID strings are skipped instead
 * of failing the load. toNBT writes every flag and every trusted user, in the form fromNBT reads
 * back. The flag and trusted-user getters return copies, so callers change state only through
 * setFlag and the trusted-user methods.
 */
package de.zaltatia.regionprotector.data;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class Region {
    private String name;
    private BlockPos firstCorner;
    private BlockPos secondCorner;
    private ResourceKey<Level> dimension;
    private Map<RegionFlag, Boolean> flags;
    /**
     * Kept free of duplicates by addTrustedUser and kept in insertion order, which toNBT preserves
     * when saving.
     */
    private List<UUID> trustedUsers; // Liste der vertrauenswürdigen Spieler-UUIDs

    public Region(String name, BlockPos firstCorner, BlockPos secondCorner, ResourceKey<Level> dimension) {
        this.name = name;
        this.firstCorner = firstCorner;
        this.secondCorner = secondCorner;
        this.dimension = dimension;
        // An EnumMap iterates in enum declaration order, so toNBT writes the flags in the order
        // RegionFlag declares them.
        this.flags = new EnumMap<>(RegionFlag.class);
        this.trustedUsers = new ArrayList<>();

        // Alle Flags standardmäßig auf false setzen
        for (RegionFlag flag : RegionFlag.values()) {
            // Filling every flag here means getFlag never falls back to its default and toNBT
            // writes one entry per flag.
            this.flags.put(flag, false);
        }
    }

    public static Region fromNBT(CompoundTag nbt) {
        String name = nbt.m_128461_("Name");

        int x1 = nbt.m_128451_("X1");
        int y1 = nbt.m_128451_("Y1");
        int z1 = nbt.m_128451_("Z1");
        BlockPos firstCorner = new BlockPos(x1, y1, z1);

        int x2 = nbt.m_128451_("X2");
        int y2 = nbt.m_128451_("Y2");
        int z2 = nbt.m_128451_("Z2");
        BlockPos secondCorner = new BlockPos(x2, y2, z2);

        String dimensionStr = nbt.m_128461_("Dimension");
        // Parse namespace and path from the dimension string
        String[] parts = dimensionStr.split(":", 2);
        String namespace = parts.length > 1 ? parts[0] : "minecraft";
        String path = parts.length > 1 ? parts[1] : parts[0];

        // The key is created under the dimension registry location "minecraft:dimension", so it
        // names a level in the same way the game's own dimension keys do.
        ResourceLocation dimensionRegistryKey = new ResourceLocation("minecraft", "dimension");
        ResourceLocation dimensionKey = new ResourceLocation(namespace, path);
        ResourceKey<Level> dimension = ResourceKey.m_135785_(
            ResourceKey.m_135788_(dimensionRegistryKey),
            dimensionKey
        );

        Region region = new Region(name, firstCorner, secondCorner, dimension);

        // Lade die Flags, falls vorhanden
        if (nbt.m_128425_("Flags", 9)) { // 9 = TAG_List
            ListTag flagsList = nbt.m_128437_("Flags", 10); // 10 = TAG_Compound
            for (int i = 0; i < flagsList.size(); i++) {
                CompoundTag flagTag = flagsList.m_128728_(i);
                String flagId = flagTag.m_128461_("Id");
                boolean value = flagTag.m_128471_("Value");

                // getById returns null for an id no constant has; such entries are ignored and
                // that flag keeps its default of false.
                RegionFlag flag = RegionFlag.getById(flagId);
                if (flag != null) {
                    region.setFlag(flag, value);
                }
            }
        }

        // Lade die vertrauenswürdigen Benutzer, falls vorhanden
        if (nbt.m_128425_("TrustedUsers", 9)) { // 9 = TAG_List
            ListTag usersList = nbt.m_128437_("TrustedUsers", 8); // 8 = TAG_String
            for (int i = 0; i < usersList.size(); i++) {
                String uuidString = usersList.m_128778_(i);
                try {
                    // A string that is not a valid UUID throws IllegalArgumentException and is
                    // dropped; addTrustedUser also drops repeats of an id already loaded.
                    UUID uuid = UUID.fromString(uuidString);
                    region.addTrustedUser(uuid);
                } catch (IllegalArgumentException e) {
                    // Ungültige UUID überspringen
                }
            }
        }

        return region;
    }

    public CompoundTag toNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128359_("Name", name);
        nbt.m_128405_("X1", firstCorner.m_123341_());
        nbt.m_128405_("Y1", firstCorner.m_123342_());
        nbt.m_128405_("Z1", firstCorner.m_123343_());
        nbt.m_128405_("X2", secondCorner.m_123341_());
        nbt.m_128405_("Y2", secondCorner.m_123342_());
        nbt.m_128405_("Z2", secondCorner.m_123343_());
        // Written as "namespace:path", the form fromNBT splits at the first colon.
        nbt.m_128359_("Dimension", dimension.m_135782_().toString());

        // Speichere die Flags
        ListTag flagsList = new ListTag();
        for (Map.Entry<RegionFlag, Boolean> entry : flags.entrySet()) {
            CompoundTag flagTag = new CompoundTag();
            flagTag.m_128359_("Id", entry.getKey().getId());
            flagTag.m_128379_("Value", entry.getValue());
            flagsList.add(flagTag);
        }
        nbt.m_128365_("Flags", flagsList);

        // Speichere die vertrauenswürdigen Benutzer
        ListTag usersList = new ListTag();
        for (UUID uuid : trustedUsers) {
            usersList.add(StringTag.m_129297_(uuid.toString()));
        }
        nbt.m_128365_("TrustedUsers", usersList);

        return nbt;
    }

    // Getters
    public String getName() {
        return name;
    }

    public BlockPos getFirstCorner() {
        return firstCorner;
    }

    public BlockPos getSecondCorner() {
        return secondCorner;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    // Setters
    public void setName(String name) {
        this.name = name;
    }

    // Flag-Verwaltung
    public boolean getFlag(RegionFlag flag) {
        // The map is a private copy, so changing the returned map has no effect on this region.
        return flags.getOrDefault(flag, false);
    }

    public void setFlag(RegionFlag flag, boolean value) {
        flags.put(flag, value);
    }

    public Map<RegionFlag, Boolean> getFlags() {
        return new EnumMap<>(flags);
    }

    // Verwaltung der vertrauenswürdigen Benutzer
    public void addTrustedUser(UUID uuid) {
        // A linear contains check, which keeps each UUID at most once in the list.
        if (!trustedUsers.contains(uuid)) {
            trustedUsers.add(uuid);
        }
    }

    public void removeTrustedUser(UUID uuid) {
        trustedUsers.remove(uuid);
    }

    public boolean isTrustedUser(UUID uuid) {
        return trustedUsers.contains(uuid);
    }

    public List<UUID> getTrustedUsers() {
        return new ArrayList<>(trustedUsers);
    }
}
