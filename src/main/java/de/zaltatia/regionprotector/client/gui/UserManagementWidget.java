package de.zaltatia.regionprotector.client.gui;

import com.mojang.authlib.GameProfile;

import de.zaltatia.regionprotector.data.RegionUser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Widget for managing the users of a region.
 */
public class UserManagementWidget implements GuiEventListener, NarratableEntry {
    /**
     * Each edit of users is passed to onUsersChanged and then followed by init(), so the child
     * widgets always match the list and scrollOffset. The callback receives this live list itself,
     * while getUsers() hands out a copy.
     */
    private final Screen parentScreen;
    private final int x, y, width, height;
    private final List<RegionUser> users = new ArrayList<>();
    private final Consumer<List<RegionUser>> onUsersChanged;
    
    private EditBox userNameField;
    private Button addButton;
    private List<Button> removeButtons = new ArrayList<>();
    
    // Players from tab list for autocompletion
    private List<String> playerNames = new ArrayList<>();
    /**
     * -1 means no Tab cycle is in progress, so the next Tab starts a new one from the current
     * text.
     */
    private int tabIndex = -1;
    /**
     * This prefix is fixed at the first Tab of a cycle. Later Tabs keep matching against it, even
     * though the field by then holds a full name.
     */
    private String lastTabText = "";
    private String completionPreview = ""; // Für Echtzeit-Anzeige
    
    // scrolling
    private int scrollOffset = 0;
    private static final int ITEMS_PER_PAGE = 5; // Anzahl der Benutzer pro Seite
    private Button scrollUpButton;
    private Button scrollDownButton;

    public UserManagementWidget(Screen parentScreen, int x, int y, int width, int height, List<UUID> initialUsers, Consumer<List<RegionUser>> onUsersChanged) {
        this.parentScreen = parentScreen;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.onUsersChanged = onUsersChanged;
        
        // Convert initial UUIDs to RegionUser objects
        for (UUID uuid : initialUsers) {
            // Try to get the player name from the profile
            GameProfile profile = Minecraft.m_91087_().m_91403_().m_104949_(uuid) != null ?
                    Minecraft.m_91087_().m_91403_().m_104949_(uuid).m_105312_() : null;
            // Users absent from the player list show a shortened UUID; for example,
            // "123e4567-e89b-..." becomes "123e4567...".
            String name = profile != null ? profile.getName() : uuid.toString().substring(0, 8) + "..."; // Shortened UUID as placeholder
            users.add(new RegionUser(uuid, name));
        }
        
        init();
    }
    
