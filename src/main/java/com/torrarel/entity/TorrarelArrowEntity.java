/*
 * Gives a custom arrow projectile the behaviour of the item stack it was fired from. The firing
 * constructor copies that stack, and syncLooks turns it into synced head colour, shaft colour,
 * fletching, bounce and shaft-special values that the renderer getters and client particles read
 * back. The tick step adds fletching lift and particles. The entity- and block-hit handlers apply
 * head and shaft specials through teleportOwner and explode. The stack and the bounced flag are
 * saved and loaded, and loading re-runs syncLooks so the synced values match the restored stack.
 */
package com.torrarel.entity;

import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.ranged.ArrowSpecial;
import com.torrarel.ranged.FletchingVariant;
import com.torrarel.registry.ModEntities;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Der Pfeil im Flug auf Basis von {@link AbstractArrow} — ergänzt Sonderregeln
 * und die gesyncten Komponentenfarben.
 */
public class TorrarelArrowEntity extends AbstractArrow {

    /** NBT-Schlüssel für den ItemStack des Pfeils. */
    private static final String TAG_ARROW_STACK = "TorrarelArrow";
    /**
     * NBT key for the one-bounce flag, so a slime arrow loaded from disk cannot bounce a second
     * time.
     */
    private static final String TAG_BOUNCED = "TorrarelBounced";

    /** Explosionsstärke beim TNT-Schaft. */
    private static final float TNT_POWER = 2f;
    /** Durchschlagsstufe des Echo-Kopfs. */
    private static final byte ECHO_PIERCE = 3;

