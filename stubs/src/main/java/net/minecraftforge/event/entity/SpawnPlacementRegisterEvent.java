// Stand-in for Forge 47 net.minecraftforge.event.entity.SpawnPlacementRegisterEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** Mod bus: sets where and when entity types may spawn naturally, into the host's map of placements. */
public class SpawnPlacementRegisterEvent extends Event implements IModBusEvent {
    private final Map<EntityType<?>, Placement<?>> map;

    public SpawnPlacementRegisterEvent(Map<EntityType<?>, Placement<?>> map) {
        this.map = map;
    }

    /**
     * REPLACE sets placement type, heightmap and predicate; AND / OR combine the predicate with the
     * existing one and keep the existing placement type and heightmap.
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        Placement<T> old = (Placement<T>) map.get(entityType);
        if (old == null || operation == Operation.REPLACE) {
            map.put(entityType, new Placement<>(placementType, heightmap, predicate));
            return;
        }
        SpawnPlacements.SpawnPredicate<T> a = old.predicate();
        SpawnPlacements.SpawnPredicate<T> combined = operation == Operation.AND
                ? (type, level, reason, pos, random) -> a.m_217080_(type, level, reason, pos, random) && predicate.m_217080_(type, level, reason, pos, random)
                : (type, level, reason, pos, random) -> a.m_217080_(type, level, reason, pos, random) || predicate.m_217080_(type, level, reason, pos, random);
        map.put(entityType, new Placement<>(old.placementType(), old.heightmap(), combined));
    }

    public enum Operation { OR, AND, REPLACE }

    /** Host: the spawn rules of one entity type. */
    public record Placement<T extends Entity>(SpawnPlacements.Type placementType, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate) {}
}