    /**
     * Rebuilds every child widget from the current users and scrollOffset. The edit box is
     * recreated too, so its text and focus are read first and put back.
     */
    public void init() {
        // Store the current text content before recreating the EditBox
        String currentText = "";
        boolean wasFocused = false;
        if (userNameField != null) {
            currentText = userNameField.m_94155_();
            wasFocused = userNameField.m_93696_();
        }
        
        // Create the EditBox with the same values as before
        userNameField = new EditBox(Minecraft.m_91087_().f_91062_, x, y, width - 60, 20, Component.m_237115_("screen.sarosregionprotector.user_management.add_user"));
        userNameField.m_94199_(16); // Minecraft username max length
        userNameField.m_94144_(currentText);  // Restore the text content
        
        // Populate player names from tab list
        updatePlayerNames();
        
        userNameField.m_94194_(true);
        userNameField.m_94186_(true);
        if (wasFocused) {
            userNameField.m_93692_(true);  // Restore focus state
        }
        
        // Add the button
        addButton = Button.m_253074_(Component.m_237115_("screen.sarosregionprotector.user_management.add"), button -> addUser())
                .m_252794_(x + width - 55, y)
                .m_253046_(55, 20)
                .m_253136_();
        
        // Create remove buttons for each user
        removeButtons.clear();
        int startY = y + 25;
        // For example, 7 users give a maximum offset of 2, and 5 or fewer give 0.
        int maxScrollOffset = Math.max(0, users.size() - ITEMS_PER_PAGE);
        
        // There is one row per visible user: at most ITEMS_PER_PAGE, and fewer near the end of the
        // list. With 7 users and offset 2 this creates 5 buttons, for indices 2 to 6. The bound
        // keeps index below users.size() even if the list shrank and scrollOffset was not lowered.
        // removeButtons.get(i) in render relies on the same bound.
        for (int i = 0; i < Math.min(ITEMS_PER_PAGE, users.size() - scrollOffset); i++) {
            final int index = i + scrollOffset;
            RegionUser user = users.get(index);
            
            // The lambda captures the user object rather than its index, so the right entry is
            // removed even after the list has shifted.
            Button removeButton = Button.m_253074_(Component.m_237115_("screen.sarosregionprotector.user_management.remove"), button -> 
                    removeUser(user))  // Remove specific user by reference
                    .m_252794_(x + width - 80, startY + i * 20) // Left of the scroll arrows, which sit at the right edge
                    .m_253046_(55, 20)
                    .m_253136_();
            removeButtons.add(removeButton);
        }
        
        // Create scroll buttons
        scrollUpButton = Button.m_253074_(Component.m_237113_("▲"), button -> scrollUp())
                .m_252794_(x + width - 20, y + 25)
                .m_253046_(20, 20)
                .m_253136_();
                
        scrollDownButton = Button.m_253074_(Component.m_237113_("▼"), button -> scrollDown())
                .m_252794_(x + width - 20, y + height - 20)
                .m_253046_(20, 20)
                .m_253136_();
                
        // Update scroll button states
        updateScrollButtons(maxScrollOffset);
    }
    
    /**
     * Only names in the client's player list can be added. The match ignores case, and the stored
     * name takes the profile's spelling. Blank input, unknown names, a UUID already listed, or any
     * exception leave users and the text field unchanged.
     */
    private void addUser() {
        String userName = userNameField.m_94155_().trim();
        if (userName.isEmpty()) {
            return;
        }
        
        try {
            // Try to find the player's GameProfile by name in the tab list
            GameProfile profile = Minecraft.m_91087_().m_91403_().m_105142_().stream()
                .filter(info -> info.m_105312_().getName().equalsIgnoreCase(userName))
                .findFirst()
                .map(info -> info.m_105312_())
                .orElse(null);
            
            // Only players currently visible to the client (tab list) can be added
            if (profile == null) {
                return;
            }
            
            // Check if this UUID is already in the list to avoid duplicates
            boolean alreadyExists = users.stream()
                .anyMatch(existingUser -> existingUser.getUuid().equals(profile.getId()));
            
            if (!alreadyExists) {
                RegionUser user = new RegionUser(profile.getId(), profile.getName());
                users.add(user);
                userNameField.m_94144_("");
                
                if (onUsersChanged != null) {
                    onUsersChanged.accept(users);
                }
                
                // Reinitialize widgets to show new user and update remove button
                init();
            }
        } catch (Exception e) {
            // Could not resolve the player - don't add the user
            return;
        }
    }
    
    private void removeUser(RegionUser userToRemove) {
        users.remove(userToRemove);
        
        if (onUsersChanged != null) {
            onUsersChanged.accept(users);
        }
        
        // Reinitialize widgets to reflect the changes
        init();
    }
    
    private void scrollUp() {
        if (scrollOffset > 0) {
            // Moves one row, not one page.
            scrollOffset--;
            init(); // Widgets neu initialisieren, um die Anzeige zu aktualisieren
        }
    }
    
    private void scrollDown() {
        int maxScrollOffset = Math.max(0, users.size() - ITEMS_PER_PAGE);
        if (scrollOffset < maxScrollOffset) {
            scrollOffset++;
            init(); // Widgets neu initialisieren, um die Anzeige zu aktualisieren
        }
    }
    
