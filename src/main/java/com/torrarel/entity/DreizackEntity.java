package com.torrarel.entity;

import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModEntities;
import com.torrarel.tool.DreizackThrowHandler;
import com.torrarel.tool.ToolAssembly;
import com.torrarel.tool.ToolType;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The thrown Dreizack — a return-to-thrower projectile that carries its tool
 * stack (read via {@link #m_7846_()}).
 *
 * <h3>Flight</h3>
 * Launched along the player's look direction under light gravity. After its
 * first entity or block hit it switches to {@link #returning} mode: gravity is
 * off and it homes back to the owner's eyes with steadily increasing speed
 * until caught. If the owner is missing or dead, the entity is discarded.
 *
 * <h3>Pickup</h3>
 * On reaching the owner the carried {@link ItemStack} is put back into the
 * inventory slot it was thrown from if that slot is still empty, otherwise into
 * any free slot, otherwise dropped at the player; then the entity is discarded.
 *
 * <h3>Damage</h3>
 * Hits deal {@code ToolAssembly.computeAttack(head) * typeDamageMultiplier},
 * apply a small knockback and cost two durability (via {@link ToolItem#damage}).
 * After a hit the projectile returns, so it strikes at most one entity per throw.
 */
public class DreizackEntity extends ThrowableItemProjectile {

    /** Forward launch speed of a throw (blocks/tick). */
    private static final float THROW_VELOCITY = 1.8F;
    /** Aim inaccuracy of a throw. */
    private static final float THROW_INACCURACY = 0.5F;

    /** Initial homing (return) speed (blocks/tick). */
    private static final double RETURN_BASE_SPEED = 0.35;
    /** Per-tick acceleration of the return journey. */
    private static final double RETURN_ACCEL = 0.08;
    /** Maximum homing speed. */
    private static final double RETURN_SPEED_CAP = 2.2;
    /** Distance from the owner's eyes at which the tool is caught. */
    private static final double CATCH_RADIUS = 1.5;

    /**
     * Set only by beginReturn and never cleared. Both hit handlers stop early once it is set, so a
     * throw can damage at most one entity.
     */
    private boolean returning = false;
    /**
     * Reset to RETURN_BASE_SPEED by beginReturn. Each homing update adds RETURN_ACCEL, giving
     * 0.43, then 0.51, and so on. It reaches the 2.2 cap on the 24th update.
     */
    private double returnSpeed = RETURN_BASE_SPEED;
    /** Inventory slot the tool was thrown from (-1 = unknown / free slot). */
    private int originSlot = -1;

    /**
     * With this constructor originSlot stays -1, so a catch always falls back to any free slot.
     */
    public DreizackEntity(EntityType<? extends DreizackEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Server constructor: owner + the carried tool, remembering where it came from.
     *
     * @param level    the level
     * @param owner    the throwing player
     * @param toolStack the Dreizack stack being thrown (carried on the entity)
     * @param originSlot the inventory slot it was thrown from
     */
    public DreizackEntity(Level level, Player owner, ItemStack toolStack, int originSlot) {
        // The stack is stored on the entity here; catchBy later puts this same stack back into the
        // inventory.
        super(ModEntities.DREIZACK.get(), owner, level);
        m_37446_(toolStack);
        this.originSlot = originSlot;
    }

    // =========================================================================
    //  Default item
    // =========================================================================

    @Override
    protected Item m_7881_() {
        // The actually carried stack is read from {@link #m_7846_()}.
        return Items.f_41852_;
    }

    // =========================================================================
    //  Throwing
    // =========================================================================

    /**
     * Launches the projectile along the player's look vector.
     *
     * @param player the thrower
     */
    public void shootFromPlayer(Player player) {
        Vec3 look = player.m_20154_();
        // The look vector only supplies the direction; the launch speed comes from THROW_VELOCITY,
        // with THROW_INACCURACY of spread.
        m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, THROW_VELOCITY, THROW_INACCURACY);
    }

    /** Gravity is disabled once the tool starts homing back to the owner. */
    @Override
    protected float m_7139_() {
        // Light 0.05 pull while flying out; none while homing, so the return path stays a straight
        // line to the eyes.
        return returning ? 0.0F : 0.05F;
    }

    @Override
    public void m_8119_() {
        // The parent update runs first. Velocity set below is therefore applied on the following
        // update.
        super.m_8119_();
        // The same check guards both hit handlers, so homing, catching and hits all run on one
        // side only.
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Nothing more happens until the first hit switches to returning mode.
        if (!returning) {
            return;
        }

        Entity ownerEntity = this.m_19749_();
        if (ownerEntity instanceof Player owner && owner.m_6084_()) {
            Vec3 toOwner = owner.m_146892_().m_82546_(this.m_20182_());
            // The 2.2 speed cap is below the 3.0 diameter of the catch sphere. A straight step
            // toward a still owner therefore cannot jump past it.
            if (toOwner.m_82553_() < CATCH_RADIUS) {
                catchBy(owner);
                return;
            }
            // Homing magnet: accelerate straight toward the player's eyes.
            returnSpeed = Math.min(RETURN_SPEED_CAP, returnSpeed + RETURN_ACCEL);
            // Velocity is replaced rather than added to, so the projectile moves straight at the
            // eyes however it was moving before.
            this.m_20256_(toOwner.m_82541_().m_82490_(returnSpeed));
            this.f_19864_ = true;
        } else {
            // Owner missing or dead: the carried tool drops where the projectile is, then it is
            // discarded.
            this.m_19983_(this.m_7846_());
            this.m_146870_();
        }
    }

    // =========================================================================
    //  Hits
    // =========================================================================

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // Hits during the return are ignored, so the flight home cannot strike again.
        if (this.m_9236_().f_46443_ || returning) {
            return;
        }
        Entity target = result.m_82443_();
        // Hitting the owner or a non-living entity returns without beginReturn, so the projectile
        // keeps flying outward.
        if (target == this.m_19749_() || !(target instanceof LivingEntity living)) {
            return;
        }
        Entity ownerEntity = this.m_19749_();
        // Without an owner, the projectile itself is used as the cause of the damage.
        DamageSource source = this.m_9236_().m_269111_().m_269525_(this, ownerEntity != null ? ownerEntity : this);
        // Depends on the harvested material's attack value via the type-scaled formula.
        living.m_6469_(source, computeDamage());
        // Small knockback away from the projectile.
        living.m_147240_(0.4, this.m_20185_() - living.m_20185_(), this.m_20189_() - living.m_20189_());
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12514_, SoundSource.PLAYERS, 1.0F, 1.0F);
        // Durability is charged only when the owner is a LivingEntity; an ownerless throw causes
        // no wear.
        if (ownerEntity instanceof LivingEntity ownerLiving) {
            // 2 durability per impact.
            ToolItem.damage(this.m_7846_(), 2, ownerLiving);
        }
        // Runs after the damage, so the hit is resolved before returning mode blocks further hits.
        beginReturn();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        // Only the first block contact triggers the sound and the return.
        if (this.m_9236_().f_46443_ || returning) {
            return;
        }
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12515_, SoundSource.PLAYERS, 1.0F, 1.0F);
        beginReturn();
    }

    // =========================================================================
    //  Cleanup
    // =========================================================================

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Clear the owner's in-flight marker so the Dreizack can be thrown again.
        Entity ownerEntity = this.m_19749_();
        // The marker is cleared on every removal, whether by catch or by the owner-missing
        // discard, but only while an owner Player can still be resolved.
        if (ownerEntity instanceof Player owner) {
            DreizackThrowHandler.clearThrown(owner.m_20148_());
        }
        // The marker is cleared before the parent removal runs.
        super.m_142687_(reason);
    }

    // =========================================================================
    //  Internal helpers
    // =========================================================================

    private void beginReturn() {
        // Guard so a second hit cannot reset the return speed or stop the projectile mid-return.
        if (returning) {
            return;
        }
        returning = true;
        returnSpeed = RETURN_BASE_SPEED;
        // Stop the current momentum so the homing takes over cleanly.
        this.m_20256_(Vec3.f_82478_);
    }

    /**
     * Puts the tool back into its origin slot if still empty (else any free
     * slot, else drops it at the player) and discards the entity.
     */
    private void catchBy(Player owner) {
        ItemStack tool = this.m_7846_();
        // Falls through when originSlot is -1, beyond the inventory size, or the slot has since
        // been filled.
        boolean originSlotFree =
                originSlot >= 0 && originSlot < owner.m_150109_().m_6643_()
                        && owner.m_150109_().m_8020_(originSlot).m_41619_();
        if (originSlotFree) {
            owner.m_150109_().m_6836_(originSlot, tool);
        } else if (!owner.m_150109_().m_36054_(tool)) {
            owner.m_36176_(tool, false);
        }
        this.m_9236_().m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                SoundEvents.f_12019_, SoundSource.PLAYERS, 0.6F, 1.4F);
        // Discarded right after the stack is handed over, so it cannot be caught twice.
        this.m_146870_();
    }

    /**
     * Material-derived flight damage: harvested head's attack stat scaled by
     * the tool type's damage multiplier; 1 if either is unknown.
     */
    private float computeDamage() {
        ItemStack tool = this.m_7846_();
        TorrarelMaterial head = ToolItem.getHeadMaterial(tool);
        ToolType type = ToolItem.getToolType(tool);
        // An unknown head or type falls back to a flat 1 damage.
        if (head == null || type == null) {
            return 1.0F;
        }
        // For example, a head attack of 4 with a multiplier of 1.5 deals 6.0.
        return ToolAssembly.computeAttack(head) * type.getDamageMultiplier();
    }
}
