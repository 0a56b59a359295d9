package com.torrarel.entity;

import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModEntities;
import com.torrarel.tool.TomahawkThrowHandler;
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
 * The Tomahawk — a thrown assembled tool whose damage comes from its head material and tool type.
 * Hits close to where the throw began deal bonus damage.
 */
public class TomahawkEntity extends ThrowableItemProjectile {
    private static final float THROW_VELOCITY = 1.8F;
    private static final float THROW_INACCURACY = 0.5F;

    /** Bonus damage for hits within NEAR_FULL blocks of the throw origin, fading to nothing by NEAR_END. */
    public static final float NEAR_BONUS = 0.5F;
    /**
     * Example: a hit 9 blocks from the origin gives t = (12 - 9) / 6 = 0.5, so damage is
     * multiplied by 1.25. At 6 blocks or less the multiplier is 1.5.
     */
    public static final double NEAR_FULL = 6.0D;
    public static final double NEAR_END = 12.0D;

    private boolean landed = false;
    /** Where the throw began; used for the NEAR_BONUS. */
    private Vec3 origin = null;

    public TomahawkEntity(EntityType<? extends TomahawkEntity> type, Level level) {
        super(type, level);
    }

    public TomahawkEntity(Level level, Player thrower, ItemStack toolStack) {
        super(ModEntities.TOMAHAWK.get(), thrower, level);
        this.m_37446_(toolStack);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_41852_; // used when no stack was attached
    }

    /** Aim the tomahawk where the player looks and launch it. */
    public void shootFromPlayer(Player player) {
        Vec3 look = player.m_20154_();
        // The origin is the player's position at launch, not the eye position.
        this.origin = player.m_20182_();
        this.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, THROW_VELOCITY, THROW_INACCURACY);
    }

    @Override
    protected float m_7139_() {
        return 0.05F; // flies near-true, barely drops
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        // The landed flag stops a second hit callback from dealing damage again before the entity
        // is removed.
        if (this.m_9236_().f_46443_ || landed) return;

        Entity target = hit.m_82443_();
        // Hitting the owner or a non-living entity discards the tomahawk without damage and
        // without reporting a miss.
        if (target == this.m_19749_() || !(target instanceof LivingEntity living)) {
            landAndDiscard();
            return;
        }

        Entity owner = this.m_19749_();
        // With no owner, the tomahawk itself is credited as the source.
        DamageSource src = this.m_9236_().m_269111_().m_269390_(this, owner != null ? owner : this);
        float dmg = computeDamage();

        // Near-hit bonus — full within 6 blocks, falling to nothing by 12.
        if (origin != null) {
            double dist = Math.sqrt(origin.m_82557_(living.m_20182_()));
            double t = dist <= NEAR_FULL ? 1.0D
                    : dist >= NEAR_END ? 0.0D
                    : (NEAR_END - dist) / (NEAR_END - NEAR_FULL);
            dmg *= 1.0F + NEAR_BONUS * (float) t;
        }

        // The player's current throw combo adds damage.
        int tier = 0;
        if (owner instanceof Player player) {
            // The combo is read before onThrowHit records this hit, so the hit uses the previous
            // tier. The multipliers compound: a near hit at tier 3 deals 1.5 × 1.3 = 1.95 times
            // the base.
            tier = TomahawkThrowHandler.combo(player, this.m_9236_().m_46467_());
            dmg *= 1.0F + 0.1F * tier;
        }

        boolean hurt = living.m_6469_(src, dmg);
        // Only a hit that actually dealt damage counts toward the combo.
        if (hurt && owner instanceof Player player) {
            TomahawkThrowHandler.onThrowHit(player, this.m_9236_().m_46467_());
        }
        // Knock the target away from the tomahawk.
        living.m_147240_(0.35D, this.m_20185_() - living.m_20185_(), this.m_20189_() - living.m_20189_());
        // The pitch rises by 0.12 per combo tier.
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12514_, SoundSource.PLAYERS, 1.0F, 0.8F + 0.12F * tier);
        landAndDiscard();
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        if (this.m_9236_().f_46443_ || landed) return;
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12515_, SoundSource.PLAYERS, 1.0F, 0.9F);
        // Report the miss to the combo tracker.
        if (this.m_19749_() instanceof Player player) {
            TomahawkThrowHandler.onThrowMiss(player);
        }
        landAndDiscard();
    }

    private void landAndDiscard() {
        landed = true;
        this.m_146870_();
    }

    private float computeDamage() {
        ItemStack stack = this.m_7846_();
        TorrarelMaterial head = ToolItem.getHeadMaterial(stack);
        ToolType type = ToolItem.getToolType(stack);
        // A stack missing its head material or tool type deals a flat 1.0.
        if (head == null || type == null) return 1.0F;
        return ToolAssembly.computeAttack(head) * type.getDamageMultiplier();
    }
}
