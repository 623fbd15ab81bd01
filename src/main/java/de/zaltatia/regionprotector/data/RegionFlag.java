/*
 * Lists the protection flags a region can switch on or off, each with a short id, translation keys
 * for its name and description, and an icon texture path derived from the id. Region keys its flag
 * values by these constants and saves them through getId, and getById turns a saved id back into a
 * constant when loading.
 */
package de.zaltatia.regionprotector.data;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The ids are what gets saved, so changing one makes stored values under the old id unreadable;
 * they are skipped on load and that flag falls back to false.
 */
public enum RegionFlag {
    BUILD("build", "flag.sarosregionprotector.build.name", "flag.sarosregionprotector.build.description"),
    INTERACT("interact", "flag.sarosregionprotector.interact.name", "flag.sarosregionprotector.interact.description"),
    BLOCK_BREAK("block-break", "flag.sarosregionprotector.block_break.name", "flag.sarosregionprotector.block_break.description"),
    BLOCK_PLACE("block-place", "flag.sarosregionprotector.block_place.name", "flag.sarosregionprotector.block_place.description"),
    DAMAGE_ANIMALS("damage-animals", "flag.sarosregionprotector.damage_animals.name", "flag.sarosregionprotector.damage_animals.description"),
    CHEST_ACCESS("chest-access", "flag.sarosregionprotector.chest_access.name", "flag.sarosregionprotector.chest_access.description"),
    RIDE("ride", "flag.sarosregionprotector.ride.name", "flag.sarosregionprotector.ride.description"),
    PVP("pvp", "flag.sarosregionprotector.pvp.name", "flag.sarosregionprotector.pvp.description"),
    SLEEP("sleep", "flag.sarosregionprotector.sleep.name", "flag.sarosregionprotector.sleep.description"),
    RESPAWN_ANCHORS("respawn-anchors", "flag.sarosregionprotector.respawn_anchors.name", "flag.sarosregionprotector.respawn_anchors.description"),
    TNT("tnt", "flag.sarosregionprotector.tnt.name", "flag.sarosregionprotector.tnt.description"),
    VEHICLE_PLACE("vehicle-place", "flag.sarosregionprotector.vehicle_place.name", "flag.sarosregionprotector.vehicle_place.description"),
    VEHICLE_DESTROY("vehicle-destroy", "flag.sarosregionprotector.vehicle_destroy.name", "flag.sarosregionprotector.vehicle_destroy.description"),
    LIGHTER("lighter", "flag.sarosregionprotector.lighter.name", "flag.sarosregionprotector.lighter.description"),
    ITEM_FRAME("item-frame", "flag.sarosregionprotector.item_frame.name", "flag.sarosregionprotector.item_frame.description"),
    FIREWORK_DAMAGE("firework-damage", "flag.sarosregionprotector.firework_damage.name", "flag.sarosregionprotector.firework_damage.description")
    ;

    private final String id;
    private final String nameKey;
    private final String descriptionKey;
    private final ResourceLocation textureLocation;

    RegionFlag(String id, String nameKey, String descriptionKey) {
        this.id = id;
        this.nameKey = nameKey;
        this.descriptionKey = descriptionKey;
        // Hyphens in the id become underscores in the file name, so "block-break" points to
        // sarosregionprotector:textures/gui/flags/block_break.png.
        this.textureLocation = new ResourceLocation("sarosregionprotector", "textures/gui/flags/" + id.replace("-", "_") + ".png");
    }

    public String getId() {
        return id;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    /**
     * Builds a translatable component from the key, so the shown text follows the client's
     * language.
     */
    public Component getTranslatedName() {
        return Component.m_237115_(nameKey);
    }

    public Component getTranslatedDescription() {
        return Component.m_237115_(descriptionKey);
    }

    public ResourceLocation getTextureLocation() {
        return textureLocation;
    }

    /**
     * A linear, case-sensitive search over all constants: "pvp" gives PVP, while "PVP", an unknown
     * id or null give null, which callers must handle.
     */
    public static RegionFlag getById(String id) {
        for (RegionFlag flag : RegionFlag.values()) {
            if (flag.getId().equals(id)) {
                return flag;
            }
        }
        return null;
    }
}
