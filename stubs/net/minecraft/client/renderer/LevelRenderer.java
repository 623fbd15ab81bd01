// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.LevelRenderer: records line boxes, moved by the pose.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Locale;
import net.minecraft.world.phys.AABB;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class LevelRenderer {
    public static void m_109646_(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
        // Records one LineBox from two transformed corners, where Minecraft writes vertices for
        // all twelve edges.
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Vector3f min = pose.transformPosition(new Vector3f((float) box.f_82288_, (float) box.f_82289_, (float) box.f_82290_));
        Vector3f max = pose.transformPosition(new Vector3f((float) box.f_82291_, (float) box.f_82292_, (float) box.f_82293_));
        consumer.draw(new LineBox(new AABB(min.x, min.y, min.z, max.x, max.y, max.z), red, green, blue, alpha));
    }

    /** A box outline, in camera-relative coordinates. */
    public record LineBox(AABB box, float red, float green, float blue, float alpha) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "box %s rgba(%.2f, %.2f, %.2f, %.2f)", box, red, green, blue, alpha);
        }
    }
}
