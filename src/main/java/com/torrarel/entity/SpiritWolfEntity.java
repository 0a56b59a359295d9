/*
 * Runs a summoned wolf on a server-side lifetime. Each server tick increments life; at 600 ticks,
 * or whenever the owner lookup returns null, the wolf spawns a particle burst, plays a sound and
 * is removed. The counter is saved and reloaded with the entity, so reloading does not restart the
 * timer. Interaction, feeding, breeding, offspring and loot are turned off, and a mod-bus
 * subscriber registers the type's attributes from the vanilla wolf's set.
 */
package com.torrarel.entity;

import com.torrarel.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * The Spirit Wolf: a wolf that expires after {@link #LIFETIME} ticks or once it
 * has no owner, vanishing in a puff of particles. It cannot be fed, bred or
 * interacted with: it is a summon, not a pet.
 */
public class SpiritWolfEntity extends Wolf {

    /** Thirty seconds, in ticks. */
    private static final int LIFETIME = 600;

    /**
     * Ticks lived on the server, saved under SpiritLife.
     */
    private int life = 0;

    public SpiritWolfEntity(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
        this.f_21364_ = 0; // spirits are not a farm
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client: particles only, on a 1-in-3 roll per tick, then return, so ageing and expiry run
        // on the server alone.
        if (this.m_9236_().f_46443_) {
            if (this.f_19796_.m_188503_(3) == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123746_, this.m_20208_(0.6),
                        this.m_20187_(), this.m_20262_(0.6), 0, 0.02, 0);
            }
            return;
        }
        // Increments before the check, so a wolf at life 599 vanishes on this tick.
        life++;
        // The null-owner branch can fire on any tick, not just at the end of the lifetime.
        if (life >= LIFETIME || this.m_269323_() == null) {
            // Expired or ownerless: vanish.
            ((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_123746_,
                    this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 20, 0.4, 0.4, 0.4, 0.05);
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12404_, SoundSource.NEUTRAL, 1.5F, 1.2F);
            // Removed after the effects, so they play at the wolf's last position.
            this.m_146870_();
        }
    }

    // ---- It is a spirit, not a pet ----

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS; // no taming, no sitting
    }

    @Override
    public boolean m_6898_(ItemStack stack) {
        // Rejects every item stack.
        return false;
    }

    @Override
    public boolean m_7848_(Animal partner) {
        // Never accepts a partner.
        return false;
    }

    @Nullable
    @Override
    public Wolf m_142606_(ServerLevel level, AgeableMob partner) {
        // Never produces offspring.
        return null;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        // Drops nothing.
    }

    @Override
    public boolean m_6149_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    // ---- Persistence ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Written beside the wolf data that super stores.
        tag.m_128405_("SpiritLife", life);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key reads as 0, which restarts the full 600-tick lifetime.
        life = tag.m_128451_("SpiritLife");
    }

    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class SpiritWolfModEvents {

        private SpiritWolfModEvents() {
        }

        @SubscribeEvent
        public static void onSpiritWolfAttributes(EntityAttributeCreationEvent event) {
            // Builds the attribute set from the vanilla wolf's builder and registers it for the
            // spirit wolf type.
            event.put(ModEntities.SPIRIT_WOLF.get(), Wolf.m_30425_().m_22265_());
        }
    }
}
