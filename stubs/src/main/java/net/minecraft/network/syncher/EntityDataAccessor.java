// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.EntityDataAccessor: plain replacement so torrarel builds and runs here.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;
    /**
     * The serializer is stored but never exposed, unlike Minecraft's getSerializer.
     */
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int m_135015_() { return id; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof EntityDataAccessor<?> a && id == a.id;
    }

    @Override
    public int hashCode() { return id; }

    @Override
    public String toString() { return "<entity data: " + id + ">"; }
}
