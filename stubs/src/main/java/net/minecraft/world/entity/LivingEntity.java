// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.LivingEntity: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

import com.google.common.collect.Multimap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.SleepingLocationCheckEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    /** Named as the only caller (a Mojang-mapped file) reads it. */
    public boolean swinging;
    public InteractionHand f_20912_;
    public int f_20913_;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    protected boolean f_20899_;
    private float attackAnim;
    private float oAttackAnim;
    private float speed;
    private int noJumpDelay;
    protected float f_20898_;
    protected boolean f_20890_;
    protected int f_20889_;
    @Nullable
    protected Player f_20888_;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    protected int f_20936_;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private boolean usingItem;
    @Nullable
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(supplierFor(type));
        this.health = m_21233_();
        this.f_20885_ = this.m_146908_();
        this.m_274367_(0.6F);
    }

    /** The type's registered attributes, or the plain defaults of this kind of entity when none were registered. */
    private AttributeSupplier supplierFor(EntityType<?> type) {
        // Vanilla builds the map from the supplier registered for the type only; this stub falls
        // back to player, mob or plain living defaults when none is registered.
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        if (supplier != null) return supplier;
        if (this instanceof Player) return Player.m_36340_().m_22265_();
        if (this instanceof Mob) return Mob.m_21552_().m_22265_();
        return m_21183_().m_22265_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        AttributeSupplier.Builder builder = AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
        // Forge adds its own living attributes here (once its registry has run).
        if (ForgeMod.STEP_HEIGHT_ADDITION.isPresent()) builder.m_22266_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        // Forge adds swim speed, name tag distance and entity gravity here as well as step height;
        // only step height is added in this stub.
        return builder;
    }

    /**
     * Vanilla defines synced data here (living flags, health, effect colour, arrow counts,
     * sleeping position) and keeps health in it; this stub defines none and keeps health in a
     * field.
     */
    @Override
    protected void m_8097_() {
    }

    // ---- attributes and health ---------------------------------------------------------------

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }

    public float m_21223_() { return health; }

    public void m_21153_(float value) {
        this.health = Mth.m_14036_(value, 0.0F, m_21233_());
    }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public void m_5634_(float amount) {
        // Forge first passes the amount through LivingHealEvent, which can change or cancel the
        // heal; no event is posted here.
        float h = m_21223_();
        if (h > 0.0F) m_21153_(h + amount);
    }

    public float m_6103_() { return absorptionAmount; }

    public void m_7911_(float amount) { this.absorptionAmount = Math.max(0.0F, amount); }

    public int m_21230_() { return Mth.m_14107_(m_21133_(Attributes.f_22284_)); }

    public boolean m_21224_() { return m_21223_() <= 0.0F; }

    @Override
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }

    /** Living entities can be picked (aimed at, hit by projectiles) until removed. */
    @Override
    public boolean m_6087_() { return !m_213877_(); }

    public MobType m_6336_() { return MobType.f_21640_; }

    public boolean m_21515_() { return !m_9236_().f_46443_; }

    public float m_6113_() { return speed; }

    public void m_7910_(float speed) { this.speed = speed; }

    @Override
    public float getStepHeight() {
        AttributeInstance step = ForgeMod.STEP_HEIGHT_ADDITION.isPresent() ? m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get()) : null;
        return Math.max(0.0F, m_274421_() + (step != null ? (float) step.m_22135_() : 0.0F));
    }

    @Override
    public boolean m_6094_() { return m_6084_() && !m_5833_() && !m_6147_(); }

    private static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> CLIMBABLE =
            net.minecraft.tags.TagKey.m_203882_(net.minecraft.resources.ResourceKey.m_135788_(
                    new net.minecraft.resources.ResourceLocation("block")), new net.minecraft.resources.ResourceLocation("climbable"));

    /** On a ladder, vine or other block of the climbable tag. */
    public boolean m_6147_() {
        // Vanilla also counts an open trapdoor above a ladder, and Forge lets a block claim to be
        // a ladder; only the tag is checked here.
        return !m_5833_() && m_9236_().m_8055_(m_20183_()).m_204336_(CLIMBABLE);
    }

    protected void m_7324_(Entity other) {
        other.m_7334_(this);
    }

    private void pushEntities() {
        for (Entity e : m_9236_().m_6249_(this, m_20191_(), e -> e.m_6094_())) {
            m_7324_(e);
        }
    }

    // ---- effects -----------------------------------------------------------------------------

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }

    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }

    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        if (!m_7301_(effect)) return false;
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            effect.m_19544_().m_6385_(this, attributes, effect.m_19564_());
            return true;
        }
        int oldAmp = old.m_19564_();
        if (old.m_19558_(effect)) {
            old.m_19544_().m_6386_(this, attributes, oldAmp);
            old.m_19544_().m_6385_(this, attributes, old.m_19564_());
            return true;
        }
        return false;
    }

    public boolean m_7301_(MobEffectInstance effect) {
        // Forge first posts MobEffectEvent.Applicable and obeys an ALLOW or DENY result; this stub
        // goes straight to the type check below.
        if (m_6336_() == MobType.f_21641_) {
            MobEffect e = effect.m_19544_();
            if (e == MobEffects.f_19605_ || e == MobEffects.f_19614_) return false;
        }
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        // Forge posts a cancellable MobEffectEvent.Remove first; this stub removes at once.
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.m_6386_(this, attributes, removed.m_19564_());
        return true;
    }

    /** Counts every effect down one tick, applying it when due; drops the ones that ran out. */
    protected void m_21217_() {
        Iterator<Map.Entry<MobEffect, MobEffectInstance>> it = new ArrayList<>(activeEffects.entrySet()).iterator();
        while (it.hasNext()) {
            Map.Entry<MobEffect, MobEffectInstance> e = it.next();
            MobEffectInstance instance = e.getValue();
            if (!instance.m_19552_(this, () -> { })) {
                // Forge posts MobEffectEvent.Expired here and keeps the effect when it is
                // cancelled; vanilla's tick callback also refreshes the effect for clients, while
                // this one is empty.
                if (!m_9236_().f_46443_ && activeEffects.get(e.getKey()) == instance) {
                    activeEffects.remove(e.getKey());
                    e.getKey().m_6386_(this, attributes, instance.m_19564_());
                }
            }
        }
    }

    // ---- equipment and hands -----------------------------------------------------------------

    public abstract Iterable<ItemStack> m_6168_();

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    /** Break effects are client visuals only. */
    public void m_21166_(EquipmentSlot slot) {
    }

    public void m_21190_(InteractionHand hand) {
        m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** Compares every slot with last tick: posts LivingEquipmentChangeEvent and swaps the items' attribute modifiers. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack now = m_6844_(slot);
            if (ItemStack.m_41728_(now, before)) continue;
            MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, before, now));
            if (!before.m_41619_()) {
                Multimap<Attribute, AttributeModifier> old = before.getAttributeModifiers(slot);
                for (Map.Entry<Attribute, AttributeModifier> e : old.entries()) {
                    AttributeInstance instance = attributes.m_22146_(e.getKey());
                    if (instance != null) instance.m_22130_(e.getValue());
                }
            }
            if (!now.m_41619_()) {
                Multimap<Attribute, AttributeModifier> added = now.getAttributeModifiers(slot);
                for (Map.Entry<Attribute, AttributeModifier> e : added.entries()) {
                    AttributeInstance instance = attributes.m_22146_(e.getKey());
                    if (instance != null) {
                        instance.m_22130_(e.getValue());
                        instance.m_22125_(e.getValue());
                    }
                }
            }
            lastEquipment.put(slot, now.m_41619_() ? ItemStack.f_41583_ : now.m_41777_());
        }
    }

    // ---- using items ---------------------------------------------------------------------------

    public boolean m_6117_() { return usingItem; }

    public InteractionHand m_7655_() { return usedItemHand; }

    public ItemStack m_21211_() { return f_20935_; }

    public int m_21212_() { return f_20936_; }

    public int m_21252_() { return m_6117_() ? m_21211_().m_41779_() - m_21212_() : 0; }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // Forge posts LivingEntityUseItemEvent.Start here, which can change the duration or cancel
        // the use; this stub takes the item's own duration.
        if (!stack.m_41619_() && !m_6117_()) {
            f_20935_ = stack;
            f_20936_ = stack.m_41779_();
            usingItem = true;
            usedItemHand = hand;
        }
    }

    public void m_5810_() {
        usingItem = false;
        f_20935_ = ItemStack.f_41583_;
        f_20936_ = 0;
    }

    public void m_21253_() {
        if (!f_20935_.m_41619_()) {
            // Forge posts LivingEntityUseItemEvent.Stop first and skips releaseUsing when it is
            // cancelled; no event is posted here.
            f_20935_.m_41720_().m_5551_(f_20935_, m_9236_(), this, m_21212_());
        }
        m_5810_();
    }

    /** Forge order: the held stack may take over the use; then the item's use tick; at zero the use completes. */
    private void updatingUsingItem() {
        if (!m_6117_()) return;
        ItemStack held = m_21120_(m_7655_());
        if (!f_20935_.m_41619_() && !held.m_41619_() && f_20935_.m_41720_().canContinueUsing(f_20935_, held)) {
            f_20935_ = held;
        }
        if (held != f_20935_) {
            m_5810_();
            return;
        }
        if (m_21212_() > 0) f_20935_.m_41720_().m_5929_(m_9236_(), this, f_20935_, m_21212_());
        // Completing a use hands the stack to the item's finishUsingItem, which leaves the stack as it is for every
        // item here (nothing is eaten or drunk); an item used on release (m_41463_) waits for the release instead.
        if (--f_20936_ == 0 && !m_9236_().f_46443_ && !f_20935_.m_41720_().m_41463_(f_20935_)) {
            // Vanilla calls completeUsingItem here, which runs finishUsingItem and posts Forge's
            // LivingEntityUseItemEvent.Finish; this stub does neither and only stops the use.
            m_5810_();
        }
    }

    public boolean m_21254_() {
        if (m_6117_() && !f_20935_.m_41619_()) {
            if (!f_20935_.canPerformAction(ToolActions.SHIELD_BLOCK)) return false;
            return f_20935_.m_41779_() - f_20936_ >= 5;
        }
        return false;
    }

    /** Whether a raised shield stops this source: it must come from in front and not bypass shields. */
    public boolean m_21275_(DamageSource source) {
        Entity direct = source.m_7640_();
        boolean piercing = direct instanceof AbstractArrow arrow && arrow.m_36796_() > 0;
        if (!source.m_269533_(DamageTypeTags.f_276146_) && m_21254_() && !piercing) {
            Vec3 from = source.m_7270_();
            if (from != null) {
                Vec3 view = calculateViewVector(0.0F, f_20885_);
                Vec3 to = m_20182_().m_82546_(from);
                to = new Vec3(to.f_82479_, 0.0, to.f_82481_).m_82541_();
                return to.m_82526_(view) < 0.0;
            }
        }
        return false;
    }

    protected void m_7909_(float damage) {
    }

    protected void m_6728_(LivingEntity attacker) {
        attacker.m_6731_(this);
    }

    protected void m_6731_(LivingEntity blocker) {
        blocker.m_147240_(0.5, blocker.m_20185_() - this.m_20185_(), blocker.m_20189_() - this.m_20189_());
    }

    // ---- swinging ------------------------------------------------------------------------------

    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        // Forge first lets the held stack cancel the swing through onEntitySwing, and vanilla
        // sends the swing animation to clients; neither happens here.
        if (!swinging || f_20913_ >= swingDuration() / 2 || f_20913_ < 0) {
            f_20913_ = -1;
            swinging = true;
            f_20912_ = hand;
        }
    }

    private int swingDuration() {
        if (m_21023_(MobEffects.f_19598_)) return 6 - (1 + m_21124_(MobEffects.f_19598_).m_19564_());
        if (m_21023_(MobEffects.f_19599_)) return 6 + (1 + m_21124_(MobEffects.f_19599_).m_19564_()) * 2;
        return 6;
    }

    private void updateSwingTime() {
        int duration = swingDuration();
        if (swinging) {
            ++f_20913_;
            if (f_20913_ >= duration) {
                f_20913_ = 0;
                swinging = false;
            }
        } else {
            f_20913_ = 0;
        }
        attackAnim = (float) f_20913_ / (float) duration;
    }

    public float m_21324_(float partialTicks) {
        float diff = attackAnim - oAttackAnim;
        if (diff < 0.0F) ++diff;
        return oAttackAnim + diff * partialTicks;
    }

    // ---- combat memory ---------------------------------------------------------------------

    @Nullable
    public LivingEntity m_21188_() { return lastHurtByMob; }

    public int m_21213_() { return lastHurtByMobTimestamp; }

    public void m_6703_(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    @Nullable
    public LivingEntity m_21214_() { return lastHurtMob; }

    public int m_21215_() { return lastHurtMobTimestamp; }

    public void m_21335_(Entity target) {
        if (target instanceof LivingEntity living) this.lastHurtMob = living;
        else this.lastHurtMob = null;
        this.lastHurtMobTimestamp = this.f_19797_;
    }

    public boolean m_7327_(Entity target) {
        m_21335_(target);
        return false;
    }

    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        if (to.m_82554_(from) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    // ---- the damage path -------------------------------------------------------------------

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Forge: players post LivingAttackEvent from Player's own hurt.
        if (!(this instanceof Player) && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source)) return false;
        if (m_9236_().f_46443_) return false;
        if (m_21224_()) return false;
        if (source.m_269533_(DamageTypeTags.f_268745_) && m_21023_(MobEffects.f_19607_)) return false;
        if (m_5803_()) m_5796_();
        boolean blocked = false;
        if (amount > 0.0F && m_21275_(source)) {
            ShieldBlockEvent event = new ShieldBlockEvent(this, source, amount);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                if (event.shieldTakesDamage()) m_7909_(amount);
                amount -= event.getBlockedDamage();
                if (!source.m_269533_(DamageTypeTags.f_268524_) && source.m_7640_() instanceof LivingEntity attacker) {
                    m_6728_(attacker);
                }
                blocked = amount <= 0.0F;
            }
        }
        // Vanilla also multiplies freezing damage by 5 for freeze-sensitive types and cuts
        // falling-block damage by a quarter when a helmet is worn; neither rule is applied here.
        boolean fresh = true;
        if ((float) f_19802_ > 10.0F) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            fresh = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living) m_6703_(living);
            if (attacker instanceof Player player) {
                f_20889_ = 100;
                f_20888_ = player;
            } else if (attacker instanceof TamableAnimal pet && pet.m_21824_()) {
                f_20889_ = 100;
                f_20888_ = pet.m_269323_() instanceof Player owner ? owner : null;
            }
        }
        if (fresh) {
            if (!blocked || amount > 0.0F) m_5834_();
            if (attacker != null && !source.m_269533_(DamageTypeTags.f_268415_)) {
                double dx = attacker.m_20185_() - m_20185_();
                double dz = attacker.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) {
                    dx = (Math.random() - Math.random()) * 0.01;
                    dz = (Math.random() - Math.random()) * 0.01;
                }
                m_147240_(0.4, dx, dz);
            }
        }
        // Vanilla first tries checkTotemDeathProtection, which can keep the entity alive; with no
        // totem check here, zero health always leads to die.
        if (m_21224_()) {
            m_6667_(source);
        }
        return !blocked || amount > 0.0F;
    }

    /** Forge order: LivingHurtEvent, armor, resistance, absorption, LivingDamageEvent, then health. */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurtEvent = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurtEvent)) return;
        amount = hurtEvent.getAmount();
        if (amount <= 0.0F) return;
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float afterAbsorb = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorb));
        LivingDamageEvent damageEvent = new LivingDamageEvent(this, source, afterAbsorb);
        afterAbsorb = MinecraftForge.EVENT_BUS.post(damageEvent) ? 0.0F : damageEvent.getAmount();
        if (afterAbsorb != 0.0F) {
            m_21153_(m_21223_() - afterAbsorb);
            m_7911_(m_6103_() - afterAbsorb);
        }
    }

    protected float m_21161_(DamageSource source, float amount) {
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            m_6472_(source, amount);
            amount = CombatRules.m_19272_(amount, (float) m_21230_(), (float) m_21133_(Attributes.f_22285_));
        }
        return amount;
    }

    protected void m_6472_(DamageSource source, float amount) {
    }

    /** Resistance takes 20% per level; then nothing else (enchantment protection is not modelled). */
    protected float m_6515_(DamageSource source, float amount) {
        if (DamageSources.vanillaTag(source, "bypasses_effects")) return amount;
        if (m_21023_(MobEffects.f_19606_) && !DamageSources.vanillaTag(source, "bypasses_resistance")) {
            int reduction = (m_21124_(MobEffects.f_19606_).m_19564_() + 1) * 5;
            amount = Math.max(amount * (25 - reduction) / 25.0F, 0.0F);
        }
        return amount <= 0.0F ? 0.0F : amount;
    }

    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength();
        x = event.getRatioX();
        z = event.getRatioZ();
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength > 0.0) {
            f_19864_ = true;
            Vec3 motion = m_20184_();
            Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
            m_20334_(motion.f_82479_ / 2.0 - push.f_82479_,
                    m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                    motion.f_82481_ / 2.0 - push.f_82481_);
        }
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, fallDistance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        fallDistance = event.getDistance();
        multiplier = event.getDamageMultiplier();
        int damage = m_5639_(fallDistance, multiplier);
        if (damage > 0) {
            m_6469_(source, (float) damage);
            return true;
        }
        return false;
    }

    protected int m_5639_(float fallDistance, float multiplier) {
        // Vanilla returns 0 for types tagged fall_damage_immune and raises the 3-block threshold
        // by one per Jump Boost level; this stub does neither.
        return Mth.m_14167_((fallDistance - 3.0F) * multiplier);
    }

    // ---- death ---------------------------------------------------------------------------------

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        if (m_5803_()) m_5796_();
        f_20890_ = true;
        // Vanilla also awards the killer's kill score, lets the killer's killedEntity hook skip
        // the drops, may plant a wither rose and sets the dying pose; none of this happens here.
        if (m_9236_() instanceof ServerLevel) {
            m_6668_(source);
        }
    }

    /** Drops loot, equipment and experience, collected and handed to LivingDropsEvent as Forge does. */
    protected void m_6668_(DamageSource source) {
        captureDrops(new ArrayList<>());
        boolean recentlyHit = f_20889_ > 0;
        // Vanilla gets the looting level from Forge and rolls the loot table only when
        // shouldDropLoot and the doMobLoot rule allow; this stub passes looting 0 and rolls no
        // table.
        m_7472_(source, 0, recentlyHit);
        m_5907_();
        m_21226_();
        Collection<ItemEntity> drops = captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, recentlyHit))) {
            for (ItemEntity drop : drops) m_9236_().m_7967_(drop);
        }
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    protected void m_5907_() {
    }

    protected void m_21226_() {
        if (m_9236_() instanceof ServerLevel level && (f_20889_ > 0 && m_6149_() || m_6125_())) {
            // Forge passes the reward through LivingExperienceDropEvent, and vanilla also checks
            // the doMobLoot rule and whether the experience was already consumed; none of that is
            // done here.
            ExperienceOrb.m_147082_(level, m_20182_(), m_213860_());
        }
    }

    public int m_213860_() { return 0; }

    /** Below the world: void damage every tick until dead. */
    @Override
    protected void m_6088_() {
        m_6469_(m_269291_().fellOutOfWorld(), 4.0F);
    }

    protected boolean m_6149_() { return !this.m_6162_(); }

    protected boolean m_6125_() { return false; }

    public boolean m_6162_() { return false; }

    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    // ---- sleeping ------------------------------------------------------------------------------

    public boolean m_5803_() { return sleepingPos != null; }

    public void m_5802_(BlockPos pos) {
        if (m_20159_()) m_8127_();
        sleepingPos = pos;
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
        m_20256_(Vec3.f_82478_);
        f_19864_ = true;
    }

    public void m_5796_() {
        // Vanilla frees the bed, moves the entity to a stand-up spot beside it and restores the
        // standing pose; this stub only forgets the position.
        sleepingPos = null;
    }

    /** Forge: asks SleepingLocationCheckEvent whether the sleeping spot is still fine; without a verdict a bed is needed, and there are none here. */
    protected boolean checkBedExists() {
        if (sleepingPos == null) return false;
        SleepingLocationCheckEvent event = new SleepingLocationCheckEvent(this, sleepingPos);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() == Event.Result.ALLOW;
    }

    /** Elytra flight is not modelled: nothing here starts it. */
    public boolean m_21255_() { return false; }

    // ---- teleporting ---------------------------------------------------------------------------

    public boolean m_20984_(double x, double y, double z, boolean particles) {
        double ox = m_20185_(), oy = m_20186_(), oz = m_20189_();
        double feet = y;
        boolean found = false;
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        Level level = m_9236_();
        boolean floor = false;
        // Vanilla first requires the target chunk to be loaded and takes as floor a state whose
        // blocksMotion is true; this stub skips the chunk check and takes any non-empty collision
        // shape.
        while (!floor && pos.m_123342_() > level.m_141937_()) {
            BlockPos below = pos.m_7495_();
            if (!level.m_8055_(below).m_60812_(level, below).m_83281_()) {
                floor = true;
            } else {
                --feet;
                pos = below;
            }
        }
        if (floor) {
            m_6021_(x, feet, z);
            if (level.m_45756_(this, m_20191_()) && !touchesFluid()) found = true;
        }
        if (!found) {
            m_6021_(ox, oy, oz);
            return false;
        }
        // The particles flag is ignored here; vanilla broadcasts teleport particles when it is
        // set.
        if (this instanceof PathfinderMob mob) mob.m_21573_().m_26573_();
        return true;
    }

    private boolean touchesFluid() {
        var box = m_20191_();
        for (int bx = Mth.m_14107_(box.f_82288_); bx <= Mth.m_14107_(box.f_82291_); bx++)
            for (int by = Mth.m_14107_(box.f_82289_); by <= Mth.m_14107_(box.f_82292_); by++)
                for (int bz = Mth.m_14107_(box.f_82290_); bz <= Mth.m_14107_(box.f_82293_); bz++)
                    if (!m_9236_().m_6425_(new BlockPos(bx, by, bz)).m_76178_()) return true;
        return false;
    }

    // ---- sounds (nothing is played) ------------------------------------------------------------

    @Nullable
    protected SoundEvent m_7975_(DamageSource source) { return null; }

    @Nullable
    protected SoundEvent m_5592_() { return null; }

    protected float m_6121_() { return 1.0F; }

    public float m_6100_() {
        return m_6162_() ? (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F + 1.5F
                : (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F + 1.0F;
    }

    // ---- ticking -------------------------------------------------------------------------------

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        updatingUsingItem();
        if (!m_9236_().f_46443_) detectEquipmentUpdates();
        if (!m_213877_()) m_8107_();
        oAttackAnim = attackAnim;
        updateSwingTime();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (Math.abs(m_20184_().f_82479_) + Math.abs(m_20184_().f_82481_) > 1.0E-4) {
            f_20883_ = m_146908_();
        }
        if (m_5803_() && !m_9236_().f_46443_ && !checkBedExists()) m_5796_();
    }

    @Override
    public void m_6075_() {
        // Vanilla's base tick also applies suffocation inside blocks, air supply with drowning,
        // and world border damage; none of these happen here.
        super.m_6075_();
        if (f_20916_ > 0) --f_20916_;
        if (f_19802_ > 0) --f_19802_;
        if (m_21223_() > m_21233_()) m_21153_(m_21233_());
        if (m_21224_()) m_6153_();
        if (f_20889_ > 0) --f_20889_;
        else f_20888_ = null;
        if (lastHurtMob != null && !lastHurtMob.m_6084_()) lastHurtMob = null;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) m_6703_(null);
        m_21217_();
    }

    public void m_8107_() {
        if (noJumpDelay > 0) --noJumpDelay;
        Vec3 v = m_20184_();
        double vx = Math.abs(v.f_82479_) < 0.003 ? 0.0 : v.f_82479_;
        double vy = Math.abs(v.f_82480_) < 0.003 ? 0.0 : v.f_82480_;
        double vz = Math.abs(v.f_82481_) < 0.003 ? 0.0 : v.f_82481_;
        m_20334_(vx, vy, vz);
        if (m_6107_()) {
            f_20899_ = false;
            f_20900_ = 0.0F;
            f_20902_ = 0.0F;
        } else if (m_21515_()) {
            m_6140_();
        }
        if (f_20899_) {
            if (m_20069_() || m_20077_()) {
                m_20256_(m_20184_().m_82520_(0.0, 0.04, 0.0));
            } else if (m_20096_() && noJumpDelay == 0) {
                m_6135_();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
        if (!m_9236_().f_46443_) pushEntities();
    }

    protected void m_6140_() {
    }

    protected boolean m_6107_() { return m_21224_(); }

    protected void m_6135_() {
        Vec3 v = m_20184_();
        // Vanilla scales 0.42 by the block's jump factor, adds 0.1 per Jump Boost level and pushes
        // forward when sprinting; this stub always jumps with 0.42 straight up.
        m_20334_(v.f_82479_, 0.42, v.f_82481_);
        f_19864_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** Plain vanilla movement: fluids slow, gravity pulls, ground friction brakes. */
    public void m_7023_(Vec3 input) {
        if (m_6107_() && !m_20096_() && m_20068_()) return;
        double gravity = 0.08;
        boolean falling = m_20184_().f_82480_ <= 0.0;
        if (falling && m_21023_(MobEffects.f_19591_)) {
            gravity = 0.01;
            f_19789_ = 0.0F;
        }
        if (m_20069_() || m_20077_()) {
            boolean water = m_20069_();
            moveRelative(0.02F, input);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 v = m_20184_();
            double keep = water ? 0.8 : 0.5;
            v = new Vec3(v.f_82479_ * keep, v.f_82480_ * (water ? 0.8 : 0.5), v.f_82481_ * keep);
            if (!m_20068_()) v = v.m_82520_(0.0, -gravity / (water ? 16.0 : 4.0), 0.0);
            m_20256_(v);
        } else {
            // Vanilla reads the friction of the block under the feet, so ice lets an entity slide
            // further; this stub uses 0.6 for every block.
            float blockFriction = 0.6F;
            float friction = m_20096_() ? blockFriction * 0.91F : 0.91F;
            float moveSpeed = m_20096_() ? m_6113_() * (0.21600002F / (blockFriction * blockFriction * blockFriction)) : 0.02F;
            moveRelative(moveSpeed, input);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 v = m_20184_();
            double y = v.f_82480_;
            if (!m_20068_()) y -= gravity;
            m_20334_(v.f_82479_ * friction, y * 0.98, v.f_82481_ * friction);
        }
        m_267651_(false);
    }

    /** Advances the limb swing by how far the entity moved this tick. */
    public void m_267651_(boolean includeHeight) {
        double dx = m_20185_() - f_19854_;
        double dy = includeHeight ? m_20186_() - f_19855_ : 0.0;
        double dz = m_20189_() - f_19856_;
        float moved = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0F;
        f_267362_.m_267566_(Math.min(moved, 1.0F), 0.4F);
    }

    /** Adds the input (strafe, up, forward), turned by the yaw and scaled by speed, to the motion. */
    protected void moveRelative(float amount, Vec3 input) {
        double len = input.m_82556_();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.m_82541_() : input).m_82490_(amount);
        float s = Mth.m_14031_(m_146908_() * ((float) Math.PI / 180F));
        float c = Mth.m_14089_(m_146908_() * ((float) Math.PI / 180F));
        m_20256_(m_20184_().m_82520_(v.f_82479_ * c - v.f_82481_ * s, v.f_82480_, v.f_82481_ * c + v.f_82479_ * s));
    }

    // ---- saving --------------------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        // Vanilla also saves attributes, active effects, the hurt-by timestamp, fall flying and
        // the sleeping position; none of these survive a save here.
        tag.m_128350_("Health", m_21223_());
        tag.m_128350_("AbsorptionAmount", m_6103_());
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        f_20916_ = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
    }
}
