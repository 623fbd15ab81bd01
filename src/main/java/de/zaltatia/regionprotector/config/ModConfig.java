package de.zaltatia.regionprotector.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The COMMON config that SarosRegionProtector registers. It declares no values yet, so the spec
 * is built empty.
 */
public class ModConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
