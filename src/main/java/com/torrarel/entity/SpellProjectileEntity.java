/*
 * Defines a thrown spell orb whose spell is kept as an ordinal in its item stack's tag and read
 * back through getSpell, while damage and lifetime live in fields saved and loaded with the
 * entity. On each m_8119_ call, ARKAN orbs on the server steer toward nearby targets and the
 * client side draws a spell-specific trail. The server side plays a sound for ARKAN or removes
 * orbs past maxAge. Hitting an entity deals spell-specific damage, and m_6532_ then runs either an
 * area meteor blast or a small particle-and-sound burst before removing the orb.
 */
package com.torrarel.entity;

import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModItems;
import com.torrarel.spell.Spell;
import com.torrarel.spell.SpellCombos;

import java.util.Comparator;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SpellProjectileEntity extends ThrowableItemProjectile { private static final String TAG_SPELL = "Spell";
    /**
     * Base damage from the caster: FEUERBALL splash uses half, METEOR scales it by distance
     * falloff, and EISSPEER passes it through SpellCombos.ice.
     */
    private float damage = 1.0F;
    /**
     * Number of f_19797_ counts the orb may exist before it fizzles; set per spell in the spell
     * constructor and persisted as SpellMaxAge.
     */
    private int maxAge = 60;

    public SpellProjectileEntity(EntityType<? extends SpellProjectileEntity> type, Level level) {
        super(type, level);
    }

    public SpellProjectileEntity(Level level, LivingEntity owner, Spell spell, float damage) {
        super(ModEntities.SPELL.get(), owner, level);
        ItemStack look = new ItemStack(ModItems.SPELL_ORB.get());
        // The spell is stored as its ordinal, so reordering the Spell constants would change which
        // spell an existing orb resolves to.
        look.m_41784_().m_128405_(TAG_SPELL, spell.ordinal());
        m_37446_(look);
        this.damage = damage;

        // ARKAN lasts 80 counts, METEOR 120, and every other spell 60.
        this.maxAge = (spell == Spell.ARKAN) ? 80 : ((spell == Spell.METEOR) ? 120 : 60);

        // Starts at the owner's x and z, 0.15 below the owner's m_20188_ height.
        m_6034_(owner.m_20185_(), owner.m_20188_() - 0.15D, owner.m_20189_());
    }

    protected Item m_7881_() {
        return ModItems.SPELL_ORB.get();
    }

    /**
     * Liest den Zauber aus dem Gegenstand; fehlende oder ungültige Werte ergeben ARKAN.
     */
    public Spell getSpell() {
        CompoundTag tag = m_7846_().m_41783_();
        int i = (tag == null) ? Spell.ARKAN.ordinal() : tag.m_128451_(TAG_SPELL);
        return (i < 0 || i >= (Spell.values()).length) ? Spell.ARKAN : Spell.values()[i];
    }

    protected float m_7139_() {
        return 0.0F;
    }

    public boolean m_6060_() {
        return false;
    }

    public void m_8119_() {
        Spell spell = getSpell();

        // Homing starts only once f_19797_ exceeds 3, and only on the server side.
        if (!m_9236_().f_46443_ && spell == Spell.ARKAN && this.f_19797_ > 3) {
            home();
        }
        super.m_8119_();
        if (m_9236_().f_46443_) {
            trail(spell);
        }
        else if (spell == Spell.ARKAN && this.f_19797_ % 6 == 0) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.5F, 1.4F + this.f_19796_
                    .m_188501_() * 0.4F);
        } else if (this.f_19797_ > this.maxAge) {
            // Fizzle particles are emitted before m_146870_ removes the orb.
            fizzle(spell);
            m_146870_();
        }
    }

    // Lenkt das Geschoss sanft auf das nächste Ziel in Flugrichtung
    private void home() {
        Vec3 velocity = m_20184_();
        double speed = velocity.m_82553_();
        // A near-zero speed would make the division below unstable, so the orb keeps its course.
        if (speed < 1.0E-4D)
            return;
        Vec3 dir = velocity.m_82490_(1.0D / speed);
        Entity owner = m_19749_();
        // Candidates lie in the orb's box grown by 14 and exclude the owner. Their mid-height
        // point must be in the forward cone where the cosine to the flight direction exceeds 0.35,
        // about 69.5 degrees, and the closest by m_20280_ wins.
        LivingEntity target = m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(14.0D), e -> (e.m_6084_() && e != owner && !e.m_5833_() && e.m_6087_() && e.m_20182_().m_82520_(0.0D, (e.m_20206_() / 2.0F), 0.0D).m_82546_(m_20182_()).m_82541_().m_82526_(dir) > 0.35D))
                .stream().min(Comparator.comparingDouble(e -> m_20280_(e))).orElse(null);

        if (target == null)
            return;
        Vec3 want = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(m_20182_()).m_82541_();
        // Blends 78 percent of the current heading with 22 percent toward the target, renormalizes
        // and restores the old speed, so only direction changes. For example, heading (1,0,0) with
        // a target straight up (0,1,0) turns to about (0.962,0.271,0), roughly 15.8 degrees per
        // call.
        Vec3 turned = dir.m_82490_(0.78D).m_82549_(want.m_82490_(0.22D)).m_82541_().m_82490_(speed);
        m_20256_(turned);
    }

    private void trail(Spell spell) {
        Vec3 pos = m_20182_();

        // METEOR draws a denser trail spread over ±0.4 and returns before the switch, so the
        // switch never sees METEOR.
        if (spell == Spell.METEOR) {
            for (int i = 0; i < 3; i++) {
                m_9236_().m_7106_(ParticleTypes.f_123744_, pos.f_82479_ +
                        rnd(0.4D), pos.f_82480_ + 0.2D + rnd(0.4D), pos.f_82481_ + rnd(0.4D), 0.0D, 0.02D, 0.0D);
            }
            m_9236_().m_7106_(ParticleTypes.f_123755_, pos.f_82479_, pos
                    .f_82480_ + 0.3D, pos.f_82481_, 0.0D, 0.05D, 0.0D);
            if (this.f_19796_.m_188503_(3) == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123756_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0D, 0.0D, 0.0D);
            }

            return;
        }

        // The default branch covers ARKAN and any spell not listed, and FEUERBALL returns after
        // its own particles. Only EISSPEER breaks out to the particle after the switch.
        switch (spell) { default:
                m_9236_().m_7106_(ParticleTypes.f_123771_, pos.f_82479_ +
                        rnd(0.1D), pos.f_82480_ + 0.1D + rnd(0.1D), pos.f_82481_ + rnd(0.1D), 0.0D, 0.0D, 0.0D);
                if (this.f_19796_.m_188503_(2) == 0) {
                    m_9236_().m_7106_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 0.1D, pos.f_82481_, 0.0D, 0.0D, 0.0D);
                }
                return;
            case FEUERBALL:
                m_9236_().m_7106_(ParticleTypes.f_123744_, pos.f_82479_ +
                        rnd(0.15D), pos.f_82480_ + 0.1D + rnd(0.15D), pos.f_82481_ + rnd(0.15D), 0.0D, 0.01D, 0.0D);
                if (this.f_19796_.m_188503_(3) == 0) {
                    m_9236_().m_7106_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_ + 0.1D, pos.f_82481_, 0.0D, 0.02D, 0.0D);
                }
                return;case EISSPEER: break; }

        m_9236_().m_7106_(ParticleTypes.f_175821_, pos.f_82479_ +
                rnd(0.1D), pos.f_82480_ + 0.1D + rnd(0.1D), pos.f_82481_ + rnd(0.1D), 0.0D, 0.0D, 0.0D);
    }

    private double rnd(double range) {
        // Maps a draw v from m_188500_ to (v - 0.5) * 2 * range, so v = 0.75 with range 0.4 gives
        // an offset of 0.2.
        return (this.f_19796_.m_188500_() - 0.5D) * 2.0D * range;
    }

    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // Only the server applies damage, and non-living entities get nothing beyond what
        // super.m_5790_ does.
        if (m_9236_().f_46443_ || !(result.m_82443_() instanceof LivingEntity))
            return;  LivingEntity target = (LivingEntity)result.m_82443_();
        Entity owner = m_19749_();

        Spell spell = getSpell();

        // METEOR deals no direct hit damage; its damage comes only from the area blast in
        // meteorImpact.
        if (spell == Spell.METEOR) {
            return;
        }

        switch (spell) { case FEUERBALL:
                target.m_6469_(m_9236_().m_269111_().m_269390_(this, (owner != null) ? owner : this), this.damage);
                target.m_20254_(4);

                for (LivingEntity near : m_9236_().m_6443_(LivingEntity.class, (new AABB(target
                        .m_20183_())).m_82400_(1.8D), e -> (e != target && e != owner && e.m_6084_()))) {
                    near.m_6469_(m_9236_().m_269111_().m_269390_(this, (owner != null) ? owner : this), this.damage * 0.5F);
                    near.m_20254_(2);
                }
                return;
            case EISSPEER:
                // EISSPEER damage is whatever SpellCombos.ice returns for this target and base
                // damage, and the added effect lasts 80 with amplifier 2.
                target.m_6469_(m_9236_().m_269111_().m_269390_(this, (owner != null) ? owner : this),
                        SpellCombos.ice(target, this.damage));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));

                // Sets the value to at least m_146891_() + 60 but keeps the current m_146888_()
                // value when that is already larger, so a hit never lowers it.
                target.m_146917_(Math.max(target.m_146888_(), target.m_146891_() + 60));
                return; }

        // ARKAN and any remaining spell deal full damage using the m_269104_ source instead of
        // m_269390_.
        target.m_6469_(m_9236_().m_269111_().m_269104_(this, (owner != null) ? owner : this), this.damage);
    }

    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Runs only when f_46443_ is false, which is what lets impact and meteorImpact cast the
        // level to ServerLevel; the orb is removed after either branch.
        if (!m_9236_().f_46443_) {
            if (getSpell() == Spell.METEOR) {
                meteorImpact(result.m_82450_());
            } else {
                impact(getSpell(), result instanceof BlockHitResult);
            }  m_146870_();
        }
    }

    private void impact(Spell spell, boolean block) {
        ServerLevel server = (ServerLevel)m_9236_();
        // FEUERBALL and EISSPEER get their own burst particle, while ARKAN and others reuse the
        // ARKAN trail particle.
        ParticleOptions particle = (spell == Spell.FEUERBALL) ? ParticleTypes.f_123744_ : ((spell == Spell.EISSPEER) ? ParticleTypes.f_175821_ : ParticleTypes.f_123771_);
        // 18 particles, spread 0.25 on each axis, with speed 0.06.
        server.m_8767_(particle, m_20185_(), m_20186_(), m_20189_(), 18, 0.25D, 0.25D, 0.25D, 0.06D);
        switch (spell) { case FEUERBALL:
                server.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_(), m_20189_(), 4, 0.2D, 0.2D, 0.2D, 0.01D);
                m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 0.8F, 1.2F);
                return;
            case EISSPEER:
                m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.7F, 1.4F);
                return; }

        // Spells other than FEUERBALL and EISSPEER play two layered sounds at different pitches.
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_144050_, SoundSource.PLAYERS, 1.0F, 1.2F);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_144245_, SoundSource.PLAYERS, 1.0F, 1.5F);
    }

    private static final double METEOR_RADIUS = 4.0D;

    private void meteorImpact(Vec3 at) {
        ServerLevel server = (ServerLevel)m_9236_();
        Entity owner = m_19749_();

        // Searches a box 5 to each side of the impact point, skipping the owner and any entity for
        // which m_5833_ is true.
        for (LivingEntity e : server.m_6443_(LivingEntity.class, (new AABB(at, at)).m_82400_(5.0D), e -> (e.m_6084_() && e != owner && !e.m_5833_()))) {

            // Abstand zum nächsten Punkt der Hitbox, nicht zur Mitte
            AABB box = e.m_20191_();
            // Clamping each coordinate of the impact point into the hitbox gives its nearest
            // point, and an impact inside the box yields distance 0.
            Vec3 nearest = new Vec3(Mth.m_14008_(at.f_82479_, box.f_82288_, box.f_82291_), Mth.m_14008_(at.f_82480_, box.f_82289_, box.f_82292_), Mth.m_14008_(at.f_82481_, box.f_82290_, box.f_82293_));

            double d = nearest.m_82554_(at);
            // The search box reaches 5, but only entities whose nearest hitbox point is within 4.0
            // are hit.
            if (d > METEOR_RADIUS)
                continue;
            // Damage falls linearly from 100 percent at distance 0 to 60 percent at 4.0. With
            // damage 10 and d = 2, the factor is 1 - 0.5 * 0.4 = 0.8, giving 8 damage.
            float falloff = (float)(1.0D - d / METEOR_RADIUS * 0.4D);

            e.f_19802_ = 0;
            e.m_6469_(server.m_269111_().m_269390_(this, (owner != null) ? owner : this), this.damage * falloff);

            e.m_20254_(5);

            Vec3 push = e.m_20182_().m_82546_(at).m_82542_(1.0D, 0.0D, 1.0D);
            // Pushes 0.8 horizontally away from the impact. An entity almost exactly above or
            // below gets no horizontal push, which avoids normalizing a near-zero vector.
            push = (push.m_82556_() > 1.0E-4D) ? push.m_82541_().m_82490_(0.8D) : Vec3.f_82478_;

            // The 0.5 upward lift is always added on top of the existing velocity, even when the
            // horizontal push is zero.
            e.m_20256_(e.m_20184_().m_82520_(push.f_82479_, 0.5D, push.f_82481_));
            e.f_19864_ = true;
        }

        // Particles and sound play once per impact, even when no entity was in range.
        server.m_8767_(ParticleTypes.f_123812_, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);

        server.m_8767_(ParticleTypes.f_123756_, at.f_82479_, at.f_82480_ + 0.3D, at.f_82481_, 25, 1.0D, 0.4D, 1.0D, 0.1D);
        server.m_8767_(ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 0.5D, at.f_82481_, 30, 1.2D, 0.6D, 1.2D, 0.05D);
        server.m_8767_(ParticleTypes.f_123744_, at.f_82479_, at.f_82480_ + 0.2D, at.f_82481_, 60, 0.3D, 0.1D, 0.3D, 0.35D);

        m_9236_().m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 2.0F, 0.8F);
    }

    /**
     * FEUERBALL fizzles with f_123762_ and other spells with f_123759_; it is only called from the
     * server branch of m_8119_, so the cast holds.
     */
    private void fizzle(Spell spell) {
        ((ServerLevel)m_9236_()).m_8767_((spell == Spell.FEUERBALL) ? ParticleTypes.f_123762_ : ParticleTypes.f_123759_, m_20185_(), m_20186_(), m_20189_(), 6, 0.1D, 0.1D, 0.1D, 0.01D);
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The spell itself is not written here, since it lives in the item stack's tag.
        tag.m_128350_("SpellDamage", this.damage);
        tag.m_128405_("SpellMaxAge", this.maxAge);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.damage = tag.m_128457_("SpellDamage");
        // Tags without SpellMaxAge fall back to 60, while SpellDamage is read without a presence
        // check.
        this.maxAge = tag.m_128441_("SpellMaxAge") ? tag.m_128451_("SpellMaxAge") : 60;
    } }
