/*
 * Checks how RegionManager finds the region holding a block, and how Region is written to NBT and
 * read back. The lookup tests use the shared manager instance, which is cleared before and after
 * each test so that regions from one test never reach another. The NBT tests build a region or a
 * hand-made tag and compare what Region.fromNBT returns, field by field.
 */
package de.zaltatia.regionprotector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionFlag;
import de.zaltatia.regionprotector.data.RegionManager;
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
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class RegionDataTest {
    /**
     * Both keys are built once here. The assertSame checks below need the dimension read back from
     * NBT to be this very instance.
     */
    static final ResourceKey<Level> NETHER = dimension("the_nether");
    static final ResourceKey<Level> END = dimension("the_end");

    /**
     * Combines the registry key named dimension with the given path; no namespace is written, as
     * in the_nether.
     */
    static ResourceKey<Level> dimension(String path) {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation(path));
    }

    @Nested
    class RegionAt {
        final RegionManager manager = RegionManager.getInstance();

        /**
         * One method serves as both setup and teardown, because the manager is a singleton shared
         * with every other test.
         */
        @BeforeEach
        @AfterEach
        void clear() {
            manager.clearRegions();
        }

        /**
         * Returns the name of the region holding the block in that dimension, or null where there
         * is none.
         */
        String at(int x, int y, int z, ResourceKey<Level> dimension) {
            Region region = manager.getRegionAt(new BlockPos(x, y, z), dimension);
            return region == null ? null : region.getName();
        }

        @Test
        void cornersInAnyOrderSpanTheBoxWithTheMaxCornerIncluded() {
            // x and y corners given high first, z low first: the box is 2..5, 60..64, 10..12.
            manager.createRegion("Box", new BlockPos(5, 64, 10), new BlockPos(2, 60, 12), Level.f_46428_);
            // Both the min corner 2, 60, 10 and the max corner 5, 64, 12 are inside, so the box
            // includes both of its ends.
            assertEquals("Box", at(2, 60, 10, Level.f_46428_));
            assertEquals("Box", at(5, 64, 12, Level.f_46428_));
            // Each point steps one block past a single face, for example 6 past max x 5 or 9 below
            // min z 10, while its other two coordinates stay inside.
            int[][] justOutside = { { 6, 62, 11 }, { 1, 62, 11 }, { 3, 65, 11 }, { 3, 59, 11 }, { 3, 62, 13 }, { 3, 62, 9 } };
            for (int[] p : justOutside) {
                assertNull(at(p[0], p[1], p[2], Level.f_46428_), p[0] + "," + p[1] + "," + p[2]);
            }
            // The same coordinates in NETHER find nothing, because a region belongs to one
            // dimension.
            assertNull(at(3, 62, 11, NETHER), "same blocks, other dimension");
        }

        @Test
        void negativeCornersKeepTheirEdges() {
            // The corners -1 and -3 span -3..-1 on x and z and -5..-1 on y; the points with 0 and
            // -4 are one step past those edges.
            manager.createRegion("Pit", new BlockPos(-1, -5, -1), new BlockPos(-3, -1, -3), Level.f_46428_);
            assertEquals("Pit", at(-1, -1, -1, Level.f_46428_));
            assertEquals("Pit", at(-3, -5, -3, Level.f_46428_));
            assertNull(at(0, -1, -1, Level.f_46428_));
            assertNull(at(-4, -5, -3, Level.f_46428_));
        }

        @Test
        void overlapsGoToTheEarliestRegion() {
            // The two boxes share 5..9 on each axis. A point there goes to Old, which was created
            // first, while 15, 15, 15 is only in New.
            manager.createRegion("Old", new BlockPos(0, 0, 0), new BlockPos(9, 9, 9), Level.f_46428_);
            manager.createRegion("New", new BlockPos(5, 5, 5), new BlockPos(20, 20, 20), Level.f_46428_);
            assertEquals("Old", at(7, 7, 7, Level.f_46428_));
            assertEquals("New", at(15, 15, 15, Level.f_46428_));
        }
    }

    @Nested
    class Nbt {
        @Test
        void roundTripKeepsCornersDimensionFlagsAndTrustedUsers() {
            // The corners are given unsorted and come back exactly as given, so Region stores the
            // corners rather than a sorted min and max.
            Region region = new Region("Keep", new BlockPos(-4, 70, 9), new BlockPos(3, -2, -8), NETHER);
            region.setFlag(RegionFlag.PVP, true);
            region.setFlag(RegionFlag.FIREWORK_DAMAGE, true);
            List<UUID> users = List.of(UUID.randomUUID(), UUID.randomUUID());
            users.forEach(region::addTrustedUser);

            Region back = Region.fromNBT(region.toNBT());
            assertEquals("Keep", back.getName());
            assertEquals(new BlockPos(-4, 70, 9), back.getFirstCorner());
            assertEquals(new BlockPos(3, -2, -8), back.getSecondCorner());
            assertSame(NETHER, back.getDimension());
            assertEquals(region.getFlags(), back.getFlags());
            // Trusted users come back as a list, in the order they were added.
            assertEquals(users, back.getTrustedUsers());
        }

        @Test
        void unknownFlagIdsAndBadUuidsAreSkipped() {
            UUID user = UUID.randomUUID();
            CompoundTag tag = new CompoundTag();
            // A hand-built tag in the layout fromNBT reads: Name and Dimension strings, a Flags
            // list of Id and Value compounds, and a TrustedUsers list of strings.
            tag.m_128359_("Name", "Old save");
            tag.m_128359_("Dimension", "the_end");
            ListTag flags = new ListTag();
            // Only tnt is a known id. no-such-flag is unknown and Build differs in case, so both
            // are skipped.
            for (String id : List.of("no-such-flag", "tnt", "Build")) {
                CompoundTag flag = new CompoundTag();
                flag.m_128359_("Id", id);
                flag.m_128379_("Value", true);
                flags.add(flag);
            }
            tag.m_128365_("Flags", flags);
            ListTag users = new ListTag();
            // A bad UUID, an empty string and a duplicate of user are mixed in, and only one copy
            // of user is expected back.
            for (String id : List.of("not-a-uuid", user.toString(), "", user.toString())) {
                users.add(StringTag.m_129297_(id));
            }
            tag.m_128365_("TrustedUsers", users);

            Region region = Region.fromNBT(tag);
            Map<RegionFlag, Boolean> expected = new EnumMap<>(RegionFlag.class);
            for (RegionFlag flag : RegionFlag.values()) {
                // Every flag missing from the tag is expected as false, so fromNBT fills the whole
                // flag map.
                expected.put(flag, flag == RegionFlag.TNT);
            }
            assertEquals(expected, region.getFlags(), "ids match exactly: only tnt is known");
            assertEquals(List.of(user), region.getTrustedUsers());
            assertSame(END, region.getDimension(), "a bare path is in the minecraft namespace");
        }
    }
}
