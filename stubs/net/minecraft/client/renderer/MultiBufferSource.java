// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.MultiBufferSource: buffers shapes until the batch ends.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final List<Object> pending = new ArrayList<>();
        private final List<Object> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return pending::add;
        }

        /** Draws what was buffered: it joins this frame's picture. */
        public void m_109911_() {
            drawn.addAll(pending);
            pending.clear();
        }

        /** Starts a new frame, with nothing drawn yet. */
        public void beginFrame() {
            pending.clear();
            drawn.clear();
        }

        public List<Object> getDrawn() {
            return drawn;
        }
    }
}
