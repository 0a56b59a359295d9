/*
 * Runs a three-phase boss fight on top of GuardianBossEntity. The tick hook m_8024_ derives the
 * phase from the health fraction and never lets it fall below reachedPhase. Each phase change
 * retunes the boss bar, a speed modifier, the early damage bonus and the attack intervals. For
 * specials, telegraph picks the pending attack and resets warnLeft and lockedAim, the tick hook
 * counts warnLeft down and draws warnings through warn, and performSpecial executes pending. A
 * phase 3 sonic attack leaves volleyLeft, volleyDelay and lockedAim set so the tick hook fires two
 * more waves. Minions carry MINION_TAG so damage filters, area attacks and the death cleanup can
 * recognise them.
 */
package com.torrarel.entity;

import com.torrarel.EmberConfig;
import com.torrarel.block.entity.DeepSealBlockEntity;
import com.torrarel.entity.monster.DeepServantEntity;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class DeepWardenEntity extends GuardianBossEntity {

    /**
     * Synced phase number, 1 from m_8097_ until the first tick sets it from health; setPhase only
     * ever writes 1, 2 or 3.
     */
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.m_135353_(DeepWardenEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Fixed id of the phase speed modifier, so setPhase can remove the previous one before adding
     * the new one and modifiers never stack.
     */
    private static final UUID SPEED_UUID = UUID.fromString("7c2a9e14-5b3d-4f6a-8e21-0d4b6f9a1c53");
    /**
     * Tag string added to every summoned servant; isMinion, countMinions and the death cleanup all
     * recognise minions only by it.
     */
    private static final String MINION_TAG = "EmberDeepMinion";
    /**
     * Cap checked twice: telegraph skips SUMMON at the cap, and summon spawns at most the
     * remaining free slots.
     */
    private static final int MAX_MINIONS = 4;
    /**
     * Length of both the beam hit test and the particle lines, measured from chest height along
     * the aim direction.
     */
    private static final double SONIC_RANGE = 22.0D;

    private enum Attack { QUAKE, SONIC, DARKNESS, SUMMON }

    /**
     * Set by telegraph and read by warn and performSpecial; QUAKE is only the value before the
     * first telegraph.
     */
    private Attack pending = Attack.QUAKE;
    /**
     * Set to 40 by startRising and phaseShift and counted down by the tick hook; while positive,
     * m_6469_ rejects damage unless the source carries the f_268738_ tag.
     */
    private int invulnerableTicks;
    /**
     * False until the first tick, so the phase restored from a save is applied without running
     * phaseShift's knockback and sounds.
     */
    private boolean phaseReady;

    // Phase-3-Salve: verbleibende Folgewellen und Abstand bis zur naechsten
    private int volleyLeft;
    /**
     * Counted down by the tick hook; at 0 the next wave fires and it is reset to 9.
     */
    private int volleyDelay;

    // verbleibende Wind-up-Ticks fuer die Warnanzeige
    private int warnLeft;
    /**
     * Shared by the warning ring in warn and the hit test in quake, so the drawn ring marks the
     * damage edge (the hit test adds 0.5 slack).
     */
    private static final double QUAKE_RADIUS = 7.0D;
    /**
     * Beam half-width; the hit test adds half the target's width, so a 0.6-wide target is hit
     * within 1.55 of the axis.
     */
    private static final double SONIC_WIDTH = 1.25D;

    public DeepWardenEntity(EntityType<? extends DeepWardenEntity> type, Level level) {
        super(type, level, BossEvent.BossBarColor.BLUE);
        this.f_21364_ = 500;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return guardianAttributes(800.0D, 14.0D, 0.22D, 14.0D, 1.0D)
                .m_22268_(Attributes.f_22285_, 4.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers PHASE with value 1, which getPhase reports until the first tick runs setPhase.
        this.f_19804_.m_135372_(PHASE, 1);
    }

    public int getPhase() {
        return this.f_19804_.m_135370_(PHASE);
    }

    /** Aus dem Boden steigen: kurz unverwundbar. */
    public void startRising() {
        this.invulnerableTicks = 40;
    }

    // Hoechste erreichte Phase; wird gespeichert, damit ein Neuladen keine Phase zurueckfallen laesst
    private int reachedPhase = 1;

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("EmberReachedPhase", this.reachedPhase);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Clamped into 1..3, so a stored value outside that range, such as 0, loads as phase 1 or
        // 3.
        this.reachedPhase = Math.max(1, Math.min(3, tag.m_128451_("EmberReachedPhase")));
    }

    private int phaseForHealth() {
        // Fraction of maximum health. Example: 500 of 800 gives 0.625, which is not above 2/3 but
        // is above 1/3, so phase 2; exactly 2/3 already counts as phase 2.
        float pct = this.m_21223_() / this.m_21233_();
        return pct > 0.6666667F ? 1 : pct > 0.33333334F ? 2 : 3;
    }

    // ----- fruehe Phasen: +10% Schaden -----

    // Der early-Modifier liegt dauerhaft am ATTACK_DAMAGE-Wert und wird an- bzw. abgelegt,
    // sobald er nicht mehr zur Phase passt.
    private static final UUID EARLY_UUID = UUID.fromString("8a1c4e72-6d05-4b39-a7f2-91e3c0b5d264");

    /**
     * Bonus for specials in phases 1 and 2: sonic 9.0 becomes 9.9 and quake 12.0 becomes 13.2;
     * phase 3 returns base unchanged.
     */
    private float early(float base) {
        return getPhase() <= 2 ? base * 1.10F : base;
    }

    /**
     * Keeps a +10% attack-damage modifier present exactly while the phase is 1 or 2, so melee hits
     * get the same early bonus the specials get from early().
     */
    private void tickEarlyDamage() {
        AttributeInstance attack = this.m_21051_(Attributes.f_22281_);
        if (attack == null) {
            return;
        }
        boolean want = getPhase() <= 2;
        // Returns when presence already matches the wish, so the modifier is only touched on the
        // first call and when phase 3 is reached.
        if (want == (attack.m_22111_(EARLY_UUID) != null)) {
            return; // schon korrekt
        }
        // Removal first, so adding a modifier with the same id cannot clash with an existing one.
        attack.m_22120_(EARLY_UUID);
        if (want) {
            attack.m_22118_(new AttributeModifier(EARLY_UUID, "Torrarel fruehe Phase",
                    0.10D, AttributeModifier.Operation.MULTIPLY_BASE));
        }
    }

    private void setPhase(int phase) {
        this.f_19804_.m_135381_(PHASE, phase);
        this.setBarColor(phase == 1 ? BossEvent.BossBarColor.BLUE
                : phase == 2 ? BossEvent.BossBarColor.GREEN : BossEvent.BossBarColor.WHITE);
        // The suffix is appended to m_5446_ rather than to the current bar name, so repeated phase
        // changes replace the suffix instead of stacking it.
        this.setBarName(Component.m_237113_(this.m_5446_().getString()
                + (phase == 1 ? " - Stone" : phase == 2 ? " - Sculk" : " - Resonance")));
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            // The old modifier is always removed first; phase 1 then runs without one, phase 2
            // gets +15% of base and phase 3 +30%.
            speed.m_22120_(SPEED_UUID);
            // +15% Tempo je Phase ueber Phase 1
            if (phase > 1) {
                speed.m_22118_(new AttributeModifier(SPEED_UUID, "Torrarel Tiefenwaechter Phase",
                        0.15D * (phase - 1), AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        tickEarlyDamage();
        if (invulnerableTicks > 0) {
            invulnerableTicks--;
        }

        // warnLeft is decremented before warn runs. Starting from windupTicks set by telegraph, it
        // reaches AIM_LOCK after 10 ticks in phases 1 and 2 (20 → 10) and after 6 in phase 3 (16 →
        // 10).
        if (isWindingUp() && this.m_9236_() instanceof ServerLevel sl) {
            warnLeft--;
            warn(sl);
        }

        // Nie zurueck in eine fruehere Phase: die erreichte Phase wird mitgefuehrt und gespeichert.
        int now = Math.max(phaseForHealth(), reachedPhase);
        reachedPhase = now;
        if (!phaseReady) { // erster Tick: Phase ohne Phasenwechsel-Effekt setzen
            phaseReady = true;
            setPhase(now);
        } else if (now != getPhase()) {
            boolean deeper = now > getPhase();
            setPhase(now);
            if (deeper) {
                phaseShift();
            }
        }

        // Follow-up waves of a phase 3 sonic volley. Losing the target, a dead target or a
        // non-server level cancels the rest and releases the beam.
        if (volleyLeft > 0) {
            LivingEntity t = this.m_5448_();
            if (t == null || !t.m_6084_() || !(this.m_9236_() instanceof ServerLevel sl)) {
                volleyLeft = 0;
                lockedAim = null;
            } else if (--volleyDelay <= 0) {
                // Welle auf die eingefrorene Richtung - nur wer dann noch im Strahl steht, wird getroffen
                sonicBoom(sl, aimAt(t), 6.0F);
                volleyLeft--;
                volleyDelay = 9;
                // nach der letzten Welle: Strahl loslassen
                lockedAim = volleyLeft > 0 ? t.m_146892_() : null;
            } else if (lockedAim != null && this.f_19797_ % 2 == 0) {
                // zwischen den Wellen den eingefrorenen Strahl weiter zeigen
                aimLine(sl, lockedAim, true);
            }
        }
    }

    /**
     * Grants the same 40 invulnerable ticks as startRising, so the phase change cannot be cut
     * short by damage.
     */
    private void phaseShift() {
        this.invulnerableTicks = 40;
        this.m_5496_(ModSounds.BOSS_DEEP_WARDEN_PHASE.get(), 2.0F, 0.8F);
        this.m_5496_(SoundEvents.f_11913_, 1.2F, 0.5F);
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D,
                    this.m_20189_(), 100, 1.2D, 1.8D, 1.2D, 0.08D);
            sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 1.5D,
                    this.m_20189_(), 6, 1.5D, 1.0D, 1.5D, 0.0D);
            // Stehende in Reichweite werden weggestossen
            for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                    this.m_20191_().m_82377_(8.0D, 3.0D, 8.0D),
                    o -> o != this && o.m_6084_() && !(o instanceof GuardianBossEntity) && !isMinion(o))) {
                Vec3 push = e.m_20182_().m_82546_(this.m_20182_());
                // The divisor is floored at 0.5, so an entity almost at the boss's position is not
                // flung with an enormous velocity.
                double len = Math.max(0.5D, push.m_165924_());
                e.m_20334_(push.f_82479_ / len * 1.4D, 0.55D, push.f_82481_ / len * 1.4D);
                e.f_19864_ = true;
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Aus dem Boden kommen (und der Phasenwechsel) kann nicht unterbrochen werden
        if (invulnerableTicks > 0 && !source.m_269533_(DamageTypeTags.f_268738_)) {
            return false;
        }
        // Schaden von den eigenen Dienern wird ignoriert
        if (source.m_7639_() != null && isMinion(source.m_7639_())) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false; // kein Fallschaden
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Effects are applied only when super reports that the melee hit landed.
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity living) {
            int phase = getPhase();
            // Phase 2: Sculk-Fluch breitet sich aus
            if (phase >= 2) {
                living.m_147207_(new MobEffectInstance(MobEffects.f_216964_, 80, 0), this);
            }
            // Phase 3: Resonanz - ein zusaetzlicher Treffer ignoriert die Unverwundbarkeits-Ticks
            if (phase >= 3) {
                living.f_19802_ = 0;
                living.m_6469_(this.m_269291_().m_269104_(this, this), 4.0F);
            }
        }
        return hit;
    }

    private static boolean isMinion(Entity e) {
        // Pure tag membership: a DeepServantEntity spawned without the tag is not a minion here.
        return e.m_19880_().contains(MINION_TAG);
    }

    @Override
    public boolean m_7307_(Entity other) {
        // Minions are on the boss's side: they must not be targeted
        return isMinion(other) || super.m_7307_(other);
    }

    // ----- Angriffswahl je nach Phase -----

    @Override
    protected int specialInterval() {
        // Specials come faster in later phases: 120, 100 and 85 for phases 1, 2 and 3.
        return getPhase() == 1 ? 120 : getPhase() == 2 ? 100 : 85;
    }

    @Override
    protected int meleeInterval() {
        // Melee interval shrinks the same way: 50, 42 and 36.
        return getPhase() == 1 ? 50 : getPhase() == 2 ? 42 : 36;
    }

    // Wind-up vor jedem Spezialangriff; in Phase 3 kuerzer
    @Override
    protected int windupTicks() {
        return getPhase() <= 2 ? 20 : 16;
    }

    // Eingefrorener Zielpunkt der Sonic-Welle
    @Nullable
    private Vec3 lockedAim;

    // verbleibende Wind-up-Ticks, ab denen der Zielpunkt fixiert wird
    private static final int AIM_LOCK = 10;

    @Override
    protected boolean canStartSpecial(LivingEntity target) {
        return volleyLeft <= 0; // keine neue Salve, solange die alte noch laeuft
    }

    @Override
    protected void telegraph() {
        // Reset at every telegraph, so a stale freeze from the previous attack cannot leak into
        // the new wind-up.
        warnLeft = windupTicks();
        lockedAim = null;
        LivingEntity target = this.m_5448_();
        // Squared distance 49 means within 7 blocks, the same as QUAKE_RADIUS; a missing target
        // counts as close.
        boolean close = target == null || this.m_20280_(target) <= 49.0D;
        int phase = getPhase();
        // ab Phase 2 kommen Dunkelheit und Beschwoerung hinzu
        float roll = this.f_19796_.m_188501_();
        // From phase 2 on: roll < 0.22 gives DARKNESS and 0.22–0.44 gives SUMMON unless at the
        // cap; otherwise a second roll makes a close target get QUAKE 75% of the time. Example:
        // phase 1 with the target 10 blocks away always gives SONIC.
        if (phase >= 2 && roll < 0.22F) pending = Attack.DARKNESS;
        else if (phase >= 2 && roll < 0.44F && countMinions() < MAX_MINIONS) pending = Attack.SUMMON;
        else pending = (close && this.f_19796_.m_188501_() < 0.75F) ? Attack.QUAKE : Attack.SONIC;
        // Null on a client level: sounds still play, but particles are skipped.
        ServerLevel sl = this.m_9236_() instanceof ServerLevel s ? s : null;
        switch (pending) {
            case SONIC -> {
                this.m_5496_(SoundEvents.f_215772_, 3.0F, 1.0F);
                if (sl != null) {
                    sl.m_8767_(ParticleTypes.f_235900_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.6D,
                            this.m_20189_(), 30, 0.6D, 0.6D, 0.6D, 0.02D);
                }
            }
            case QUAKE -> this.m_5496_(SoundEvents.f_215778_, 2.0F, 0.5F);
            case DARKNESS -> this.m_5496_(SoundEvents.f_215762_, 3.0F, 0.6F);
            case SUMMON -> {
                this.m_5496_(SoundEvents.f_215750_, 2.0F, 0.6F);
                if (sl != null) {
                    sl.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + 0.3D,
                            this.m_20189_(), 30, 2.0D, 0.2D, 2.0D, 0.02D);
                }
            }
        }
    }

    @Override
    protected void performSpecial(LivingEntity target) {
        // Attacks run only on a server level; on a client nothing happens.
        if (!(this.m_9236_() instanceof ServerLevel sl)) {
            return;
        }
        switch (pending) {
            case SONIC -> {
                // One wave fires now and the tick hook fires the two follow-ups 9 ticks apart,
                // three waves of 6.0 in total.
                if (getPhase() >= 3) {
                    // Resonanz: eine Salve von drei Wellen, der Strahl friert die Zielposition ein
                    sonicBoom(sl, aimAt(target), 6.0F);
                    volleyLeft = 2;
                    volleyDelay = 9;
                    lockedAim = target.m_146892_(); // Strahl haelt an, bis die Folge-Wellen raus sind
                } else {
                    // If warn froze the aim at AIM_LOCK, this wave goes to the frozen point, so a
                    // target that moved since then can escape it.
                    sonicBoom(sl, aimAt(target), early(9.0F));
                    lockedAim = null; // Zielpunkt freigeben
                }
            }
            case QUAKE -> quake(sl);
            case DARKNESS -> darknessPulse(sl);
            case SUMMON -> summon(sl, target);
        }
    }

    private void warn(ServerLevel sl) {
        switch (pending) {
            case SONIC -> {
                LivingEntity t = this.m_5448_();
                if (t == null) {
                    return;
                }
                // letzte Ticks: Strahl stoppt und fixiert - signalisiert den baldigen Abschuss
                if (this.warnLeft == AIM_LOCK) {
                    this.lockedAim = t.m_146892_();
                    this.m_5496_(SoundEvents.f_12376_, 2.5F, 1.8F);
                }
                if (this.f_19797_ % 2 == 0) {
                    // Before the lock the line follows the target and uses the second particle
                    // type; after it, the line is frozen and switches type.
                    aimLine(sl, aimAt(t), lockedAim != null);
                }
            }
            case QUAKE -> {
                if (this.f_19797_ % 2 != 0) {
                    break;
                }
                double full = QUAKE_RADIUS;
                // Inner ring grows toward the full radius as warnLeft runs out. Example: windup 20
                // with warnLeft 10 gives 3.5, warnLeft 18 gives 0.7, which is drawn at the 1.0
                // minimum, and 0 gives 7.0.
                double shown = full * (1.0D - Math.max(0, this.warnLeft) / (double) windupTicks());
                ring(sl, full, ParticleTypes.f_123745_, 44);              // Treffgrenze
                ring(sl, Math.max(1.0D, shown), ParticleTypes.f_235900_, 24); // einlaufende Schockwelle
            }
            default -> { }
        }
    }

    /**
     * Places count single particles evenly around a horizontal circle of radius r at the boss's
     * feet plus 0.2.
     */
    private void ring(ServerLevel sl, double r, net.minecraft.core.particles.ParticleOptions p, int count) {
        for (int i = 0; i < count; i++) {
            double a = Math.PI * 2 * i / count;
            sl.m_8767_(p, this.m_20185_() + Math.cos(a) * r, this.m_20186_() + 0.2D,
                    this.m_20189_() + Math.sin(a) * r, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /** Brust-Hoehe: bei Entities ist m_20182_() der Fuss - ohne Korrektur schiesst die Welle in den Boden. */
    private Vec3 chest() {
        return this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.6D, 0.0D);
    }

    private Vec3 aimAt(LivingEntity target) {
        // The live target position is used only while nothing is frozen.
        return lockedAim != null ? lockedAim : target.m_146892_();
    }

    /** Gestrichelte Indikatorlinie; andere Partikel = Zielpunkt eingefroren. */
    private void aimLine(ServerLevel sl, Vec3 to, boolean firing) {
        Vec3 from = chest();
        Vec3 offset = to.m_82546_(from);
        double total = offset.m_82553_();
        if (total < 0.1D) {
            return;
        }
        Vec3 dir = offset.m_82490_(1.0D / total);
        for (double d = 1.5D; d <= SONIC_RANGE; d += 0.75D) {
            Vec3 p = from.m_82549_(dir.m_82490_(d));
            sl.m_8767_(firing ? ParticleTypes.f_123745_ : ParticleTypes.f_235900_,
                    p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        }
    }

    private void quake(ServerLevel sl) {
        double radius = QUAKE_RADIUS;
        this.m_5496_(SoundEvents.f_215778_, 2.5F, 0.6F);
        this.m_5496_(SoundEvents.f_11913_, 0.9F, 0.7F);
        net.minecraft.core.particles.BlockParticleOption dust = new net.minecraft.core.particles.BlockParticleOption(
                ParticleTypes.f_123794_, net.minecraft.world.level.block.Blocks.f_152550_.m_49966_());
        // Filled dust disc: ring r has 9*r points, 252 points in total for radius 7.
        for (int r = 1; r <= (int) radius; r++) {
            int pts = r * 9;
            for (int i = 0; i < pts; i++) {
                double a = Math.PI * 2 * i / pts;
                sl.m_8767_(dust, this.m_20185_() + Math.cos(a) * r, this.m_20186_() + 0.15D,
                        this.m_20189_() + Math.sin(a) * r, 2, 0.08D, 0.1D, 0.08D, 0.05D);
            }
        }
        sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.4D,
                this.m_20189_(), 4, 1.5D, 0.1D, 1.5D, 0.0D);
        for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                this.m_20191_().m_82377_(radius, 2.5D, radius),
                o -> o != this && o.m_6084_() && !(o instanceof GuardianBossEntity) && !isMinion(o))) {
            // The box query is square, so the squared distance check trims its corners to a 7.5
            // circle. Because of &&, only targets inside that circle take damage, and only those
            // the damage call reports as hurt are lifted 0.85 upward.
            if (e.m_20280_(this) <= (radius + 0.5D) * (radius + 0.5D)
                    && e.m_6469_(this.m_269291_().m_269333_(this), early(12.0F))) {
                Vec3 v = e.m_20184_();
                e.m_20256_(v.m_82520_(0, 0.85D, 0));
                e.f_19864_ = true;
            }
        }
    }

    private void sonicBoom(ServerLevel sl, Vec3 aim, float damage) {
        Vec3 from = chest(); // Brusthoehe als Ursprung fuer Welle und Treffertest
        Vec3 to = aim.m_82546_(from);
        double total = to.m_82553_();
        // The sound plays before the distance check, so even a wave too close to fire is still
        // heard.
        this.m_5496_(SoundEvents.f_215771_, 3.0F, 1.0F);
        if (total < 0.1D) {
            return; // Ziel zu nah: nur der Schrei, keine Welle
        }
        Vec3 dir = to.m_82490_(1.0D / total);
        // Welle als Partikelpunkte sichtbar machen
        for (int d = 1; d <= SONIC_RANGE; d++) {
            Vec3 p = from.m_82549_(dir.m_82490_(d));
            sl.m_8767_(ParticleTypes.f_235902_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        }
        // Treffertest: jeder lebende Nicht-Gardien, dessen Mittelpunkt nahe genug an der Achse Boss->Aim liegt.
        // Entfernung entlang der Achse per Skalarprodukt; getroffen wird nur innerhalb des Strahlquerschnitts.
        for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(SONIC_RANGE + 2.0D),
                o -> o != this && o.m_6084_() && !(o instanceof GuardianBossEntity)
                        && !isMinion(o) && !(o instanceof DeepServantEntity))) {
            Vec3 center = e.m_20191_().m_82399_();
            double along = center.m_82546_(from).m_82526_(dir);
            // A negative projection means the entity is behind the chest, so the beam only hits
            // forward.
            if (along < 0.0D || along > SONIC_RANGE) {
                continue;
            }
            Vec3 axisPoint = from.m_82549_(dir.m_82490_(along));
            if (center.m_82554_(axisPoint) > SONIC_WIDTH + e.m_20205_() * 0.5D) {
                continue;
            }
            e.f_19802_ = 0; // Sonic ignoriert Unverwundbarkeits-Ticks
            // Damage and knockback are applied whatever the damage call returns.
            e.m_6469_(this.m_269291_().m_269285_(this), damage);
            double kb = e.m_21133_(Attributes.f_22278_);
            // Knockback shrinks with the target's attribute value: 0 gives a horizontal push of
            // 2.2 along the beam plus 0.5 upward, and 1.0 gives none.
            e.m_5997_(dir.f_82479_ * 2.2D * (1 - kb), 0.5D * (1 - kb), dir.f_82481_ * 2.2D * (1 - kb));
            e.f_19864_ = true;
        }
    }

    // ----- ab Phase 2: Dunkelheits-Puls -----

    private void darknessPulse(ServerLevel sl) {
        this.m_5496_(SoundEvents.f_215769_, 2.0F, 0.6F);
        sl.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + 1.0D,
                this.m_20189_(), 80, 4.0D, 1.0D, 4.0D, 0.05D);
        // Only players in a 16×6×16 box around the boss are affected, and only those passing the
        // liveness and both negated m_5833_/m_7500_ checks.
        for (Player p : sl.m_6443_(Player.class,
                this.m_20191_().m_82377_(16.0D, 6.0D, 16.0D),
                pl -> pl.m_6084_() && !pl.m_5833_() && !pl.m_7500_())) {
            p.m_147207_(new MobEffectInstance(MobEffects.f_216964_, 160, 0), this); // 8s
            p.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 80, 1), this);   // 4s
        }
    }

    // ----- ab Phase 2: Beschwoerung der Diener -----

    private int countMinions() {
        // Counts only live tagged mobs within 24×8×24 of the boss, so minions that wandered
        // farther away free up slots.
        return this.m_9236_().m_6443_(Mob.class, this.m_20191_().m_82377_(24.0D, 8.0D, 24.0D),
                m -> m.m_6084_() && isMinion(m)).size();
    }

    private void summon(ServerLevel sl, LivingEntity target) {
        // hoechstens MAX_MINIONS Diener gleichzeitig
        int free = MAX_MINIONS - countMinions();
        // Example: phase 3 with 3 minions nearby gives free = 1, so 1 spawns. With more than
        // MAX_MINIONS nearby, free is negative and the loop does not run.
        int want = Math.min(getPhase() >= 3 ? 3 : 2, free);
        for (int i = 0; i < want; i++) {
            Mob minion = ModEntities.DEEP_SERVANT.get().m_20615_(sl);
            if (minion == null) {
                // A failed creation ends the whole summon, so the remaining minions of this batch
                // are skipped too.
                return;
            }
            double angle = this.f_19796_.m_188500_() * Math.PI * 2;
            BlockPos pos = BlockPos.m_274561_(this.m_20185_() + Math.cos(angle) * 3.5D,
                    this.m_20186_(),
                    this.m_20189_() + Math.sin(angle) * 3.5D);
            // If the spot 3.5 blocks out fails the block-shape check, the minion spawns at the
            // boss's own block instead.
            if (!sl.m_8055_(pos).m_60812_(sl, pos).m_83281_()) {
                pos = this.m_20183_();
            }
            minion.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                    this.f_19796_.m_188501_() * 360.0F, 0.0F);
            minion.m_6518_(sl, sl.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
            // Tag and target are set before m_7967_ adds the minion to the level, so it is
            // recognised as a minion from its first tick.
            minion.m_20049_(MINION_TAG);
            minion.m_6710_(target);
            sl.m_7967_(minion);
            sl.m_8767_(ParticleTypes.f_235898_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D,
                    pos.m_123343_() + 0.5D, 16, 0.3D, 0.6D, 0.3D, 0.03D);
        }
    }

    // ----- Tod: verbliebene Diener loesen sich auf, das Siegel wird gesetzt -----

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Cleanup runs after super and only on a server level; minions beyond 32×12×32 of the boss
        // are not removed.
        if (this.m_9236_() instanceof ServerLevel sl) {
            for (Mob m : sl.m_6443_(Mob.class, this.m_20191_().m_82377_(32.0D, 12.0D, 32.0D),
                    mm -> mm.m_6084_() && isMinion(mm))) {
                sl.m_8767_(ParticleTypes.f_235898_, m.m_20185_(), m.m_20186_() + 1.0D,
                        m.m_20189_(), 12, 0.3D, 0.6D, 0.3D, 0.03D);
                m.m_146870_(); // remove ohne Drops, ohne Death-Events
            }
            placeSeal(sl);
        }
    }

    /**
     * Setzt das Tiefensiegel am Heimatpunkt (oder bis zu 4 Bloecke darueber, falls belegt)
     * und startet dessen Wartezeit; ein vorhandenes Siegel wird wiederverwendet.
     */
    private void placeSeal(ServerLevel sl) {
        BlockPos anchor = this.getHome() != null ? this.getHome() : this.m_20183_();
        // Tries the anchor and up to four blocks above it and stops at the first usable one; if
        // none is usable, no seal is placed.
        for (int dy = 0; dy <= 4; dy++) {
            BlockPos at = anchor.m_6630_(dy);
            BlockState state = sl.m_8055_(at);
            boolean reuse = state.m_60713_(com.torrarel.registry.ModBlocks.DEEP_SEAL.get());
            // A position is usable if it already holds the seal or its state passes the m_247087_
            // check; anything else is skipped.
            if (!reuse && !state.m_247087_()) {
                continue;
            }
            if (!reuse) {
                sl.m_7731_(at, com.torrarel.registry.ModBlocks.DEEP_SEAL.get().m_49966_(), 3);
            }
            if (sl.m_7702_(at) instanceof com.torrarel.block.entity.DeepSealBlockEntity seal) {
                // The wait is restarted for a reused seal as well as for a new one.
                seal.startWaiting(EmberConfig.deepWardenWaitMillis());
            }
            sl.m_8767_(ParticleTypes.f_235898_, at.m_123341_() + 0.5D, at.m_123342_() + 0.6D,
                    at.m_123343_() + 0.5D, 40, 0.4D, 0.4D, 0.4D, 0.04D);
            return;
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Ambient particles only where f_46443_ is set: a draw bounded by 2 in phase 3 or by 4
        // otherwise must be 0, so they appear twice as often in phase 3.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(getPhase() >= 3 ? 2 : 4) == 0) {
            this.m_9236_().m_7106_(getPhase() == 1 ? ParticleTypes.f_123783_ : ParticleTypes.f_235898_,
                    this.m_20208_(0.6D), this.m_20186_() + this.m_20206_() * (0.3D + this.f_19796_.m_188500_() * 0.5D),
                    this.m_20262_(0.6D), 0.0D, 0.03D, 0.0D);
        }
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getRoarSound() {
        return ModSounds.BOSS_DEEP_WARDEN_ROAR.get();
    }

    @Override protected SoundEvent m_7515_() { return ModSounds.BOSS_DEEP_WARDEN_AMBIENT.get(); }
    @Override protected SoundEvent m_7975_(DamageSource s) { return ModSounds.BOSS_DEEP_WARDEN_HURT.get(); }
    @Override protected SoundEvent m_5592_() { return ModSounds.BOSS_DEEP_WARDEN_DEATH.get(); }
    @Override protected float m_6121_() { return 1.6F; }
    @Override public float m_6100_() { return 0.7F; }
}
