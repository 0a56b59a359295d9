// Stand-in for Forge 47 net.minecraftforge.common.MinecraftForge: plain replacement so torrarel builds and runs here.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game event bus. */
    public static final IEventBus EVENT_BUS = new EventBus("FORGE", null);
}
