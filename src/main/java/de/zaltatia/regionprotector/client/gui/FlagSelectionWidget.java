package de.zaltatia.regionprotector.client.gui;

import de.zaltatia.regionprotector.data.RegionFlag;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Widget listing every region flag, in enum order, with a toggle for each.
 */
public class FlagSelectionWidget implements GuiEventListener, NarratableEntry {
    /**
     * The widget keeps its own copy of the flags and hands that copy to onFlagsChanged after each
     * toggle. The parent screen's callback clears its map before putAll, so handing back the
     * screen's own map would empty it.
     */
    private final Screen parentScreen;
    private final int x, y, width, height;
    private final Map<RegionFlag, Boolean> flags = new EnumMap<>(RegionFlag.class);
    private final Consumer<Map<RegionFlag, Boolean>> onFlagsChanged;
    private final List<Button> toggleButtons = new ArrayList<>();
    
    // scrolling
    private int scrollOffset = 0;
    private static final int ROW_HEIGHT = 20;

    public FlagSelectionWidget(Screen parentScreen, int x, int y, int width, int height, Map<RegionFlag, Boolean> initialFlags, Consumer<Map<RegionFlag, Boolean>> onFlagsChanged) {
        this.parentScreen = parentScreen;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.onFlagsChanged = onFlagsChanged;
        
        // Flags missing from the given map start false
        for (RegionFlag flag : RegionFlag.values()) {
            flags.put(flag, false);
        }
        flags.putAll(initialFlags);
        
        init();
    }
    
    /**
     * Rebuilds the toggle buttons for the rows in view, so their labels match the flags and
     * scrollOffset. As many rows are shown as fit in the height.
     */
    public void init() {
        toggleButtons.clear();
        RegionFlag[] allFlags = RegionFlag.values();
        for (int i = 0; i < Math.min(height / ROW_HEIGHT, allFlags.length - scrollOffset); i++) {
            RegionFlag flag = allFlags[i + scrollOffset];
            boolean set = flags.get(flag);
            Component label = Component.m_237115_(set ? "screen.sarosregionprotector.flag_selection.on" : "screen.sarosregionprotector.flag_selection.off")
                    .m_130940_(set ? ChatFormatting.GREEN : ChatFormatting.RED);
            Button toggleButton = Button.m_253074_(label, button -> toggleFlag(flag))
                    .m_252794_(x + width - 45, y + i * ROW_HEIGHT)
                    .m_253046_(45, 20)
                    .m_253136_();
            toggleButtons.add(toggleButton);
        }
    }
    
    private void toggleFlag(RegionFlag flag) {
        flags.put(flag, !flags.get(flag));
        
        if (onFlagsChanged != null) {
            onFlagsChanged.accept(flags);
        }
        
        // Reinitialize widgets to show the new state
        init();
    }
    
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        RegionFlag[] allFlags = RegionFlag.values();
        for (int i = 0; i < toggleButtons.size(); i++) {
            RegionFlag flag = allFlags[i + scrollOffset];
            int rowY = y + i * ROW_HEIGHT;
            
            // Render the flag's icon and name
            guiGraphics.m_280163_(flag.getTextureLocation(), x, rowY + 2, 0, 0, 16, 16, 16, 16);
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, flag.getTranslatedName(), x + 20, rowY + 6, 0xFFFFFF);
            
            // Render the toggle button
            toggleButtons.get(i).m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
            
            // The hovered row's description is shown below the list
            if (mouseX >= x && mouseX < x + width && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT) {
                guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, flag.getTranslatedDescription(),
                        x, y + height + 5, 0xAAAAAA);
            }
        }
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (Button toggleButton : toggleButtons) {
            if (toggleButton.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel step moves one row, as in the users panel.
        int maxScrollOffset = Math.max(0, RegionFlag.values().length - height / ROW_HEIGHT);
        if (delta > 0) {
            scrollOffset = Math.max(0, scrollOffset - 1);
        } else if (delta < 0) {
            scrollOffset = Math.min(maxScrollOffset, scrollOffset + 1);
        } else {
            return false;
        }
        init();
        return true;
    }
    
    @Override
    public boolean m_93696_() {
        return false;
    }
    
    @Override
    public void m_93692_(boolean focused) {
        // Not needed: the toggles take clicks only
    }
    
    @Override
    public NarratableEntry.NarrationPriority m_142684_() {
        return NarratableEntry.NarrationPriority.NONE;
    }
    
    @Override
    public void m_142291_(NarrationElementOutput narrationElementOutput) {
    }
}
