// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ClientLevel: plain replacement so torrarel builds and runs here.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** The client's view of a level: in this one-JVM host it shares the server level's world. */
public class ClientLevel extends Level {
    public ClientLevel(Level serverLevel) {
        super(serverLevel, true);
    }

    /** The client has no server of its own. */
    @Override
    public MinecraftServer m_7654_() {
        return null;
    }
}
