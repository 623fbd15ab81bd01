/*
 * Runs each job of the mod through GameHost, the way a player would start it, and checks the
 * visible result. Each test starts from the fixture in HostTest: a fresh world, Alex and Steve
 * joined. Results are checked through the screen contents from texts(), chat and action bar
 * messages, frame draws, and the RegionManager singleton. selectCorners and standIn put Alex in
 * the state that opens the region screen in create or edit mode. Several tests depend on the order
 * of clicks, because each click acts on whatever screen is currently open.
 */
package de.zaltatia.regionprotector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zaltatia.regionprotector.client.SelectionManager;
import de.zaltatia.regionprotector.client.gui.RegionFlagsScreen;
import de.zaltatia.regionprotector.client.gui.RegionManageScreen;
import de.zaltatia.regionprotector.config.ModConfig;
import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionFlag;
import de.zaltatia.regionprotector.data.RegionManager;
import de.zaltatia.regionprotector.registry.ModItems;
import java.io.File;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.config.ModConfig.Type;
import net.minecraftforge.fml.loading.GameHost;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** One test a job of the mod, each started the way the game starts it. */
class JobsTest extends HostTest {
    /**
     * A fresh protector stack for every test, since JUnit makes a new instance per test method.
     */
    private final ItemStack protector = new ItemStack(ModItems.PROTECTOR.get());

    /**
     * Renders the open screen with the mouse at (0, 0) and keeps the strings of the Text draws
     * only, so tests can check which labels are showing.
     */
    static List<String> texts() {
        return GameHost.renderScreen(0, 0).stream().filter(GuiGraphics.Text.class::isInstance)
                .map(drawn -> ((GuiGraphics.Text) drawn).text()).toList();
    }

