// Stand-in for Forge 47 net.minecraftforge.fml.LogicalSide: plain replacement so torrarel builds and runs here.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isServer() {
        return this == SERVER;
    }

    public boolean isClient() {
        return this == CLIENT;
    }
}
