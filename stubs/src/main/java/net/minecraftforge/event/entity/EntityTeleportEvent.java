// Stand-in for Forge 47 net.minecraftforge.event.entity.EntityTeleportEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.event.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Forge also has ChorusFruit, EnderEntity and command teleport subclasses, plus previous-position
 * and target vector getters. This stub has only EnderPearl and the three target coordinates.
 */
@Cancelable
public class EntityTeleportEvent extends EntityEvent {
    protected double targetX;
    protected double targetY;
    protected double targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() {
        return targetX;
    }

    public double getTargetY() {
        return targetY;
    }

    public double getTargetZ() {
        return targetZ;
    }

    public void setTargetX(double targetX) {
        this.targetX = targetX;
    }

    public void setTargetY(double targetY) {
        this.targetY = targetY;
    }

    public void setTargetZ(double targetZ) {
        this.targetZ = targetZ;
    }

    /** Posted when a thrown ender pearl lands and is about to teleport its player. */
    @Cancelable
    public static class EnderPearl extends EntityTeleportEvent {
        private final ServerPlayer player;
        // The thrown pearl (vanilla ThrownEnderpearl, which the stand-in has only as its superclass).
        private final ThrowableItemProjectile pearlEntity;
        private float attackDamage;
        private final HitResult hitResult;

        public EnderPearl(ServerPlayer entity, double targetX, double targetY, double targetZ, ThrowableItemProjectile pearlEntity, float attackDamage, HitResult hitResult) {
            super(entity, targetX, targetY, targetZ);
            this.player = entity;
            this.pearlEntity = pearlEntity;
            this.attackDamage = attackDamage;
            this.hitResult = hitResult;
        }

        public ServerPlayer getPlayer() {
            return player;
        }

        public ThrowableItemProjectile getPearlEntity() {
            return pearlEntity;
        }

        public HitResult getHitResult() {
            return hitResult;
        }

        public float getAttackDamage() {
            return attackDamage;
        }

        public void setAttackDamage(float attackDamage) {
            this.attackDamage = attackDamage;
        }
    }
}
