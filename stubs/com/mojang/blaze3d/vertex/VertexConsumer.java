// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexConsumer: takes whole recorded shapes instead of vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    void draw(Object shape);
}
