// Stand-in for Forge 47 net.minecraftforge.common.capabilities.Capability: plain replacement so torrarel builds and runs here.
package net.minecraftforge.common.capabilities;

/** A capability key; instances are compared by identity. */
public final class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
