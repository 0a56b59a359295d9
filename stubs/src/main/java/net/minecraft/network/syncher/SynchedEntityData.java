// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.SynchedEntityData: plain replacement so torrarel builds and runs here.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

/** The entity's synced values, keyed by accessor; the client view is the same object here, so nothing is sent. */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Entity entity;
    private final Map<Integer, DataItem<?>> itemsById = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** A new key; ids are unique across all entity classes here, so sub- and superclass keys never clash. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (itemsById.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        itemsById.put(id, new DataItem<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> key) {
        DataItem<?> item = itemsById.get(key.m_135015_());
        if (item == null) throw new IllegalArgumentException("Unknown data " + key + " for " + entity);
        return (DataItem<T>) item;
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return getItem(key).value;
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_276349_(key, value, false);
    }

    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = getItem(key);
        if (force || !java.util.Objects.equals(value, item.value)) {
            item.value = value;
        }
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }
}
