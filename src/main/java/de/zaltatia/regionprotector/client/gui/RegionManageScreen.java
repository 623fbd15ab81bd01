/*
 * Lets the player name a selected cuboid region and either create it or, when opened with an
 * existing name, rename, reconfigure or delete it, sending the result to the server as a packet.
 * The constructor used fixes the mode: the three-argument one creates, the others rename. The flag
 * and user panels are widgets held by this screen but not registered as children, so the screen
 * draws them and forwards mouse, scroll and key events to them itself. Their callbacks write back
 * into the shared flags map and trustedUsers list that onConfirm sends. A delete confirmation
 * overlay is drawn and hit-tested by hand, and while it is shown it takes every mouse click.
 */
package de.zaltatia.regionprotector.client.gui;

import de.zaltatia.regionprotector.data.RegionFlag;
import de.zaltatia.regionprotector.data.RegionUser;
import de.zaltatia.regionprotector.network.NetworkHandler;
import de.zaltatia.regionprotector.network.RegionCreatePacket;
import de.zaltatia.regionprotector.network.RegionDeletePacket;
import de.zaltatia.regionprotector.network.RegionRenamePacket;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class RegionManageScreen extends Screen {
    private EditBox nameField;
    private Button confirmButton;
    private Button cancelButton;
    private Button flagsButton;
    private Button usersButton;
    private Button deleteButton;
    /**
     * After either toggle at most one of showFlags and showUsers is true, since each toggle clears
     * the other; showDeleteConfirmation hides both panels from drawing and stops clicks from
     * reaching them.
     */
    private boolean showFlags = false;
    private boolean showUsers = false;
    private boolean showDeleteConfirmation = false;
    private FlagSelectionWidget flagSelectionWidget;
    private UserManagementWidget userManagementWidget;
    /**
     * Each constructor seeds every RegionFlag key with false before laying any supplied values
     * over it.
     */
    private final Map<RegionFlag, Boolean> flags = new EnumMap<>(RegionFlag.class);
    /**
     * Holds only UUIDs; the user widget's callback rebuilds it from RegionUser objects, and this
     * same list instance is handed to the widget and sent in the packets.
     */
    private final List<UUID> trustedUsers = new ArrayList<>();
    private final BlockPos firstCorner;
    private final BlockPos secondCorner;
    private final ResourceKey<Level> dimension;
    private final String oldName;
    /**
     * True for every constructor except the three-argument one, even when oldName is null, which
     * is why several branches also check oldName before acting as a rename.
     */
    private final boolean isRenaming;
    
    /**
     * Create mode: there is no old name and every flag starts false.
     */
    public RegionManageScreen(BlockPos firstCorner, BlockPos secondCorner, ResourceKey<Level> dimension) {
        super(Component.m_237115_("screen.sarosregionprotector.region_manage"));
        this.firstCorner = firstCorner;
        this.secondCorner = secondCorner;
        this.dimension = dimension;
        this.oldName = null;
        this.isRenaming = false;
        
        // Initialize flags with default values (all false)
        for (RegionFlag flag : RegionFlag.values()) {
            flags.put(flag, false);
        }
    }
    
    /**
     * Rename mode with default flags: the null flags map leaves every flag false.
     */
    public RegionManageScreen(BlockPos firstCorner, BlockPos secondCorner, ResourceKey<Level> dimension, String oldName) {
        this(firstCorner, secondCorner, dimension, oldName, null);
    }
    
    /**
     * Rename mode with no trusted users.
     */
    public RegionManageScreen(BlockPos firstCorner, BlockPos secondCorner, ResourceKey<Level> dimension, String oldName, Map<RegionFlag, Boolean> existingFlags) {
        this(firstCorner, secondCorner, dimension, oldName, existingFlags, new ArrayList<>());
    }
    
    /**
     * Rename mode, the constructor the other rename constructors end in.
     */
    public RegionManageScreen(BlockPos firstCorner, BlockPos secondCorner, ResourceKey<Level> dimension, String oldName, Map<RegionFlag, Boolean> existingFlags, List<UUID> existingUsers) {
        super(Component.m_237115_("screen.sarosregionprotector.region_manage"));
        this.firstCorner = firstCorner;
        this.secondCorner = secondCorner;
        this.dimension = dimension;
        this.oldName = oldName;
        this.isRenaming = true;
        
        // Initialize flags
        for (RegionFlag flag : RegionFlag.values()) {
            flags.put(flag, false);
        }
        
        // Copy existing flags if provided
        if (existingFlags != null) {
            // Runs after the defaults, so a flag missing from existingFlags stays false while a
            // present one keeps its value; a map holding a single flag set true yields that flag
            // true and all others false.
            flags.putAll(existingFlags);
        }
        
        // Add existing users
        if (existingUsers != null) {
            // The entries are copied into this screen's own list, so later edits here leave the
            // caller's list unchanged.
            this.trustedUsers.addAll(existingUsers);
        }
    }
    
    /**
     * Builds every control from the current f_96543_ and f_96544_, centred horizontally; with 400
     * by 300 the name field spans x 100 to 300 at y 70, the flags and users buttons sit side by
     * side at y 100, and confirm and cancel sit at y 260. The delete button is created only in
     * rename mode with an old name, so deleteButton stays null otherwise.
     */
    @Override
    protected void m_7856_() {
        nameField = new EditBox(this.f_96547_, this.f_96543_ / 2 - 100, this.f_96544_ / 2 - 80, 200, 20, 
            Component.m_237115_("screen.sarosregionprotector.region_name.field"));
        nameField.m_94199_(32);
        if (isRenaming && oldName != null) {
            nameField.m_94144_(oldName);
        } else {
            nameField.m_94144_("");
        }
        // The responder is attached only after the initial text is set, so that set cannot call
        // onNameChanged while confirmButton is still null.
        nameField.m_94151_(this::onNameChanged);
        this.m_142416_(nameField);
        
        // Add Flags button at top
        flagsButton = Button.m_253074_(Component.m_237115_("screen.sarosregionprotector.region_manage.flags"), this::onToggleFlags)
            .m_252794_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 - 50)
            .m_253046_(95, 20)
            .m_253136_();
        this.m_142416_(flagsButton);
        
        // Add Users button at top
        usersButton = Button.m_253074_(Component.m_237115_("screen.sarosregionprotector.region_manage.users"), this::onToggleUsers)
            .m_252794_(this.f_96543_ / 2 + 5, this.f_96544_ / 2 - 50)
            .m_253046_(95, 20)
            .m_253136_();
        this.m_142416_(usersButton);
        
        // Set button labels
        flagsButton.m_93666_(Component.m_237115_("screen.sarosregionprotector.region_manage.flags"));
        usersButton.m_93666_(Component.m_237115_("screen.sarosregionprotector.region_manage.users"));
        
        // Initialize flag selection widget (but don't show yet)
        flagSelectionWidget = new FlagSelectionWidget(this, this.f_96543_ / 2 - 100, this.f_96544_ / 2 - 20, 200, 120, flags, updatedFlags -> {
            // Update our flags map with the new values
            flags.clear();
            // Replaces the whole map with the widget's values rather than merging them.
            flags.putAll(updatedFlags);
        });
        
        // Initialize user management widget
        userManagementWidget = new UserManagementWidget(this, this.f_96543_ / 2 - 100, this.f_96544_ / 2 - 20, 200, 120, trustedUsers, users -> {
            // Update our trusted users list with the new values
            trustedUsers.clear();
            // Each RegionUser is reduced to its UUID; because the list is cleared first, users
            // removed in the widget also disappear here.
            for (RegionUser user : users) {
                trustedUsers.add(user.getUuid());
            }
        });
        
        // Add delete button if renaming
        if (isRenaming && oldName != null) {
            deleteButton = Button.m_253074_(Component.m_237115_("screen.sarosregionprotector.region_manage.delete").m_130940_(ChatFormatting.RED), this::onDelete)
                .m_252794_(this.f_96543_ / 2 + 105, this.f_96544_ / 2 - 80)
                .m_253046_(60, 20)
                .m_253136_();
            this.m_142416_(deleteButton);
        }
        
        // Confirm button text is the same in both modes
        confirmButton = Button.m_253074_(
            Component.m_237115_("screen.sarosregionprotector.region_manage.save"),
            this::onConfirm
        )
            .m_252794_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 + 110)
            .m_253046_(95, 20)
            .m_253136_();
        this.m_142416_(confirmButton);
        
        cancelButton = Button.m_253074_(
            Component.m_237115_("screen.sarosregionprotector.region_manage.cancel"),
            this::onCancel
        )
            .m_252794_(this.f_96543_ / 2 + 5, this.f_96544_ / 2 + 110)
            .m_253046_(95, 20)
            .m_253136_();
        this.m_142416_(cancelButton);
        
        // Initially only enable confirm button when renaming (creating needs a name first)
        confirmButton.f_93623_ = isRenaming; // When renaming, we can keep the existing name
        
        // Focus the text field
        this.m_264313_(nameField);
    }
    
    /**
     * Both panels occupy the same 200 by 120 rectangle below the toggle buttons, so only one may
     * show; pressing the same toggle twice hides its panel, pressing the other switches panels.
     */
    private void onToggleFlags(Button button) {
        showFlags = !showFlags;
        showUsers = false;  // Hide users panel when showing flags
    }
    
    private void onToggleUsers(Button button) {
        showUsers = !showUsers;
        showFlags = false;  // Hide flags panel when showing users
    }
    
    /**
     * Draws in layers: background and text, then the registered children through super, then
     * whichever panel is open, and last the delete overlay so it covers everything beneath it.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        // Render a semi-transparent background
        this.m_280273_(guiGraphics);
        
        // Update button states based on delete confirmation
        if (showDeleteConfirmation) {
            // Labels are reapplied every frame, repeating what onDelete and onDeleteCancel set;
            // the blank buttons stay in place, but their clicks never arrive because m_6375_
            // returns early while the dialog is shown.
            flagsButton.m_93666_(Component.m_237119_());
            usersButton.m_93666_(Component.m_237119_());
        } else {
            flagsButton.m_93666_(Component.m_237115_("screen.sarosregionprotector.region_manage.flags"));
            usersButton.m_93666_(Component.m_237115_("screen.sarosregionprotector.region_manage.users"));
        }
        
        // Draw the title
        guiGraphics.m_280653_(
            this.f_96547_, 
            this.f_96539_, 
            this.f_96543_ / 2, 
            this.f_96544_ / 2 - 100, 
            0xFFFFFF
        );
        
        // Instructions
        Component instructions;
        // Instructions are drawn 20 pixels above the title, and the coordinate line goes below the
        // confirm and cancel row.
        if (isRenaming) {
            instructions = Component.m_237115_("screen.sarosregionprotector.region_manage.instructions");
        } else {
            instructions = Component.m_237115_("screen.sarosregionprotector.region_manage.create_instructions");
        }
            
        guiGraphics.m_280653_(
            this.f_96547_,
            instructions,
            this.f_96543_ / 2,
            this.f_96544_ / 2 - 120,
            0xCCCCCC
        );
        
        // Display region coordinates
        String selectionInfo = String.format("(%d, %d, %d) to (%d, %d, %d)", 
            firstCorner.m_123341_(), firstCorner.m_123342_(), firstCorner.m_123343_(),
            secondCorner.m_123341_(), secondCorner.m_123342_(), secondCorner.m_123343_());
            
        // The corners are printed as stored, first then second, without ordering them into minimum
        // and maximum.
        guiGraphics.m_280137_(
            this.f_96547_,
            selectionInfo,
            this.f_96543_ / 2,
            this.f_96544_ / 2 + 140,
            0xAAAAAA
        );
        
        // Render widgets
        super.m_88315_(guiGraphics, pMouseX, pMouseY, pPartialTick);
        
        // Render flag selection if visible
        if (showFlags && !showDeleteConfirmation) {
            flagSelectionWidget.render(guiGraphics, pMouseX, pMouseY, pPartialTick);
        }
        
        // Render user management if visible
        if (showUsers && !showDeleteConfirmation) {
            userManagementWidget.render(guiGraphics, pMouseX, pMouseY, pPartialTick);
        }
        
        // Render delete confirmation dialog if visible
        if (showDeleteConfirmation) {
            // Draw semi-transparent overlay
            guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x80000000);
            
            // Draw dialog box
            int dialogWidth = 300;
            int dialogHeight = 100;
            // The 300 by 100 box is centred horizontally by subtracting half its width; vertically
            // it runs from 60 above centre to 40 below, enclosing the yes and no row at 10 to 30
            // below centre.
            int dialogX = this.f_96543_ / 2 - 150;
            int dialogY = this.f_96544_ / 2 - 60;
            
            // A black fill and then a fill inset by one pixel leave a one-pixel black border.
            guiGraphics.m_280509_(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, 0xFF000000);
            guiGraphics.m_280509_(dialogX + 1, dialogY + 1, dialogX + dialogWidth - 1, dialogY + dialogHeight - 1, 0xFF202020);
            
            // Draw warning text
            guiGraphics.m_280653_(
                this.f_96547_,
                Component.m_237110_("screen.sarosregionprotector.region_manage.delete_confirm", oldName).m_130940_(ChatFormatting.RED),
                this.f_96543_ / 2,
                dialogY + 20,
                0xFFFFFF
            );
            
            guiGraphics.m_280653_(
                this.f_96547_,
                Component.m_237115_("screen.sarosregionprotector.region_manage.delete_warning").m_130940_(ChatFormatting.GOLD),
                this.f_96543_ / 2,
                dialogY + 40,
                0xFFFFFF
            );
            
            // Draw yes/no buttons
            Button yesButton = Button.m_253074_(
                Component.m_237115_("screen.sarosregionprotector.region_manage.delete_yes").m_130940_(ChatFormatting.RED),
                this::onDeleteConfirm
            ).m_252794_(this.f_96543_ / 2 - 105, this.f_96544_ / 2 + 10).m_253046_(100, 20).m_253136_();
            // These buttons are rebuilt on each frame and never registered, so they only draw;
            // their clicks are detected by the coordinate checks in m_6375_, which must stay in
            // step with these positions and sizes.
            yesButton.m_88315_(guiGraphics, pMouseX, pMouseY, pPartialTick);
            
            Button noButton = Button.m_253074_(
                Component.m_237115_("screen.sarosregionprotector.region_manage.delete_no"),
                this::onDeleteCancel
            ).m_252794_(this.f_96543_ / 2 + 5, this.f_96544_ / 2 + 10).m_253046_(100, 20).m_253136_();
            noButton.m_88315_(guiGraphics, pMouseX, pMouseY, pPartialTick);
        }
    }
    
    /**
     * The two rectangles mirror the yes and no buttons drawn in render: with f_96543_ 400 and
     * f_96544_ 300, yes covers x from 95 up to but not including 195 and y from 160 up to 180, and
     * no covers x from 205 up to 305.
     */
    @Override
    public boolean m_6375_(double pMouseX, double pMouseY, int pButton) {
        // Handle delete confirmation dialog clicks
        if (showDeleteConfirmation) {
            // Check click on Yes/No buttons
            if (pMouseX >= this.f_96543_ / 2 - 105 && pMouseX < this.f_96543_ / 2 - 5 &&
                pMouseY >= this.f_96544_ / 2 + 10 && pMouseY < this.f_96544_ / 2 + 30) {
                onDeleteConfirm(null);
                return true;
            }
            if (pMouseX >= this.f_96543_ / 2 + 5 && pMouseX < this.f_96543_ / 2 + 105 &&
                pMouseY >= this.f_96544_ / 2 + 10 && pMouseY < this.f_96544_ / 2 + 30) {
                onDeleteCancel(null);
                return true;
            }
            // Don't process clicks outside of the dialog when it is shown
            return true;
        }
        
        // Pass mouse click to widgets if they're visible
        if (showUsers) {
            // An open panel gets the click first; anything it declines falls through to the
            // registered children.
            if (userManagementWidget.m_6375_(pMouseX, pMouseY, pButton)) {
                return true;
            }
        }
        
        if (showFlags) {
            if (flagSelectionWidget.m_6375_(pMouseX, pMouseY, pButton)) {
                return true;
            }
        }
        return super.m_6375_(pMouseX, pMouseY, pButton);
    }
    
    @Override
    public boolean m_6050_(double pMouseX, double pMouseY, double pDelta) {
        // Only the open panel sees scrolling, and it is asked before the screen's own handling.
        if (showFlags && flagSelectionWidget.m_6050_(pMouseX, pMouseY, pDelta)) {
            return true;
        }
        if (showUsers && userManagementWidget.m_6050_(pMouseX, pMouseY, pDelta)) {
            return true;
        }
        return super.m_6050_(pMouseX, pMouseY, pDelta);
    }
    
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key presses, and typed characters below, go only to the user panel, and only while it is
        // open, ahead of the screen's default handling.
        if (showUsers) {
            if (userManagementWidget.m_7933_(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (showUsers) {
            if (userManagementWidget.m_5534_(codePoint, modifiers)) {
                return true;
            }
        }
        
        return super.m_5534_(codePoint, modifiers);
    }
    
    @Override
    public void m_86600_() {
        super.m_86600_();
        nameField.m_94120_();
    }
    
    @Override
    public boolean m_7043_() {
        return false;
    }
    
    /**
     * Until this runs in create mode, confirm stays disabled; trimming means a name of only spaces
     * still counts as empty, so typing three spaces leaves the button off.
     */
    private void onNameChanged(String name) {
        // When renaming, always allow the confirm (we'll use old name if fields are empty)
        // When creating, only allow if name is not empty
        confirmButton.f_93623_ = isRenaming || !name.trim().isEmpty();
    }
    
    private void onCancel(Button button) {
        // Close the screen without doing anything
        this.m_7379_();
    }
    
    private void onConfirm(Button button) {
        // The trimmed text is what gets sent, so leading and trailing spaces never reach the
        // server.
        String regionName = nameField.m_94155_().trim();
        
        // Use old name if renaming and field is empty
        if (isRenaming && regionName.isEmpty() && oldName != null) {
            // Renaming a region called Spawn with the field cleared therefore sends Spawn as both
            // old and new name, together with the current flags and users.
            regionName = oldName;
        }
        
        // In create mode a blank name sends nothing and leaves the screen open.
        if (!regionName.isEmpty()) {
            // Only the create branch sends corners; a rename carries names, dimension, flags and
            // users. If isRenaming is true but oldName is null, the create branch runs.
            if (isRenaming && oldName != null) {
                // Send a rename packet
                NetworkHandler.sendToServer(new RegionRenamePacket(
                    oldName,
                    regionName,
                    dimension.m_135782_(),
                    flags,  // Send updated flags
                    trustedUsers  // Send updated trusted users
                ));
            } else {
                // Send creation packet to server
                NetworkHandler.sendToServer(new RegionCreatePacket(
                    regionName,
                    firstCorner,
                    secondCorner,
                    dimension.m_135782_(),
                    flags,  // Send selected flags
                    trustedUsers  // Send selected trusted users
                ));
            }
            
            // Close the screen
            this.m_7379_();
        }
    }
    
    /**
     * Reachable only through the delete button, which exists only in rename mode with a non-null
     * oldName, so onDeleteConfirm can rely on oldName being set.
     */
    private void onDelete(Button button) {
        showDeleteConfirmation = true;
        // Hide the flags and users buttons when showing delete confirmation
        flagsButton.m_93666_(Component.m_237119_());
        usersButton.m_93666_(Component.m_237119_());
    }
    
    /**
     * The button argument is unused, which lets m_6375_ call this with null.
     */
    private void onDeleteConfirm(Button button) {
        // Send delete packet and close the screen
        NetworkHandler.sendToServer(new RegionDeletePacket(oldName, dimension.m_135782_()));
        this.m_7379_();
    }
    
    /**
     * Any panel that was open before the dialog reappears, since showFlags and showUsers are left
     * unchanged.
     */
    private void onDeleteCancel(Button button) {
        showDeleteConfirmation = false;
        // Restore the flags and users buttons
        flagsButton.m_93666_(Component.m_237115_("screen.sarosregionprotector.region_manage.flags"));
        usersButton.m_93666_(Component.m_237115_("screen.sarosregionprotector.region_manage.users"));
    }
}