    /**
     * The newest message is the last in the list; an empty list would throw.
     */
    static String lastMessage(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    /** Alex, holding the protector, right-clicks two corners: the region screen opens in create mode. */
    private void selectCorners() {
        // The first click starts the selection and the second completes it, which opens the create
        // screen.
        GameHost.hold(alex, protector);
        GameHost.rightClickBlock(alex, new BlockPos(0, 64, 0));
        GameHost.rightClickBlock(alex, new BlockPos(10, 70, 10));
    }

    /** Alex stands in the region and draws a frame, so the next right-click finds it. */
    private void standIn(Region region) {
        // (5, 65, 5) lies inside a region built by region(), which spans 0..10 on x and z and
        // 60..70 on y.
        GameHost.hold(alex, protector);
        GameHost.moveTo(alex, Level.f_46428_, 5, 65, 5);
        GameHost.frame();
    }

    @Test
    void loadingRegistersTheItemConfigPacketsAndCreativeTab() {
        assertEquals(new ResourceLocation("sarosregionprotector", "protector"), ForgeRegistries.ITEMS.getKey(ModItems.PROTECTOR.get()));
        assertEquals(1, ModItems.PROTECTOR.get().getMaxStackSize());
        assertEquals(ModConfig.SPEC, GameHost.load().getConfigs().get(Type.COMMON));
        // Each creative tab must contain the protector exactly when it is f_256869_; the tab's
        // name serves as the failure message.
        GameHost.getCreativeTabs().forEach((tab, items) ->
                assertEquals(tab == CreativeModeTabs.f_256869_, items.contains(ModItems.PROTECTOR.get()), tab.toString()));
        // The sync packet reaches the local client only if common setup registered it.
        Region server = region("Home");
        de.zaltatia.regionprotector.network.NetworkHandler.sendToPlayer(
                new de.zaltatia.regionprotector.network.RegionSyncPacket(List.of(server)), alex);
        // The local client decoded the packet into a new Region that replaced the server's object
        // under the same name, which proves the packet was registered and delivered.
        assertNotSame(server, RegionManager.getInstance().getRegion("Home"));
    }

    @Test
    void protectorShowsItsTooltipAndSucceedsWhenUsed() {
        // Without Shift the tooltip ends with a hint line; with Shift the hint is replaced by four
        // usage lines.
        assertEquals(List.of("Region Protector", "Marks and manages protected regions", "Hold Shift for details"),
                GameHost.tooltip(protector, false));
        assertEquals(List.of("Region Protector", "Marks and manages protected regions",
                "Right-click two blocks to select a new region", "Right-click in a region to rename or edit it",
                "Sneak and right-click in a region to edit its flags", "Regions are drawn while you hold this item"),
                GameHost.tooltip(protector, true));
        GameHost.hold(steve, protector);
        // Steve's right-clicks, both in the air and on a block, succeed and leave the same stack
        // in hand, unlike Alex's block clicks, which return FAIL.
        InteractionResultHolder<ItemStack> used = GameHost.rightClickAir(steve);
        assertEquals(InteractionResult.SUCCESS, used.getResult());
        assertEquals(protector, used.getObject());
        assertEquals(InteractionResult.SUCCESS, GameHost.rightClickBlock(steve, new BlockPos(3, 64, 3)));
    }

    @Test
    void twoRightClicksSelectARegionAndOpenTheCreateScreen() {
        GameHost.hold(alex, protector);
        // FAIL is the expected result even though the first corner is recorded.
        assertEquals(InteractionResult.FAIL, GameHost.rightClickBlock(alex, new BlockPos(0, 64, 0)));
        assertEquals("[action bar] Selection started: right-click the second corner", lastMessage(GameHost.messages(alex)));
        GameHost.lookAt(new BlockPos(5, 66, -2));
        List<Object> drawn = GameHost.frame();
        assertEquals(2, drawn.size());
        // The second draw is the selection box, with each maximum one past the larger block:
        // blocks 0 and 5 give x 0 to 6, blocks -2 and 0 give z -2 to 1, and layers 64 to 66 make
        // it three tall.
        assertEquals("(0.0, 0.0, -2.0) to (6.0, 3.0, 1.0)", ((LevelRenderer.LineBox) drawn.get(1)).box().toString());

        assertEquals(InteractionResult.FAIL, GameHost.rightClickBlock(alex, new BlockPos(10, 70, 10)));
        assertInstanceOf(RegionManageScreen.class, Minecraft.m_91087_().screen);
        assertTrue(texts().contains("(0, 64, 0) to (10, 70, 10)"));
        assertTrue(texts().contains("Name the new region, then set its flags and users"));
        assertEquals("[action bar] Selection finished", lastMessage(GameHost.messages(alex)));
        // Completing the selection ends it, so a third click would start a new one.
        assertFalse(SelectionManager.getInstance().isSelectionInProgress());

        SelectionManager selection = SelectionManager.getInstance();
        selection.startSelection(new BlockPos(0, 64, 0));
        selection.completeSelection(new BlockPos(2, 65, 2));
        // After completion the box ignores the passed (9, 9, 9) and uses the second corner, so (0,
        // 64, 0) and (2, 65, 2) give maxima of 3, 66 and 3.
        assertEquals("(0.0, 64.0, 0.0) to (3.0, 66.0, 3.0)", selection.getSelectionBox(new BlockPos(9, 9, 9)).toString(),
                "a completed selection keeps its second corner");
    }

    @Test
    void theCreateScreenSendsNameFlagsAndUsersToTheServer() {
        selectCorners();
        GameHost.clickOn("Cancel");
        assertNull(Minecraft.m_91087_().screen);
        // Cancel closes the screen, and no region is created on the server.
        assertTrue(RegionManager.getInstance().getRegions().isEmpty());

        selectCorners();
        GameHost.type("Home");
        GameHost.clickOn("Flags");
        // The first OFF toggle is the one that sets BUILD, as the asserts below show, while
        // INTERACT stays off.
        GameHost.clickOn("OFF");
        GameHost.clickOn("Users");
        GameHost.click(225, 165);
        GameHost.type("Steve");
        // After Steve's name is typed, this key press adds him, and his UUID ends up in the
        // trusted list.
        GameHost.key(257);
        GameHost.clickOn("Save");

        Region region = RegionManager.getInstance().getRegion("Home");
        assertEquals(new BlockPos(10, 70, 10), region.getSecondCorner());
        assertTrue(region.getFlag(RegionFlag.BUILD));
        assertFalse(region.getFlag(RegionFlag.INTERACT));
        assertEquals(List.of(steve.m_20148_()), region.getTrustedUsers());
        assertEquals("[chat] Region 'Home' created", lastMessage(GameHost.messages(alex)));
        // Saving also writes the region file into the world folder's data directory.
        assertTrue(new File(world, "data/sarosregionprotector_regions.dat").isFile());
    }

    @Test
    void rightClickInARegionOpensItForRenaming() {
        Region region = region("Home", RegionFlag.PVP);
        standIn(region);
        // The clicked block (40, 64, 40) is outside the region, yet the edit screen opens for the
        // region Alex stands in.
        GameHost.rightClickBlock(alex, new BlockPos(40, 64, 40));
        assertEquals("[action bar] Editing this region", lastMessage(GameHost.messages(alex)));
        assertTrue(texts().contains("Rename the region, or change its flags and users"));
        for (int i = 0; i < "Home".length(); i++) {
            // One press for each letter of "Home" empties the name field before the new name is
            // typed.
            GameHost.key(259);
        }
        GameHost.type("Base");
        GameHost.clickOn("Save");

        assertEquals("Base", RegionManager.getInstance().getRegions().get(0).getName());
        // The rename keeps the flags the region already had.
        assertTrue(RegionManager.getInstance().getRegion("Base").getFlag(RegionFlag.PVP));
        assertEquals("[chat] Region 'Home' renamed to 'Base'", lastMessage(GameHost.messages(alex)));
    }

    @Test
    void deleteAsksFirstThenRemovesTheRegion() {
        standIn(region("Home"));
        // Standing in the region is enough for a right-click in the air to open its edit screen.
        GameHost.rightClickAir(alex);
        GameHost.clickOn("Delete");
        assertTrue(texts().contains("Delete region 'Home'?"));
        GameHost.clickOn("No");
        // No dismisses only the confirmation, and the edit screen stays open for the second
        // Delete.
        assertFalse(texts().contains("Delete region 'Home'?"));
        GameHost.clickOn("Delete");
        GameHost.clickOn("Yes");

        assertTrue(RegionManager.getInstance().getRegions().isEmpty());
        assertNull(Minecraft.m_91087_().screen);
        assertEquals("[chat] Region 'Home' deleted", lastMessage(GameHost.messages(alex)));
    }

    @Test
    void sneakingRightClickEditsExactlyTheFlags() {
        standIn(region("Home", RegionFlag.INTERACT));
        GameHost.sneak(alex, true);
        // Sneaking turns the same right-click into the flags-only screen.
        GameHost.rightClickBlock(alex, new BlockPos(5, 64, 5));
        assertInstanceOf(RegionFlagsScreen.class, Minecraft.m_91087_().screen);
        assertEquals("[action bar] Editing the flags of this region", lastMessage(GameHost.messages(alex)));
        GameHost.clickOn("OFF");
        GameHost.clickOn("Save");

        Map<RegionFlag, Boolean> flags = RegionManager.getInstance().getRegion("Home").getFlags();
        // Every flag is checked: only BUILD, set by the one toggle, and INTERACT, set before, may
        // be true, since the whole map is sent on save.
        flags.forEach((flag, set) -> assertEquals(flag == RegionFlag.BUILD || flag == RegionFlag.INTERACT, set, flag.name()));
        assertEquals("[chat] Flags of region 'Home' updated", lastMessage(GameHost.messages(alex)));
    }

    @Test
    void usersPanelAddsCompletesAndRemovesPlayers() {
        selectCorners();
        GameHost.clickOn("Users");
        GameHost.click(225, 165);
        GameHost.type("ste");
        List<Object> drawn = GameHost.renderScreen(0, 0);
        // After "ste" the missing "ve" is drawn just past the typed text, as a completion hint in
        // a translucent grey.
        assertTrue(drawn.contains(new GuiGraphics.Text("ve", 242, 166, 0x80808080)), drawn.toString());
        GameHost.key(258);
        // The first key press takes the hint, completing the name to "Steve", and the second adds
        // him to the list.
        GameHost.key(257);
        assertTrue(texts().contains("Steve"));
        GameHost.clickOn("Remove");
        assertFalse(texts().contains("Steve"));
    }

    @Test
    void aJoiningPlayerGetsEveryRegion() {
        Region home = region("Home", RegionFlag.TNT);
        region("Farm");
        GameHost.join("Kai", true);
        List<Region> synced = RegionManager.getInstance().getRegions();
        // The synced list keeps the server's creation order, and the entries are new objects that
        // still carry their flags.
        assertEquals(List.of("Home", "Farm"), synced.stream().map(Region::getName).toList());
        assertNotSame(home, synced.get(0));
        assertTrue(synced.get(0).getFlag(RegionFlag.TNT));
    }

    @Test
    void regionsSurviveARestartOnTheSameWorld() {
        region("Home", RegionFlag.CHEST_ACCESS).addTrustedUser(steve.m_20148_());
        GameHost.stopServer();
        // Clearing memory makes the asserts below check what was read back from disk.
        RegionManager.getInstance().clearRegions();
        GameHost.startServer(world);

        Region loaded = RegionManager.getInstance().getRegion("Home");
        assertTrue(loaded.getFlag(RegionFlag.CHEST_ACCESS));
        assertTrue(loaded.isTrustedUser(steve.m_20148_()));
        assertEquals(new BlockPos(0, 60, 0), loaded.getFirstCorner());
    }

    @Test
    void framesDrawTheRegionsOfTheCurrentDimensionWhileTheProtectorIsHeld() {
        region("Home");
        ResourceKey<Level> nether = ResourceKey.m_135785_(Level.DIMENSION_REGISTRY, new ResourceLocation("the_nether"));
        // The nether region must not be drawn, because frames draw only regions in the viewer's
        // dimension.
        RegionManager.getInstance().createRegion("Hell", new BlockPos(0, 60, 0), new BlockPos(4, 64, 4), nether);
        GameHost.hold(alex, protector);
        List<Object> drawn = GameHost.frame();
        // Three draws for the single overworld region, the third being its name label.
        assertEquals(3, drawn.size());
        Font.Label label = (Font.Label) drawn.get(2);
        assertEquals("Home", label.text());
        // x and z are 5.50, the middle of a box that runs from 0 to 11.
        assertEquals("(5.50, 7.50, 5.50)", label.at().toString());

        GameHost.hold(alex, ItemStack.EMPTY);
        // With the protector out of hand, nothing is drawn.
        assertTrue(GameHost.frame().isEmpty());
    }

    @Test
    void aSetFlagDeniesTheActionInTheRegionOnly() {
        Region region = region("Home", RegionFlag.BUILD);
        // Steve is untrusted inside the region with BUILD set, so the break is denied and the
        // region is named in the message.
        assertFalse(GameHost.breakBlock(steve, new BlockPos(5, 65, 5)));
        assertEquals("[action bar] Action blocked (Home)", lastMessage(steve.getMessages()));
        // x = 11 is just past the region's inclusive maximum of 10.
        assertTrue(GameHost.breakBlock(steve, new BlockPos(11, 65, 5)));
        region.addTrustedUser(steve.m_20148_());
        // Trusting Steve lifts the flag's effect for him.
        assertTrue(GameHost.breakBlock(steve, new BlockPos(5, 65, 5)));
    }
}
