// Stand-in for Forge 47 net.minecraftforge.event.entity.player.SleepingLocationCheckEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.HasResult;

/** Posted while an entity sleeps to check its bed is still valid: ALLOW keeps it asleep, DENY wakes it, DEFAULT lets vanilla check the bed. */
@HasResult
public class SleepingLocationCheckEvent extends LivingEvent {
    private final BlockPos sleepingLocation;

    public SleepingLocationCheckEvent(LivingEntity player, BlockPos sleepingLocation) {
        super(player);
        this.sleepingLocation = sleepingLocation;
    }

    public BlockPos getSleepingLocation() {
        return sleepingLocation;
    }
}
