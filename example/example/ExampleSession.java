/*
 * Runs one scripted session against GameHost and prints what each step shows. It empties the world
 * folder, starts a server, and joins Alex (true) and Steve (false). Alex picks two corners with
 * the protector, names the region "Spawn", toggles a flag and saves, with frames drawn before and
 * after. Steve then breaks a block inside the region and one outside. Finally the server is
 * stopped, regions are cleared from memory, and the server is started again on the same folder so
 * the printed regions must come from disk.
 */
package example;

import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionManager;
import de.zaltatia.regionprotector.registry.ModItems;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.GameHost;

/**
 * One session through the stand-in host: Alex selects two corners with the protector, names the
 * region, denies building and saves; a frame is drawn; Steve is denied a break inside and allowed
 * one outside; the server is stopped and started again on the same world folder.
 */
public class ExampleSession {
    /**
     * How many of each player's GameHost.messages entries have already been printed; a player not
     * yet in the map counts as 0, so messages() prints only the lines added since its last call
     * for that player.
     */
    private static final Map<ServerPlayer, Integer> shown = new HashMap<>();

    public static void main(String[] args) throws IOException {
        File world = new File("target/example-world");
        if (world.exists()) {
            // Files.walk yields each directory before its contents, and reverse order puts
            // children first, so every directory is already empty when File.delete reaches it; the
            // try closes the walk stream.
            try (Stream<File> files = Files.walk(world.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile)) {
                files.forEach(File::delete);
            }
        }
        // The mod must be loaded before the server starts and players join.
        GameHost.load();
        GameHost.startServer(world);
        ServerPlayer alex = GameHost.join("Alex", true);
        ServerPlayer steve = GameHost.join("Steve", false);
        ItemStack protector = new ItemStack(ModItems.PROTECTOR.get());
        GameHost.hold(alex, protector);
        System.out.println("== Alex's protector tooltip");
        GameHost.tooltip(protector, false).forEach(line -> System.out.println("  " + line));

        System.out.println("== Alex right-clicks (0, 64, 0), then looks at (10, 70, 10)");
        // The first corner's click result is printed as is; JobsTest expects FAIL for this same
        // click.
        System.out.println("  click: " + GameHost.rightClickBlock(alex, new BlockPos(0, 64, 0)));
        messages(alex);
        // Looking at the second block before drawing lets the frame show the selection box
        // stretching from the first corner to the looked-at block.
        GameHost.lookAt(new BlockPos(10, 70, 10));
        GameHost.frame().forEach(drawn -> System.out.println("  drawn: " + drawn));

        System.out.println("== Alex right-clicks (10, 70, 10): the region screen opens");
        // The second corner completes the selection, and the region screen opens on the local
        // client.
        GameHost.rightClickBlock(alex, new BlockPos(10, 70, 10));
        messages(alex);
        GameHost.type("Spawn");
        GameHost.clickOn("Flags");
        // In JobsTest the same Flags then OFF clicks leave BUILD set, and that is the flag that
        // denies Steve's break below.
        GameHost.clickOn("OFF");
        screen();

        System.out.println("== Alex saves");
        // Save sends the name, corners and flags to the server, which reports the creation to
        // Alex.
        GameHost.clickOn("Save");
        messages(alex);
        System.out.println("== A frame with the protector held");
        GameHost.frame().forEach(drawn -> System.out.println("  drawn: " + drawn));

        System.out.println("== Steve breaks a block inside the region, then one outside");
        // (5, 66, 5) lies inside 0..10 on x and z and 64..70 on y, and Steve is not trusted, so
        // the set flag denies the break.
        System.out.println("  break at (5, 66, 5): " + (GameHost.breakBlock(steve, new BlockPos(5, 66, 5)) ? "broken" : "denied"));
        messages(steve);
        // x = 20 is past the region's 10, so no region applies and the break goes through.
        System.out.println("  break at (20, 64, 20): " + (GameHost.breakBlock(steve, new BlockPos(20, 64, 20)) ? "broken" : "denied"));

        System.out.println("== The server is saved and stopped, then started again on " + world);
        GameHost.stopServer();
        // A new process would start with no regions in memory; clearing shows they come from disk.
        RegionManager.getInstance().clearRegions();
        // Starting again on the same folder reads the saved regions back.
        GameHost.startServer(world);
        // Alex joins again on the new server; JobsTest shows that a join sends every region to the
        // joining client.
        alex = GameHost.join("Alex", true);
        for (Region region : RegionManager.getInstance().getRegions()) {
            System.out.println("  region " + region.getName() + " " + region.getFirstCorner() + " to " + region.getSecondCorner()
                    + " in " + region.getDimension().m_135782_() + ", flags set: "
                    + region.getFlags().entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).toList());
        }
        GameHost.stopServer();
    }

    private static void messages(ServerPlayer player) {
        List<String> all = GameHost.messages(player);
        // Starts from the count stored for this player, so lines printed by an earlier call are
        // not repeated.
        for (String message : all.subList(shown.getOrDefault(player, 0), all.size())) {
            System.out.println("  " + player.m_7755_().getString() + " sees: " + message);
        }
        // Stores the full count, so the next call starts after the last line printed here.
        shown.put(player, all.size());
    }

    /** The open screen as text: its strings and textures, with where they are drawn. */
    private static void screen() {
        System.out.println("  -- screen --");
        // Renders with the mouse at (0, 0), and only strings and textures are printed; any other
        // draws are skipped.
        for (Object drawn : GameHost.renderScreen(0, 0)) {
            if (drawn instanceof GuiGraphics.Text || drawn instanceof GuiGraphics.Blit) {
                System.out.println("  " + drawn);
            }
        }
    }
}
