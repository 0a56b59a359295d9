// Stand-in for Minecraft 1.20.1 net.minecraft.core.RegistryAccess: plain replacement so torrarel builds and runs here.
package net.minecraft.core;

/** Access to the registries (recipes get it when assembling; the built-in ones are global here). */
public interface RegistryAccess {
}
