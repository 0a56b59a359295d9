// Stand-in for Forge 47 net.minecraftforge.fml.loading.FMLEnvironment: plain replacement so torrarel builds and runs here.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The physical side this JVM runs as; here one integrated client holds the server too. The host may change it. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
