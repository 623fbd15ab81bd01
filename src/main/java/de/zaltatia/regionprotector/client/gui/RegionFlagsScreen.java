/*
 * Edits the flags of one region on the client and sends them to the server. The screen holds its
 * own EnumMap copy of the flags. m_7856_ builds a FlagSelectionWidget whose callback replaces that
 * copy after each toggle, and adds Save and Cancel buttons. The widget is never added through
 * m_142416_, so rendering, clicks and wheel scrolling are handed to it by hand, before the
 * screen's own handling. The widget is null until m_7856_ runs, so rendering or input before that
 * would fail. Save sends the whole map in one RegionFlagsPacket.
 */
package de.zaltatia.regionprotector.client.gui;

import de.zaltatia.regionprotector.data.RegionFlag;
import de.zaltatia.regionprotector.network.NetworkHandler;
import de.zaltatia.regionprotector.network.RegionFlagsPacket;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Screen for editing only the flags of an existing region, opened by a sneaking right-click in it.
 * Save sends the whole flag map to the server; Cancel sends nothing.
 */
public class RegionFlagsScreen extends Screen {
    /**
     * The region is named in the packet by this name together with the dimension.
     */
    private final String regionName;
    private final ResourceKey<Level> dimension;
    /**
     * An EnumMap copy, so toggling never writes into the map the caller passed in. The widget's
     * callback clears and refills this map.
     */
    private final Map<RegionFlag, Boolean> flags = new EnumMap<>(RegionFlag.class);
    private FlagSelectionWidget flagSelectionWidget;

    public RegionFlagsScreen(String regionName, ResourceKey<Level> dimension, Map<RegionFlag, Boolean> flags) {
        // The title is a translated string that takes the region name as its argument.
        super(Component.m_237110_("screen.sarosregionprotector.region_flags", regionName));
        this.regionName = regionName;
        this.dimension = dimension;
        this.flags.putAll(flags);
    }

    @Override
    protected void m_7856_() {
        // The list is a 200 by 160 box centred on the screen. Because the widget holds every flag,
        // clearing and then refilling from its map leaves this map equal to the widget's.
        flagSelectionWidget = new FlagSelectionWidget(this, this.f_96543_ / 2 - 100, this.f_96544_ / 2 - 80, 200, 160, flags, updatedFlags -> {
            flags.clear();
            flags.putAll(updatedFlags);
        });

        // Save and Cancel sit where the region manage screen has them
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.sarosregionprotector.region_manage.save"), this::onSave)
            .m_252794_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 + 110)
            .m_253046_(95, 20)
            .m_253136_());
        // Cancel only calls m_7379_ and sends nothing, so the server keeps the region's old flags.
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.sarosregionprotector.region_manage.cancel"), button -> this.m_7379_())
            .m_252794_(this.f_96543_ / 2 + 5, this.f_96544_ / 2 + 110)
            .m_253046_(95, 20)
            .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        // Background first, then the title 100 pixels above centre, then the registered buttons
        // through super, and the widget last, so its rows are drawn on top.
        this.m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 100, 0xFFFFFF);
        super.m_88315_(guiGraphics, pMouseX, pMouseY, pPartialTick);
        // The widget is drawn here because the screen does not draw it on its own.
        flagSelectionWidget.render(guiGraphics, pMouseX, pMouseY, pPartialTick);
    }

    @Override
    public boolean m_6375_(double pMouseX, double pMouseY, int pButton) {
        // The widget gets the click first, and a hit on one of its toggles ends the handling so
        // super sees no click.
        if (flagSelectionWidget.m_6375_(pMouseX, pMouseY, pButton)) {
            return true;
        }
        return super.m_6375_(pMouseX, pMouseY, pButton);
    }

    @Override
    public boolean m_6050_(double pMouseX, double pMouseY, double pDelta) {
        // Wheel steps reach the widget first; super handles them only when the widget declines,
        // which happens for a zero delta.
        if (flagSelectionWidget.m_6050_(pMouseX, pMouseY, pDelta)) {
            return true;
        }
        return super.m_6050_(pMouseX, pMouseY, pDelta);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private void onSave(Button button) {
        // The packet carries every flag, changed or not, and the dimension as a ResourceLocation
        // from m_135782_.
        NetworkHandler.sendToServer(new RegionFlagsPacket(regionName, dimension.m_135782_(), flags));
        this.m_7379_();
    }
}
