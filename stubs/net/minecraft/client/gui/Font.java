// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font: 6 pixels a character; world text is recorded as labels.
package net.minecraft.client.gui;

import java.util.Locale;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public int m_92895_(String text) {
        return text.length() * 6;
    }

    /** Records the text at its anchor, the pose's origin, in camera-relative coordinates. */
    public int m_271703_(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffers,
            DisplayMode displayMode, int backgroundColor, int packedLight) {
        Vector3f anchor = matrix.transformPosition(new Vector3f());
        buffers.m_6299_(null).draw(new Label(text, new Vec3(anchor.x, anchor.y, anchor.z), color));
        return (int) x + m_92895_(text);
    }

    public enum DisplayMode {
        NORMAL
    }

    /** A text in the world, in camera-relative coordinates. */
    public record Label(String text, Vec3 at, int color) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "label \"%s\" at %s #%08X", text, at, color);
        }
    }
}