    // —— gesyncte Daten fürs RENDERN beim Client (Tinten, Federn, Sonderschaft) ——
    private static final EntityDataAccessor<Integer> DATA_HEAD_COLOR = SynchedEntityData.m_135353_(TorrarelArrowEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Tint used for the shaft; a shaft special's tint overrides the material tint.
     */
    private static final EntityDataAccessor<Integer> DATA_SHAFT_COLOR = SynchedEntityData.m_135353_(TorrarelArrowEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Stores a FletchingVariant ordinal, read back through FletchingVariant.byOrdinal.
     */
    private static final EntityDataAccessor<Integer> DATA_FLETCHING = SynchedEntityData.m_135353_(TorrarelArrowEntity.class, EntityDataSerializers.f_135028_);
    /**
     * True only for a slime head with no head special; gates both the wall bounce and the
     * knockback on entity hits.
     */
    private static final EntityDataAccessor<Boolean> DATA_BOUNCY = SynchedEntityData.m_135353_(TorrarelArrowEntity.class, EntityDataSerializers.f_135035_);
    /** 0 = kein Sonderschaft, sonst Ordinal von {@link ArrowSpecial} + 1. */
    private static final EntityDataAccessor<Integer> DATA_SHAFT_SPECIAL = SynchedEntityData.m_135353_(TorrarelArrowEntity.class, EntityDataSerializers.f_135028_);

    /** Der echte Stack — fürs Bergen und für Spezial-Lookups. */
    private ItemStack arrowStack = ItemStack.f_41583_;
    /** Schleimkopf prallt nur einmal pro Flug ab. */
    private boolean bounced;
    /** Ticks im Flug (für den Auftrieb der Membran-Befiederung). */
    private int flightTicks;

    /**
     * Returns the entity's own stack reference, not a copy, so callers must not modify it.
     */
    public ItemStack getArrowStack() {
        return arrowStack;
    }

    /**
     * Leaves arrowStack empty and the synced values at their defaults until m_7378_ loads a saved
     * stack.
     */
    public TorrarelArrowEntity(EntityType<? extends TorrarelArrowEntity> type, Level level) {
        super(type, level);
    }

    /** Abschuss durch einen Schützen mit dem gegebenen Pfeil-Stack. */
    public TorrarelArrowEntity(Level level, LivingEntity shooter, ItemStack sourceArrow) {
        super(ModEntities.TORRAREL_ARROW.get(), shooter, level);
        // Works on a copy so the shooter's stack is not changed by setting the count and damage
        // below.
        this.arrowStack = sourceArrow.m_41777_();
        this.arrowStack.m_41764_(1);
        // Flug-Stack: ein einzelnes, unbeschädigtes Stück
        this.arrowStack.m_41721_(0);
        // Must run after arrowStack is set, because syncLooks reads every value from it.
        syncLooks();
        // Lohe-Schaft fliegt brennend
        if (ArrowSpecial.shaft(this.arrowStack) == ArrowSpecial.LOHE) m_20254_(100);
        // Pierce level 3 applies only to a plain echo head, matching isEchoHead.
        if (isEchoHead()) m_36767_(ECHO_PIERCE);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults of white tint, FEDER fletching, not bouncy and special 0 mean "no special"
        // until syncLooks overwrites them.
        this.f_19804_.m_135372_(DATA_HEAD_COLOR, 0xFFFFFF);
        this.f_19804_.m_135372_(DATA_SHAFT_COLOR, 0xFFFFFF);
        this.f_19804_.m_135372_(DATA_FLETCHING, FletchingVariant.FEDER.ordinal());
        this.f_19804_.m_135372_(DATA_BOUNCY, false);
        this.f_19804_.m_135372_(DATA_SHAFT_SPECIAL, 0);
    }

    /** Übersetzt den ItemStack in die gesyncten Render-Daten (Tinten, Federn, Sonderschaft). */
    private void syncLooks() {
        // Either material lookup may return null; each null falls back to white 0xFFFFFF below.
        TorrarelMaterial head = TorrarelArrowItem.getHeadMaterial(arrowStack);
        TorrarelMaterial shaft = TorrarelArrowItem.getShaftMaterial(arrowStack);
        ArrowSpecial headSpecial = ArrowSpecial.head(arrowStack);
        ArrowSpecial shaftSpecial = ArrowSpecial.shaft(arrowStack);
        // Sonderzutaten haben Vorrang vor der Materialfarbe
        f_19804_.m_135381_(DATA_HEAD_COLOR, headSpecial != null ? headSpecial.getTintColor()
                : (head != null ? head.getTintColor() : 0xFFFFFF));
        // Example: a shaft special with tint 0x33AA33 is synced as 0x33AA33 whatever the shaft
        // material is; with no special and a null material the value is 0xFFFFFF.
        f_19804_.m_135381_(DATA_SHAFT_COLOR, shaftSpecial != null ? shaftSpecial.getTintColor() : (shaft != null ? shaft.getTintColor() : 0xFFFFFF));
        f_19804_.m_135381_(DATA_FLETCHING, FletchingVariant.of(arrowStack).ordinal());
        // prallfähig nur bei Schleimkopf ohne Sonderzutat
        f_19804_.m_135381_(DATA_BOUNCY, head == TorrarelMaterial.SLIME && ArrowSpecial.head(arrowStack) == null);
        // Stores ordinal + 1 so that 0 stays free for "none"; an ordinal of 2 is stored as 3.
        f_19804_.m_135381_(DATA_SHAFT_SPECIAL, shaftSpecial != null ? shaftSpecial.ordinal() + 1 : 0);
    }

    // —— Renderer-Getter ——
    public int getHeadColor() { return f_19804_.m_135370_(DATA_HEAD_COLOR); }
    public int getShaftColor() { return f_19804_.m_135370_(DATA_SHAFT_COLOR); }
    public FletchingVariant getFletching() { return FletchingVariant.byOrdinal(f_19804_.m_135370_(DATA_FLETCHING)); }
    /**
     * Subtracting 1 turns the stored value back into an ordinal; the "none" value 0 becomes -1 and
     * matches no constant.
     */
    public boolean hasTntShaft() { return f_19804_.m_135370_(DATA_SHAFT_SPECIAL) - 1 == ArrowSpecial.TNT.ordinal(); }
    /** Lohe- und Glow-Schaft leuchten beide — einmal abfragen. */
    public boolean hasGlowingShaft() {
        // Same offset decoding as hasTntShaft; -1 means no shaft special.
        int special = f_19804_.m_135370_(DATA_SHAFT_SPECIAL) - 1;
        return special == ArrowSpecial.LOHE.ordinal() || special == ArrowSpecial.GLOW.ordinal();
    }
    private boolean isBouncy() { return f_19804_.m_135370_(DATA_BOUNCY); }

    /** Echo-Kopf ohne Sonderzutat. */
    private boolean isEchoHead() {
        return TorrarelArrowItem.getHeadMaterial(arrowStack) == TorrarelMaterial.ECHO
                && ArrowSpecial.head(arrowStack) == null;
    }

    // =====================================================================
    // FLUG
    // =====================================================================

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_() || f_36703_) return;

        // The counter is not saved, so after a reload it starts again at zero.
        flightTicks++;
        // Membran-Befiederung: in den ersten 60 Flugticks Auftrieb
        if (!m_20068_() && getFletching() == FletchingVariant.MEMBRAN && flightTicks <= FletchingVariant.MEMBRAN_STRAIGHT_TICKS) {
            Vec3 motion = m_20184_();
            // Only the vertical component changes; horizontal motion is passed through unchanged.
            m_20334_(motion.f_82479_, motion.f_82480_ + FletchingVariant.MEMBRAN_GRAVITY_REDUCTION, motion.f_82481_);
        }

        // Particles are spawned only when the level's f_46443_ flag is set, and they use the
        // synced shaft special because the full stack is set only through the constructor or
        // loading.
        if (m_9236_().f_46443_) {
            // Decodes the stored ordinal + 1; -1 skips all three branches.
            int special = f_19804_.m_135370_(DATA_SHAFT_SPECIAL) - 1;
            if (special == ArrowSpecial.GLOW.ordinal()) {
                m_9236_().m_7106_(ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(), 0, 0, 0);
            } else if (special == ArrowSpecial.TNT.ordinal()) {
                m_9236_().m_7106_(ParticleTypes.f_123762_, m_20185_(), m_20186_(), m_20189_(), 0, 0.02, 0);
            } else if (special == ArrowSpecial.LOHE.ordinal() && f_19797_ % 2 == 0) {
                // Lohe-Schaft: Partikel jeden zweiten Tick
                m_9236_().m_7106_(ParticleTypes.f_123744_, m_20185_(), m_20186_(), m_20189_(), 0, 0, 0);
            }
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Position and motion are captured before the parent hit handling, which runs below and
        // may change the arrow's state.
        Entity target = result.m_82443_();
        Vec3 at = m_20182_();
        Vec3 motion = m_20184_();

        // Echo-Kopf: eine erhobene Blockade wird gebrochen
        if (!m_9236_().f_46443_ && isEchoHead() && target instanceof LivingEntity blocker && blocker.m_21254_()) {
            if (blocker instanceof Player player) {
                player.m_36384_(true);
            } else {
                blocker.m_5810_();
            }
        }

        // The parent runs on both sides, but every special below runs only when the f_46443_ flag
        // is false.
        super.m_5790_(result);
        if (m_9236_().f_46443_) return;

        ArrowSpecial head = ArrowSpecial.head(arrowStack);
        ArrowSpecial shaft = ArrowSpecial.shaft(arrowStack);

        // Status effects and knockback apply only to living targets; ender and TNT specials below
        // apply to any entity.
        if (target instanceof LivingEntity living) {
            // Glow-Schaft lässt das Ziel leuchten
            if (shaft == ArrowSpecial.GLOW) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0));
            }
            // Gift- oder Schwächekopf
            if (head == ArrowSpecial.GIFT) {
                // Gift uses amplifier 1 for 100, Schwaeche amplifier 0 for 200, in the same units
                // as the glow effect's 200.
                living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
            } else if (head == ArrowSpecial.SCHWAECHE) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 0));
            }
            // Schleimkopf stößt das Ziel zurück
            if (isBouncy()) {
                // Strength 1.6 along the negated horizontal motion captured before the parent
                // call.
                living.m_147240_(1.6, -motion.f_82479_, -motion.f_82481_);
                m_5496_(SoundEvents.f_12391_, 1f, 1f);
            }
        }

        // Ender-Kopf: der Schütze springt an die Trefferstelle
        if (head == ArrowSpecial.ENDER) {
            // Uses the arrow position captured at impact; the arrow is then removed with
            // m_146870_.
            teleportOwner(at);
            m_146870_();
        }
        // TNT-Schaft: Unverwundbarkeitsfenster des Ziels aufheben, damit die Explosion trifft
        if (shaft == ArrowSpecial.TNT) {
            target.f_19802_ = 0;
            explode(at);
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        // Schleimkopf: einmaliges Abprallen von der Wand
        if (isBouncy() && !bounced) {
            bounced = true;
            // The face's step components serve as the unit normal of the hit surface.
            Direction face = result.m_82434_();
            // Spiegelung an der Auftreffebene, gedämpft
            Vec3 motion = m_20184_();
            // Velocity component along that normal. Example: motion (0.5, -0.2, 0) into a face
            // with normal (-1, 0, 0) gives dot = -0.5.
            double dot = motion.f_82479_ * face.m_122429_() + motion.f_82480_ * face.m_122430_() + motion.f_82481_ * face.m_122431_();
            // Standard reflection v - 2(v·n)n; the example becomes (-0.5, -0.2, 0), and scaling by
            // 0.6 below gives (-0.3, -0.12, 0).
            Vec3 reflected = new Vec3(
                    motion.f_82479_ - 2 * dot * face.m_122429_(),
                    motion.f_82480_ - 2 * dot * face.m_122430_(),
                    motion.f_82481_ - 2 * dot * face.m_122431_());
            m_20256_(reflected.m_82490_(0.6));
            Vec3 hit = result.m_82450_();
            // Moves the arrow 0.1 out along the normal so it is not left inside the block it just
            // hit.
            m_6034_(hit.f_82479_ + face.m_122429_() * 0.1, hit.f_82480_ + face.m_122430_() * 0.1, hit.f_82481_ + face.m_122431_() * 0.1);
            f_19812_ = true;
            m_5496_(SoundEvents.f_12391_, 1f, 1.2f);
            // Skipping super means the arrow does not stick, and the ender and TNT effects do not
            // fire on the bounce.
            return; // kein Stecken, keine Sonderregeln
        }
        super.m_8060_(result);
        if (m_9236_().f_46443_) return;

        Direction face = result.m_82434_();
        Vec3 hit = result.m_82450_();

        // Ender-Kopf: der Schütze landet vor der getroffenen Blockseite
        if (ArrowSpecial.head(arrowStack) == ArrowSpecial.ENDER) {
            // Offsets 0.6 out from side faces; for the underside (DOWN) the player is set 1.9
            // below the hit point instead of 0.1.
            teleportOwner(new Vec3(hit.f_82479_ + face.m_122429_() * 0.6,
                    hit.f_82480_ + (face == Direction.DOWN ? -1.9 : face.m_122430_() * 0.1),
                    hit.f_82481_ + face.m_122431_() * 0.6));
            m_146870_();
        }
        // TNT-Schaft: explodiert knapp vor der Wand
        if (ArrowSpecial.shaft(arrowStack) == ArrowSpecial.TNT) {
            // The explosion centre is 0.2 out from the wall, along the face normal.
            explode(new Vec3(hit.f_82479_ + face.m_122429_() * 0.2, hit.f_82480_ + face.m_122430_() * 0.2, hit.f_82481_ + face.m_122431_() * 0.2));
        }
    }

    /** TNT-Schaft: Explosion ohne Blockschaden, danach verschwindet der Pfeil. */
    private void explode(Vec3 at) {
        // ExplosionInteraction.NONE keeps the blast from breaking blocks, and the arrow passes
        // itself as the source entity.
        m_9236_().m_254849_(this, at.f_82479_, at.f_82480_, at.f_82481_, TNT_POWER, Level.ExplosionInteraction.NONE);
        m_146870_();
    }

    /** Ender-Kopf: teleportiert den Schützen an die Zielposition. */
    private void teleportOwner(Vec3 to) {
        // Does nothing unless the owner is a ServerPlayer that passes m_6084_() and is in the same
        // level as the arrow.
        if (!(m_19749_() instanceof ServerPlayer player) || !player.m_6084_() || player.m_9236_() != m_9236_()) return;
        if (!(m_9236_() instanceof ServerLevel server)) return;
        // If m_20159_() holds for the player, m_8127_() is called first, before the position is
        // set.
        if (player.m_20159_()) player.m_8127_();
        // Partikel am Ausgangspunkt
        server.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 30, 0.3, 0.6, 0.3, 0.2);
        player.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
        player.f_19789_ = 0f; // sonst trägt der Sprung die alte Fallhöhe mit
        // der Sprung kostet Schaden
        player.m_6469_(m_269291_().m_268989_(), 3f);
        // Partikel am Ziel
        server.m_8767_(ParticleTypes.f_123760_, to.f_82479_, to.f_82480_ + 1, to.f_82481_, 30, 0.3, 0.6, 0.3, 0.2);
        // A null player argument means the sound is not excluded for any player.
        server.m_6263_(null, to.f_82479_, to.f_82480_, to.f_82481_, SoundEvents.f_11852_, SoundSource.PLAYERS, 1f, 1f);
    }

    // —— bergen + Physik ——

    @Override
    protected float m_6882_() {
        // Seetang-Befiederung: kaum Bremsung im Wasser
        return getFletching() == FletchingVariant.SEETANG ? FletchingVariant.SEETANG_WATER_INERTIA : super.m_6882_();
    }

    /**
     * Returns a copy so the picked-up item does not share state with the entity's arrowStack.
     */
    protected ItemStack m_7941_() {
        // aufgesammelt wird der vollständige Stack
        return arrowStack.m_41777_();
    }

    @Override
    protected boolean m_142470_(Player player) {
        // With pickup ALLOWED, refundAmmo alone decides whether pickup succeeds; every other
        // pickup mode uses the parent's logic.
        if (this.f_36705_ == AbstractArrow.Pickup.ALLOWED) {
            return TorrarelArrowItem.refundAmmo(player, arrowStack);
        }
        return super.m_142470_(player);
    }

    // —— Persistenz ——

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // An empty stack is not written, so loading later leaves arrowStack at its empty default.
        if (!arrowStack.m_41619_()) {
            tag.m_128365_(TAG_ARROW_STACK, arrowStack.m_41739_(new CompoundTag()));
        }
        tag.m_128379_(TAG_BOUNCED, bounced);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_(TAG_ARROW_STACK)) {
            // syncLooks runs right after loading, so the synced render values follow the restored
            // stack; without a saved stack they stay at their defaults.
            this.arrowStack = ItemStack.m_41712_(tag.m_128469_(TAG_ARROW_STACK));
            syncLooks();
        }
        // A missing key reads as false, so an unsaved flag allows one bounce.
        this.bounced = tag.m_128471_(TAG_BOUNCED);
    }
}
