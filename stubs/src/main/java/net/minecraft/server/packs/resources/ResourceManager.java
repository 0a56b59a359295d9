// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.ResourceManager: plain replacement so torrarel builds and runs here.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;

/** The game's resources; here only the one read the code makes: opening a resource by id. */
@FunctionalInterface
public interface ResourceManager {
    InputStream m_215595_(ResourceLocation location) throws IOException;
}
