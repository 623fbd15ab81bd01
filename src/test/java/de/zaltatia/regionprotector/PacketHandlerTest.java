/*
 * Checks that the server refuses each bad request from Alex's client without changing anything.
 * Every case of refusals() pairs a bad packet with a good one that differs only in the bad field,
 * and names the chat message the good one produces. The test compares NBT snapshots of all regions
 * before and after each send. First, the good packet is sent while Alex has no protector and must
 * change nothing. Then, with the protector in hand, the bad packet must change nothing and report
 * no success. Finally the good packet must go through, which shows the earlier refusals were
 * caused by the bad field and by the empty hand.
 */
package de.zaltatia.regionprotector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionFlag;
import de.zaltatia.regionprotector.data.RegionManager;
import de.zaltatia.regionprotector.network.NetworkHandler;
import de.zaltatia.regionprotector.network.RegionCreatePacket;
import de.zaltatia.regionprotector.network.RegionDeletePacket;
import de.zaltatia.regionprotector.network.RegionFlagsPacket;
import de.zaltatia.regionprotector.network.RegionRenamePacket;
import de.zaltatia.regionprotector.registry.ModItems;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.GameHost;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Requests the server must refuse, sent as Alex's client sends them: nothing changes and no success
 * is reported. A good request is refused too while Alex does not hold the protector, and succeeds
 * once he does, so the refusal is not an accident.
 */
class PacketHandlerTest extends HostTest {
    static final ResourceLocation OVERWORLD = new ResourceLocation("minecraft", "overworld");
    /**
     * A dimension that is not registered, used to make a create request fail.
     */
    static final ResourceLocation NOWHERE = new ResourceLocation("minecraft", "nowhere");
    /**
     * Both values differ from the "Home" fixture, where PVP is on and TNT off, so an accepted
     * flags change would show up in the snapshot.
     */
    static final Map<RegionFlag, Boolean> PVP_OFF_TNT_ON = Map.of(RegionFlag.PVP, false, RegionFlag.TNT, true);

    /**
     * Each case gives a display name, the packet that must be refused, a good packet of the same
     * kind, and the chat text that the good packet produces.
     */
    static Stream<Arguments> refusals() {
        BlockPos a = new BlockPos(20, 60, 20);
        // The create corners lie apart from the fixture region, so the good create can go through.
        BlockPos b = new BlockPos(30, 70, 30);
        return Stream.of(
                Arguments.of("rename of an unknown region",
                        new RegionRenamePacket("Ghost", "Renamed", OVERWORLD, PVP_OFF_TNT_ON, List.of()),
                        new RegionRenamePacket("Home", "Renamed", OVERWORLD, PVP_OFF_TNT_ON, List.of()),
                        "Region 'Home' renamed to 'Renamed'"),
                Arguments.of("flags of an unknown region",
                        new RegionFlagsPacket("Ghost", OVERWORLD, PVP_OFF_TNT_ON),
                        new RegionFlagsPacket("Home", OVERWORLD, PVP_OFF_TNT_ON),
                        "Flags of region 'Home' updated"),
                Arguments.of("delete of an unknown region",
                        new RegionDeletePacket("Ghost", OVERWORLD),
                        new RegionDeletePacket("Home", OVERWORLD),
                        "Region 'Home' deleted"),
                Arguments.of("create in an unknown dimension",
                        new RegionCreatePacket("Lost", a, b, NOWHERE),
                        new RegionCreatePacket("Lost", a, b, OVERWORLD),
                        "Region 'Lost' created"));
    }

    static List<CompoundTag> snapshot() {
        // Each region is turned into NBT so that name, corners, flags and trusted users can all be
        // compared by equality.
        return RegionManager.getInstance().getRegions().stream().map(Region::toNBT).toList();
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("refusals")
    void refusedRequestChangesNothing(String name, Object refused, Object accepted, String success) {
        Region home = region("Home", RegionFlag.PVP);
        // Steve is trusted so that the trusted list is part of the snapshot too.
        home.addTrustedUser(steve.m_20148_());
        List<CompoundTag> before = snapshot();

        // Alex does not hold the protector yet, so even the good packet must be refused.
        NetworkHandler.sendToServer(accepted);
        assertEquals(before, snapshot(), "refused without the protector in hand");
        GameHost.hold(alex, new ItemStack(ModItems.PROTECTOR.get()));
        // "Ghost" is no region's name and "nowhere" is no dimension, so each bad packet names a
        // target that does not exist.
        NetworkHandler.sendToServer(refused);
        assertEquals(before, snapshot());
        // Matches the wording that every success message in refusals() shares, whether chat or
        // action bar.
        assertFalse(GameHost.messages(alex).stream().anyMatch(m -> m.contains("Region '") || m.contains("Flags of region")),
                "no success reported: " + GameHost.messages(alex));

        // With the protector held, the same good packet now succeeds and its chat message appears.
        NetworkHandler.sendToServer(accepted);
        assertTrue(GameHost.messages(alex).contains("[chat] " + success), "accepted: " + GameHost.messages(alex));
    }
}
