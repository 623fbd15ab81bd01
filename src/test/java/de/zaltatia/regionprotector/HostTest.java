package de.zaltatia.regionprotector;

import de.zaltatia.regionprotector.client.SelectionManager;
import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionFlag;
import de.zaltatia.regionprotector.data.RegionManager;
import java.io.File;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.GameHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shared fixture: the mod loaded once by the host, a server on a fresh world folder, Alex on
 * the local client and Steve with no client here.
 */
abstract class HostTest {
    static {
        GameHost.load();
    }

    @TempDir
    File world;
    ServerLevel overworld;
    ServerPlayer alex;
    ServerPlayer steve;

    @BeforeEach
    void startServer() {
        SelectionManager.getInstance().clearSelection();
        overworld = GameHost.startServer(world).m_129880_(Level.f_46428_);
        alex = GameHost.join("Alex", true);
        steve = GameHost.join("Steve", false);
    }

    @AfterEach
    void stopServer() {
        GameHost.stopServer();
    }

    /** A region made on the server, from 0,60,0 to 10,70,10 in the overworld, with the flags set. */
    static Region region(String name, RegionFlag... flags) {
        Region region = RegionManager.getInstance().createRegion(name, new BlockPos(0, 60, 0), new BlockPos(10, 70, 10), Level.f_46428_);
        for (RegionFlag flag : flags) {
            region.setFlag(flag, true);
        }
        return region;
    }
}
