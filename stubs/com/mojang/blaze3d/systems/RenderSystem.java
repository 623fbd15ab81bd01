// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem: there is no GPU here, so depth state changes nothing.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void disableDepthTest() {
    }

    public static void enableDepthTest() {
    }
}
