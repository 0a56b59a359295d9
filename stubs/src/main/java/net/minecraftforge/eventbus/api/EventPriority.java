// Stand-in for Forge 47 net.minecraftforge.eventbus.api.EventPriority: plain replacement so torrarel builds and runs here.
package net.minecraftforge.eventbus.api;

/** Listeners run from HIGHEST to LOWEST. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
