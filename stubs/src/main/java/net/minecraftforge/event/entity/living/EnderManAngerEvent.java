// Stand-in for Forge 47 net.minecraftforge.event.entity.living.EnderManAngerEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted when an enderman is about to get angry at a player looking at it; canceling calms it. */
@Cancelable
public class EnderManAngerEvent extends LivingEvent {
    private final Player player;

    public EnderManAngerEvent(EnderMan enderman, Player player) {
        super(enderman);
        this.player = player;
    }

    @Override
    public EnderMan getEntity() {
        return (EnderMan) super.getEntity();
    }

    public Player getPlayer() {
        return player;
    }
}
