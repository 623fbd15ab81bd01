// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics: records what a screen draws, so it can be read as text.
package net.minecraft.client.gui;

import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;

/**
 * Records each draw as a Text, Fill or Blit in a list for getDrawn, instead of rendering it as
 * Minecraft does.
 */
public class GuiGraphics {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<Object> drawn = new ArrayList<>();

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, color);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280488_(font, text.getString(), x, y, color);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        drawn.add(new Text(text, x, y, color));
        return x + font.m_92895_(text);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Fill(x1, y1, x2, y2, color));
    }

    /** A texture missing from the class path is reported, and drawn as the missing texture. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        // Only the class path is searched here, not the resource packs Minecraft looks textures up
        // in.
        boolean found = GuiGraphics.class.getClassLoader().getResource(path) != null;
        if (!found) {
            LOGGER.warn("Failed to load texture: {}", texture);
        }
        drawn.add(new Blit(texture, x, y, width, height, found));
    }

    public List<Object> getDrawn() {
        return drawn;
    }

    public record Text(String text, int x, int y, int color) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "text \"%s\" at (%d, %d) #%06X", text, x, y, color & 0xFFFFFF);
        }
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Blit(ResourceLocation texture, int x, int y, int width, int height, boolean found) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "texture %s at (%d, %d)%s", texture, x, y, found ? "" : " MISSING");
        }
    }
}
