// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.DimensionDataStorage: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The saved data of a level by name. "Disk" is an in-memory map of name to tag: save() writes
 * every dirty entry there, and a fresh storage made from those tags loads them back.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved;

    public DimensionDataStorage() {
        this(new HashMap<>());
    }

    /** Host: a storage that loads from the given saved tags (and saves into the same map). */
    public DimensionDataStorage(Map<String, CompoundTag> saved) {
        this.saved = saved;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? load.apply(tag) : create.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Host: writes every dirty entry into the saved tags. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (e.getValue().isDirty()) {
                saved.put(e.getKey(), e.getValue().m_7176_(new CompoundTag()));
                e.getValue().setClean();
            }
        }
    }

    /** Host: the saved tags by name. */
    public Map<String, CompoundTag> savedTags() {
        return saved;
    }
}
