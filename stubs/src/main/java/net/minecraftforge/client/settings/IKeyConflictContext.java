// Stand-in for Forge 47 net.minecraftforge.client.settings.IKeyConflictContext: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    /** Whether keys in this context are in effect right now. */
    boolean isActive();

    /** Whether a key in this context and one in the other can clash. */
    boolean conflicts(IKeyConflictContext other);
}
