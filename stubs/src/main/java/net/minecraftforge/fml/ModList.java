// Stand-in for Forge 47 net.minecraftforge.fml.ModList: plain replacement so torrarel builds and runs here.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    /** Ids of the loaded mods; the host fills it (minecraft, forge and torrarel by default). */
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
        loaded.add("minecraft");
        loaded.add("forge");
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host: marks a mod id as loaded. */
    public void addLoaded(String modId) {
        loaded.add(modId);
    }

    /** Host: marks a mod id as not loaded. */
    public void removeLoaded(String modId) {
        loaded.remove(modId);
    }

    /** Host: the loaded mod ids. */
    public Set<String> loadedIds() {
        return Set.copyOf(loaded);
    }
}
