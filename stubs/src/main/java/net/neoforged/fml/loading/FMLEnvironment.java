// Stand-in for NeoForge's FMLEnvironment (see README, "Stand-ins"): the stand-in host is a client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {
    }

    public static Dist getDist() {
        return Dist.CLIENT;
    }
}
