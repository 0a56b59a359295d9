// Stand-in for Forge 47 net.minecraftforge.event.entity.living.LivingChangeTargetEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted when a mob picks a new target; the new target may be replaced, canceling keeps the old one. */
@Cancelable
public class LivingChangeTargetEvent extends LivingEvent {
    private final ILivingTargetType targetType;
    private final LivingEntity originalTarget;
    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity originalTarget, ILivingTargetType targetType) {
        super(entity);
        this.originalTarget = originalTarget;
        this.newTarget = originalTarget;
        this.targetType = targetType;
    }

    public LivingEntity getNewTarget() {
        return newTarget;
    }

    public void setNewTarget(LivingEntity newTarget) {
        this.newTarget = newTarget;
    }

    public ILivingTargetType getTargetType() {
        return targetType;
    }

    public LivingEntity getOriginalTarget() {
        return originalTarget;
    }

    public interface ILivingTargetType {
    }

    public enum LivingTargetType implements ILivingTargetType {
        /** Mob.setTarget. */
        MOB_TARGET,
        /** A brain's attack target memory. */
        BEHAVIOR_TARGET
    }
}