    /**
     * Updates the list of player names for autocompletion based on the current tab list
     */
    private void updatePlayerNames() {
        // Cleared first because init() runs after every change, so names would otherwise pile up.
        // If reading the list throws, playerNames stays empty and completion finds nothing.
        playerNames.clear();
        try {
            if (Minecraft.m_91087_().m_91403_() != null) {
                playerNames.addAll(Minecraft.m_91087_().m_91403_().m_105142_().stream()
                    .map(info -> info.m_105312_().getName())
                    .collect(Collectors.toList()));
            }
        } catch (Exception e) {
            // Ignore exceptions when getting player names from tab list
        }
    }
    
    /**
     * Performs autocompletion based on the current input text
     */
    private void tabComplete() {
        String currentText = userNameField.m_94155_().trim();
        
        // If we're starting a new completion, store the initial text
        if (tabIndex == -1) {
            lastTabText = currentText;
            tabIndex = 0;
        } else {
            // The index counts the Tabs and is reduced to the match count below. For example,
            // with 3 matches among 10 names, successive Tabs pick matches 0, 1, 2, 0.
            tabIndex++;
        }
        
        // Find names that start with the current text
        List<String> matches = playerNames.stream()
            .filter(name -> name.toLowerCase().startsWith(lastTabText.toLowerCase()))
            .collect(Collectors.toList());
        
        if (!matches.isEmpty()) {
            int matchIndex = tabIndex % matches.size();
            userNameField.m_94144_(matches.get(matchIndex));
            // Puts the cursor after the completed name.
            userNameField.m_94208_(userNameField.m_94155_().length());
            completionPreview = ""; // Clear preview when actually completing
        }
    }
    
    /**
     * Updates the completion preview as the user types
     */
    private void updateCompletionPreview() {
        String currentText = userNameField.m_94155_().trim();
        if (currentText.isEmpty()) {
            completionPreview = "";
            return;
        }
        
        // Find names that start with the current text (case insensitive)
        List<String> matches = playerNames.stream()
            .filter(name -> name.toLowerCase().startsWith(currentText.toLowerCase()))
            .collect(Collectors.toList());
        
        if (!matches.isEmpty()) {
            // Show the first match as preview
            String match = matches.get(0);
            // The preview is the rest of the first match after what was typed. For example, "ste"
            // with "Steve" in the list gives "ve". Only that rest keeps the match's case.
            completionPreview = match.substring(currentText.length());
        } else {
            completionPreview = "";
        }
    }
    
