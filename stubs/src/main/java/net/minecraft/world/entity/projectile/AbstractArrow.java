// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.AbstractArrow: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.projectile;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow: flies with drag 0.99 (water: getWaterInertia) and gravity 0.05, hits for
 * ceil(speed x base damage) (+ a random bonus when critical), pierces pierceLevel extra entities,
 * sticks in blocks and can then be picked up as its pickup rule allows; gone after 1200 ticks stuck.
 */
public abstract class AbstractArrow extends Projectile {
    public Pickup f_36705_ = Pickup.DISALLOWED;
    protected boolean f_36703_;
    protected int f_36704_;
    public int f_36706_;
    private int life;
    private double baseDamage = 2.0;
    private int knockback;
    private byte pierceLevel;
    private boolean crit;
    private boolean shotFromCrossbow;
    @Nullable
    private SoundEvent soundEvent;
    @Nullable
    private IntOpenHashSet piercingIgnoreEntityIds;
    @Nullable
    private BlockPos stuckIn;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        this.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        this.m_5602_(shooter);
        if (shooter instanceof Player) {
            this.f_36705_ = Pickup.ALLOWED;
        }
    }

    protected abstract ItemStack m_7941_();

    /** Arrow state is kept in plain fields (one shared world, nothing to sync). */
    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.f_36706_ > 0) {
            --this.f_36706_;
        }
        if (this.f_36703_) {
            // Falls out when the block it was stuck in is gone.
            if (this.stuckIn != null && this.m_9236_().m_8055_(this.stuckIn).m_60795_()) {
                // Here only a stuck block turned to air frees the arrow, with its motion zeroed
                // and life kept. The game's arrow falls whenever the block state it stuck in
                // changes and no longer holds it, with a small random motion and its life reset to
                // 0.
                this.f_36703_ = false;
                this.stuckIn = null;
                this.m_20256_(Vec3.f_82478_);
            } else {
                if (!this.m_9236_().f_46443_ && ++this.life >= 1200) {
                    this.m_146870_();
                }
                ++this.f_36704_;
                return;
            }
        }
        this.f_36704_ = 0;
        Vec3 from = this.m_20182_();
        Vec3 to = from.m_82549_(this.m_20184_());
        HitResult hit = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        while (!this.m_213877_()) {
            EntityHitResult entityHit = this.findHitEntity(from, to);
            if (entityHit != null) {
                hit = entityHit;
                if (entityHit.m_82443_() instanceof Player target && this.m_19749_() instanceof Player shooter
                        && !shooter.m_7099_(target)) {
                    hit = null;
                    entityHit = null;
                }
            }
            if (hit != null && hit.m_6662_() != HitResult.Type.MISS) {
                this.impact(hit);
                this.f_19812_ = true;
            }
            if (entityHit == null || this.pierceLevel <= 0) break;
            hit = null;
        }
        if (this.m_213877_()) return;
        Vec3 motion = this.m_20184_();
        double x = this.m_20185_() + motion.f_82479_;
        double y = this.m_20186_() + motion.f_82480_;
        double z = this.m_20189_() + motion.f_82481_;
        this.m_37283_();
        float inertia = this.m_20069_() ? this.m_6882_() : 0.99F;
        this.m_20256_(motion.m_82490_(inertia));
        if (!this.m_20068_()) {
            Vec3 m = this.m_20184_();
            this.m_20334_(m.f_82479_, m.f_82480_ - 0.05, m.f_82481_);
        }
        this.m_6034_(x, y, z);
    }

    @Nullable
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        return ProjectileUtil.m_37304_(this.m_9236_(), this, from, to,
                this.m_20191_().m_82369_(this.m_20184_()).m_82400_(1.0), this::m_5603_);
    }

    @Override
    protected boolean m_5603_(Entity target) {
        return super.m_5603_(target)
                && (this.piercingIgnoreEntityIds == null || !this.piercingIgnoreEntityIds.contains(target.m_19879_()));
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        Entity target = result.m_82443_();
        double speed = this.m_20184_().m_82553_();
        int damage = (int) Math.ceil(Math.max(0.0, Math.min(speed * this.baseDamage, Integer.MAX_VALUE)));
        if (this.pierceLevel > 0) {
            if (this.piercingIgnoreEntityIds == null) {
                this.piercingIgnoreEntityIds = new IntOpenHashSet(5);
            }
            if (this.piercingIgnoreEntityIds.size() >= this.pierceLevel + 1) {
                this.m_146870_();
                return;
            }
            this.piercingIgnoreEntityIds.add(target.m_19879_());
        }
        if (this.crit) {
            long bonus = this.f_19796_.m_188503_(damage / 2 + 2);
            damage = (int) Math.min(bonus + damage, Integer.MAX_VALUE);
        }
        Entity owner = this.m_19749_();
        DamageSource source = this.m_269291_().m_269418_(this, owner == null ? this : owner);
        if (owner instanceof LivingEntity living) {
            living.m_21335_(target);
        }
        boolean enderman = target instanceof EnderMan;
        // The game sets the target alight before this call and restores its fire if the hit fails;
        // here a burning arrow ignites the target only after the hit lands.
        if (target.m_6469_(source, (float) damage)) {
            if (enderman) return;
            // A burning arrow sets what it hurts alight.
            if (this.m_6060_()) {
                target.m_20254_(5);
            }
            if (target instanceof LivingEntity living) {
                if (this.knockback > 0) {
                    double resist = Math.max(0.0, 1.0 - living.m_21133_(Attributes.f_22278_));
                    Vec3 push = this.m_20184_().m_82542_(1.0, 0.0, 1.0).m_82541_().m_82490_(this.knockback * 0.6 * resist);
                    if (push.m_82556_() > 0.0) {
                        living.m_5997_(push.f_82479_, 0.1, push.f_82481_);
                    }
                }
                // Unlike the game, the arrow is not added to the target's stuck-arrow count, no
                // hit sound is played (the sound set through setSoundEvent is never used) and no
                // enchantment after-hit effects run.
                this.m_7761_(living);
            }
            if (this.pierceLevel <= 0) {
                this.m_146870_();
            }
        } else {
            // Bounces off: turned around, slowed to a tenth; dropped (as its item, if allowed) once still.
            this.m_20256_(this.m_20184_().m_82490_(-0.1));
            this.m_146922_(this.m_146908_() + 180.0F);
            if (!this.m_9236_().f_46443_ && this.m_20184_().m_82556_() < 1.0E-7) {
                if (this.f_36705_ == Pickup.ALLOWED) {
                    this.m_19984_(this.m_7941_(), 0.1F);
                }
                this.m_146870_();
            }
        }
    }

    /** After a hit on a living entity (e.g. potion effects of tipped arrows). */
    protected void m_7761_(LivingEntity target) {
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        // Stick: motion becomes the step to the hit point, stopping just short of it.
        Vec3 step = result.m_82450_().m_82492_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        this.m_20256_(step);
        Vec3 back = step.m_82541_().m_82490_(0.05);
        this.m_6034_(this.m_20185_() - back.f_82479_, this.m_20186_() - back.f_82480_, this.m_20189_() - back.f_82481_);
        this.f_36703_ = true;
        this.stuckIn = result.m_82425_();
        this.f_36706_ = 7;
        this.m_36762_(false);
        this.m_36767_((byte) 0);
        this.shotFromCrossbow = false;
        this.piercingIgnoreEntityIds = null;
    }

    /** A stuck arrow is picked up by a touching player when its pickup rule allows. */
    @Override
    public void m_6123_(Player player) {
        if (!this.m_9236_().f_46443_ && this.f_36703_ && this.f_36706_ <= 0) {
            if (this.m_142470_(player)) {
                this.m_146870_();
            }
        }
    }

    protected boolean m_142470_(Player player) {
        return switch (this.f_36705_) {
            case ALLOWED -> player.m_150109_().m_36054_(this.m_7941_());
            case CREATIVE_ONLY -> player.m_150110_().f_35937_;
            default -> false;
        };
    }

    protected float m_6882_() {
        return 0.6F;
    }

    public void m_36781_(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double m_36789_() {
        return this.baseDamage;
    }

    public void m_36735_(int knockback) {
        this.knockback = knockback;
    }

    public void m_36762_(boolean crit) {
        this.crit = crit;
    }

    public void m_36767_(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }

    public byte m_36796_() {
        return this.pierceLevel;
    }

    public void setShotFromCrossbow(boolean shotFromCrossbow) {
        this.shotFromCrossbow = shotFromCrossbow;
    }

    public void setSoundEvent(SoundEvent soundEvent) {
        this.soundEvent = soundEvent;
    }

    /** Mob-shot arrows: base damage 2 x draw power, plus 0.11 per difficulty step. */
    public void m_36745_(LivingEntity shooter, float velocity) {
        // shooter is unused here; the game adds a random spread around the difficulty term and
        // applies the shooter's Power, Punch and Flame enchantments, and the stub does neither.
        this.m_36781_(velocity * 2.0F + this.m_9236_().m_46791_().m_19028_() * 0.11);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("life", this.life);
        tag.m_128405_("shake", this.f_36706_);
        tag.m_128379_("inGround", this.f_36703_);
        tag.m_128405_("pickup", this.f_36705_.ordinal());
        tag.m_128347_("damage", this.baseDamage);
        tag.m_128379_("crit", this.crit);
        tag.m_128405_("PierceLevel", this.pierceLevel);
        tag.m_128379_("ShotFromCrossbow", this.shotFromCrossbow);
        if (this.stuckIn != null) {
            tag.m_128365_("StuckIn", NbtUtils.m_129224_(this.stuckIn));
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.life = tag.m_128451_("life");
        this.f_36706_ = tag.m_128451_("shake");
        this.f_36703_ = tag.m_128471_("inGround");
        if (tag.m_128441_("damage")) {
            this.baseDamage = tag.m_128459_("damage");
        }
        this.f_36705_ = Pickup.m_36808_(tag.m_128451_("pickup"));
        this.crit = tag.m_128471_("crit");
        this.pierceLevel = (byte) tag.m_128451_("PierceLevel");
        this.shotFromCrossbow = tag.m_128471_("ShotFromCrossbow");
        this.stuckIn = tag.m_128441_("StuckIn") ? NbtUtils.m_129239_(tag.m_128469_("StuckIn")) : null;
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY;

        public static Pickup m_36808_(int ordinal) {
            return ordinal < 0 || ordinal >= values().length ? DISALLOWED : values()[ordinal];
        }
    }
}
