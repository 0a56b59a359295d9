// Stand-in for Forge 47 net.minecraftforge.api.distmarker.Dist: plain replacement so torrarel builds and runs here.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