    private void updateScrollButtons(int maxScrollOffset) {
        // Behandle öffentliche Felder der Button-Klasse
        scrollUpButton.f_93623_ = scrollOffset > 0;
        scrollDownButton.f_93623_ = scrollOffset < maxScrollOffset;
    }
    
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render the title label
        guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, Component.m_237115_("screen.sarosregionprotector.user_management"), 
                x, y - 15, 0xFFFFFF);
        
        // Render the username input field
        userNameField.m_94120_();
        userNameField.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        
        // Render the completion preview as gray text overlay
        if (!completionPreview.isEmpty() && userNameField.m_93696_()) {
            String currentText = userNameField.m_94155_();
            
            // Calculate the position where the completion preview should start
            int textWidth = Minecraft.m_91087_().f_91062_.m_92895_(currentText);
            int previewX = userNameField.m_252754_() + textWidth + 4; // Add some padding
            // For example, a field 20 high puts the text 6 px below its top.
            int previewY = userNameField.m_252907_() + (userNameField.m_93694_() - 8) / 2; // Center vertically
            
            // Draw the preview text in gray with transparency
            guiGraphics.m_280488_(Minecraft.m_91087_().f_91062_, completionPreview, 
                    previewX, previewY, 0x80808080); // Semi-transparent dark gray
        }
        
        // Render the add button
        addButton.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        
        // Render the users list
        int startY = y + 25;
        for (int i = 0; i < Math.min(ITEMS_PER_PAGE, users.size() - scrollOffset); i++) {
            int index = i + scrollOffset;
            RegionUser user = users.get(index);
            
            // Render user name
            guiGraphics.m_280488_(Minecraft.m_91087_().f_91062_, user.getName(), 
                    x, startY + i * 20 + 6, 0xFFFFFF);
            
            // Render remove button
            removeButtons.get(i).m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }
        
        // Render scroll buttons
        scrollUpButton.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        scrollDownButton.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        
        // Render page indicator
        int maxPage = (int) Math.ceil((double) users.size() / ITEMS_PER_PAGE);
        // The page is derived from the row offset, which moves one row at a time, rounding up so
        // the bottom of the list shows the last page. For example, 12 users give 3 pages, and
        // offset 7 shows page 3. maxPage is 0 for an empty list, so the indicator is hidden.
        int currentPage = (scrollOffset + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE + 1;
        if (maxPage > 0) {
            Component pageInfo = Component.m_237110_("screen.sarosregionprotector.user_management.page", 
                    currentPage, maxPage);
            guiGraphics.m_280653_(Minecraft.m_91087_().f_91062_, pageInfo,
                    x + width / 2, y + height + 5, 0xAAAAAA);
        }
    }
    
    /**
     * The text field is checked first. Any click outside it drops its focus, including clicks that
     * land on a button.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Handle text field clicks
        if (userNameField.m_6375_(mouseX, mouseY, button)) {
            userNameField.m_93692_(true);
            return true;
        } else {
            userNameField.m_93692_(false);
        }
        
        // Handle add button click
        if (addButton.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        
        // Handle remove button clicks
        for (Button removeButton : removeButtons) {
            if (removeButton.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        
        // Handle scroll button clicks
        if (scrollUpButton.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (scrollDownButton.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }
    
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel step moves one row, and the event is consumed even when already at either
        // end.
        if (delta > 0) {
            scrollUp();
            return true;
        } else if (delta < 0) {
            scrollDown();
            return true;
        }
        return false;
    }
    
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Handle Tab key for autocompletion
        if (keyCode == 258) { // Tab key
            // Tab is always consumed here, so it never reaches the field or the parent screen.
            if (!completionPreview.isEmpty()) {
                // If there's a completion preview, complete it on tab
                userNameField.m_94144_(userNameField.m_94155_() + completionPreview);
                completionPreview = "";
            } else {
                // If no preview, do regular tab completion
                tabComplete();
            }
            return true;
        }
        
        // Handle Enter key to add user
        if (keyCode == 257 || keyCode == 335) { // Enter key
            addUser();
            return true;
        }
        
        // Handle Escape key to cancel/reset input
        if (keyCode == 256) { // Escape key
            // Escape is not consumed. It falls through and returns false unless the field handles
            // it.
            tabIndex = -1; // Reset tab completion
            completionPreview = ""; // Clear preview
        }
        
        // Forward other keys to the text field
        if (userNameField.m_93696_() && userNameField.m_7933_(keyCode, scanCode, modifiers)) {
            // Reset tab completion when user types
            tabIndex = -1;
            updateCompletionPreview(); // Update the preview as user types
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (userNameField.m_93696_() && userNameField.m_5534_(codePoint, modifiers)) {
            // Reset tab completion when user types
            tabIndex = -1;
            updateCompletionPreview(); // Update the preview as user types
            return true;
        }
        return false;
    }
    
    /**
     * Always false, because focus is tracked on userNameField instead and mouse clicks set it
     * directly.
     */
    @Override
    public boolean m_93696_() {
        return false;
    }
    
    @Override
    public void m_93692_(boolean focused) {
        // Not needed for this widget as it handles its own focus
    }
    
    @Override
    public NarratableEntry.NarrationPriority m_142684_() {
        return NarratableEntry.NarrationPriority.NONE;
    }
    
    @Override
    public void m_142291_(NarrationElementOutput narrationElementOutput) {
    }
    
    // Returns a copy of the users list
    public List<RegionUser> getUsers() {
        return new ArrayList<>(users);
    }
    
    // Returns the UUIDs of all users
    public List<UUID> getUserUUIDs() {
        // Keeps the list order.
        List<UUID> uuids = new ArrayList<>();
        for (RegionUser user : users) {
            uuids.add(user.getUuid());
        }
        return uuids;
    }
}
