// Stand-in for Forge 47's net.minecraftforge.common.ForgeConfigSpec: a config specification, built from a Builder.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    private ForgeConfigSpec() {
    }

    public static class Builder {
        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }
}
