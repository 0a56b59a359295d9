/*
 * Throwable projectile that MagmaHurlerEntity creates and launches. An entity hit deals damage,
 * and sets the victim on fire only when that damage lands. Any hit first lets the base class
 * react, then on the server bursts particles, plays a sound and removes the chunk.
 */
package com.torrarel.entity.monster;

import com.torrarel.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** The clod Magma Hurlers throw: burns what it hits. */
public class MagmaChunkEntity extends ThrowableItemProjectile {

    /** Damage dealt to an entity on hit. */
    private float damage = 5.0F;

    /**
     * Replaces the 5.0 default and must be set before the chunk hits something. The constructors
     * never change it.
     */
    public void setDamage(float damage) {
        this.damage = damage;
    }

    public MagmaChunkEntity(EntityType<? extends MagmaChunkEntity> type, Level level) {
        super(type, level);
    }

    /**
     * The owner given here is read back through m_19749_ when the damage source is built.
     */
    public MagmaChunkEntity(Level level, LivingEntity owner) {
        super(ModEntities.MAGMA_CHUNK.get(), owner, level);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42542_; // the item the chunk is rendered as
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        // Other hurlers are skipped after the base hit handling but before damage.
        if (hit.m_82443_() instanceof MagmaHurlerEntity) {
            return; // hurlers are not hurt by chunks
        }
        // The fire time of 4 is applied only when m_6469_ returns true, so a hit that deals no
        // damage leaves the target unburnt.
        if (hit.m_82443_().m_6469_(m_269291_().m_269390_(this, m_19749_()), this.damage)) {
            hit.m_82443_().m_20254_(4);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Removal happens only here on the server.
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    8, 0.2, 0.2, 0.2, 0.0);
            this.m_5496_(SoundEvents.f_12032_, 1.0F, 0.8F);
            this.m_146870_();
        }
    }
}
