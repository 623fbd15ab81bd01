/*
 * Drives the region screens through GameHost's simulated mouse, keyboard and wheel, and reads what
 * they draw as recorded text to check what a player would see. The name field tests cover creating
 * and renaming a region. The flags test toggles a row in a scrolled list and tries Cancel and
 * Save, and the users tests add trusted players and page through the list. Screens open on the
 * shared client through m_91152_, and saved results are read back from RegionManager.
 */
package de.zaltatia.regionprotector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zaltatia.regionprotector.client.gui.RegionFlagsScreen;
import de.zaltatia.regionprotector.client.gui.RegionManageScreen;
import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionFlag;
import de.zaltatia.regionprotector.data.RegionManager;
import de.zaltatia.regionprotector.registry.ModItems;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.GameHost;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class ScreenRulesTest extends HostTest {
    /**
     * Renders the open screen with the mouse at 0, 0 and keeps only the texts, in the order they
     * were drawn.
     */
    static List<GuiGraphics.Text> drawn() {
        return GameHost.renderScreen(0, 0).stream()
                .filter(GuiGraphics.Text.class::isInstance).map(GuiGraphics.Text.class::cast).toList();
    }

    /**
     * True when a drawn text equals text exactly; a match inside a longer text does not count.
     */
    static boolean shows(String text) {
        return drawn().stream().anyMatch(t -> t.text().equals(text));
    }

    static List<String> regionNames() {
        return RegionManager.getInstance().getRegions().stream().map(Region::getName).toList();
    }

    /**
     * Sends key code 259 the given number of times. The rename test shows that seven calls empty
     * the seven letters of Orchard.
     */
    static void backspace(int times) {
        for (int i = 0; i < times; i++) {
            GameHost.key(259);
        }
    }

    /** The edit screen of a new region "Orchard", opened as the mod opens it, to Alex holding the protector. */
    void openEdit(List<UUID> users) {
        // Alex holds the protector first. The screen gets the region's corners, flags and trusted
        // users as its starting values.
        GameHost.hold(alex, new ItemStack(ModItems.PROTECTOR.get()));
        Region orchard = region("Orchard");
        users.forEach(orchard::addTrustedUser);
        Minecraft.m_91087_().m_91152_(new RegionManageScreen(orchard.getFirstCorner(), orchard.getSecondCorner(),
                Level.f_46428_, "Orchard", orchard.getFlags(), orchard.getTrustedUsers()));
    }

    @Nested
    class NameField {
        @Test
        void createModeSavesNothingWhileTheNameIsBlank() {
            GameHost.hold(alex, new ItemStack(ModItems.PROTECTOR.get()));
            // Two right-clicks with the protector mark two corners, after which a
            // RegionManageScreen in create mode is expected to be open.
            GameHost.rightClickBlock(alex, new BlockPos(0, 64, 0));
            GameHost.rightClickBlock(alex, new BlockPos(3, 66, 4));
            Screen screen = assertInstanceOf(RegionManageScreen.class, Minecraft.m_91087_().screen);

            // clickOn gives false when Save cannot be pressed, which the test reads as the button
            // being inactive.
            assertFalse(GameHost.clickOn("Save"), "inactive while empty");
            GameHost.type("X");
            backspace(1);
            // Once the X is erased, three spaces leave the field non-empty but blank, and Save
            // must still stay inactive.
            GameHost.type("   ");
            assertFalse(GameHost.clickOn("Save"), "inactive again once emptied, and spaces are blank");
            assertSame(screen, Minecraft.m_91087_().screen);
            assertEquals(List.of(), regionNames());

            GameHost.type("Farm");
            assertTrue(GameHost.clickOn("Save"));
            // The field now holds three spaces followed by Farm, and the region is saved as Farm
            // without the spaces.
            assertEquals(List.of("Farm"), regionNames(), "sent trimmed");
        }

        @Test
        void renameModeWithAnEmptiedFieldKeepsTheOldName() {
            openEdit(List.of());
            // Seven erasures empty the field. Saving then keeps the name Orchard and reports the
            // region updated instead of refusing.
            backspace("Orchard".length());
            assertFalse(shows("Orchard"), "the field is empty");
            assertTrue(GameHost.clickOn("Save"));
            assertEquals(List.of("Orchard"), regionNames());
            assertTrue(GameHost.messages(alex).contains("[chat] Region 'Orchard' updated"));
        }
    }

    @Nested
    class FlagsScreen {
        /** Opens the flags screen of the region and scrolls the list to its end: Sleep is the top row. */
        void openScrolled(Region region) {
            GameHost.hold(alex, new ItemStack(ModItems.PROTECTOR.get()));
            // Ten downward wheel steps at 320, 180, the centre of the 640 x 360 screen, scroll the
            // list to its end.
            Minecraft.m_91087_().m_91152_(new RegionFlagsScreen(region.getName(), Level.f_46428_, region.getFlags()));
            for (int i = 0; i < 10; i++) {
                GameHost.scroll(320, 180, -1);
            }
        }

        @Test
        void aScrolledToggleChangesItsOwnRowAndCancelSendsNothing() {
            Region orchard = region("Orchard");
            openScrolled(orchard);
            // With the mouse at 300, 105 over the top row, that row's description is drawn, which
            // shows that the row is Sleep.
            assertTrue(GameHost.renderScreen(300, 105).stream().anyMatch(d -> d instanceof GuiGraphics.Text t
                    && t.text().equals("Denies sleeping in beds")), "the hovered top row is Sleep");
            GameHost.clickOn("OFF");
            GameHost.clickOn("Cancel");
            // Cancel must send nothing, so the region still has Sleep off.
            assertFalse(orchard.getFlag(RegionFlag.SLEEP));

            openScrolled(orchard);
            GameHost.clickOn("OFF");
            GameHost.clickOn("Save");
            // The region is fetched again from the manager, because the save is checked by what
            // the manager holds.
            orchard = RegionManager.getInstance().getRegion("Orchard");
            for (RegionFlag flag : RegionFlag.values()) {
                // Only Sleep is expected on after the save; every other flag stays off.
                assertEquals(flag == RegionFlag.SLEEP, orchard.getFlag(flag), flag.name());
            }
        }
    }

    @Nested
    class UsersPanel {
        /** The names listed in the panel's rows, top to bottom. */
        List<String> listed() {
            Screen screen = Minecraft.m_91087_().screen;
            // On the 640 x 360 screen this is the column x 220 and rows with y between 185 and
            // 285, both ends excluded.
            int x = screen.f_96543_ / 2 - 100;
            int top = screen.f_96544_ / 2 + 5;
            return drawn().stream().filter(t -> t.x() == x && t.y() > top && t.y() < top + 100).map(GuiGraphics.Text::text).toList();
        }

        void enterName(String name) {
            Screen screen = Minecraft.m_91087_().screen;
            // Clicks at 225, 165 on that screen to focus the name field, erases up to 16
            // characters, then types the name and sends key 257.
            GameHost.click(screen.f_96543_ / 2 - 95, screen.f_96544_ / 2 - 15);
            backspace(16);
            GameHost.type(name);
            GameHost.key(257);
        }

        List<UUID> six() {
            // Alex and Steve come first, then four players who join by name; six users are more
            // than the five visible rows.
            List<UUID> users = new ArrayList<>(List.of(alex.m_20148_(), steve.m_20148_()));
            for (String name : List.of("Ann", "Ben", "Cy", "Dee")) {
                users.add(GameHost.join(name, false).m_20148_());
            }
            return users;
        }

        @Test
        void unknownNamesAndDuplicatesAreRefused() {
            openEdit(List.of(steve.m_20148_()));
            GameHost.clickOn("Users");

            enterName("Nobody");
            assertEquals(List.of("Steve"), listed());
            assertTrue(shows("Nobody"), "a refused name stays in the field");
            // sTEVE matches Steve when case is ignored, so it counts as a duplicate and the list
            // is unchanged.
            enterName("sTEVE");
            assertEquals(List.of("Steve"), listed(), "the same player in other case is a duplicate");
            // alex is accepted and listed under the player's own name, Alex, after Steve.
            enterName("alex");
            assertEquals(List.of("Steve", "Alex"), listed());

            GameHost.clickOn("Save");
            // The trusted users are saved in the order they are listed.
            assertEquals(List.of(steve.m_20148_(), alex.m_20148_()),
                    RegionManager.getInstance().getRegion("Orchard").getTrustedUsers());
        }

        @Test
        void moreThanFiveUsersPageWithTheWheel() {
            openEdit(six());
            GameHost.clickOn("Users");
            // Six users show as the first five rows with Page 1/2.
            assertEquals(List.of("Alex", "Steve", "Ann", "Ben", "Cy"), listed());
            assertTrue(shows("Page 1/2"));

            // One wheel step down moves the list by one row. With six users and five rows the list
            // can start at most at the second row, so a second step changes nothing.
            GameHost.scroll(320, 200, -1);
            assertEquals(List.of("Steve", "Ann", "Ben", "Cy", "Dee"), listed());
            GameHost.scroll(320, 200, -1);
            assertEquals(List.of("Steve", "Ann", "Ben", "Cy", "Dee"), listed(), "stops at the last row");
            GameHost.scroll(320, 200, 1);
            assertEquals(List.of("Alex", "Steve", "Ann", "Ben", "Cy"), listed());
        }

        @Test
        void scrollArrowsMoveTheList() {
            openEdit(six());
            GameHost.clickOn("Users");
            // Each arrow moves the list by one row, like one wheel step.
            GameHost.clickOn("▼");
            assertEquals(List.of("Steve", "Ann", "Ben", "Cy", "Dee"), listed());
            GameHost.clickOn("▲");
            assertEquals(List.of("Alex", "Steve", "Ann", "Ben", "Cy"), listed());
        }
    }
}
