// Stand-in for Forge 47 net.minecraftforge.event.entity.EntityMobGriefingEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.HasResult;

/** Posted when a mob checks whether it may grief: ALLOW or DENY override the mobGriefing game rule, DEFAULT keeps it. */
@HasResult
public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) {
        super(entity);
    }
}
