// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Mob: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Holds a mob's two goal selectors, controls, target, equipment, drop chances and home
 * restriction, and steps goals, navigation and controls during each AI step.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_;
    public final GoalSelector f_21346_;
    protected int f_21364_;
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected JumpControl f_21343_;
    protected PathNavigation f_21344_;
    @Nullable
    private LivingEntity target;
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    protected final float[] f_21347_ = new float[2];
    protected final float[] f_21348_ = new float[4];
    private boolean persistenceRequired;
    private boolean aggressive;
    private boolean leftHanded;
    private BlockPos restrictCenter = new BlockPos(0, 0, 0);
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = this.m_6037_(level);
        Arrays.fill(f_21347_, 0.085F);
        Arrays.fill(f_21348_, 0.085F);
        if (level != null && !level.f_46443_) {
            this.m_8099_();
        }
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    protected PathNavigation m_6037_(Level level) {
        return new PathNavigation(this, level);
    }

    protected void m_8099_() {
    }

    public PathNavigation m_21573_() { return f_21344_; }

    public LookControl m_21563_() { return f_21365_; }

    public MoveControl m_21566_() { return f_21342_; }

    public JumpControl m_21569_() { return f_21343_; }

    /** Player right-clicks the mob; nothing happens unless a mob says otherwise. */
    protected net.minecraft.world.InteractionResult m_6071_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    @Override
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        // Passes straight to m_6071_ for a live mob, unlike Minecraft, which first handles leads
        // and spawn eggs before that call.
        return m_6084_() ? m_6071_(player, hand) : net.minecraft.world.InteractionResult.PASS;
    }

    // ---- target ---------------------------------------------------------------------------------

    @Nullable
    public LivingEntity m_5448_() { return target; }

    /** Forge: LivingChangeTargetEvent may cancel the change or pick another target. */
    public void m_6710_(@Nullable LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            this.target = event.getNewTarget();
        }
    }

    public void m_21561_(boolean aggressive) { this.aggressive = aggressive; }

    // ---- flags ----------------------------------------------------------------------------------

    public void m_21530_() { this.persistenceRequired = true; }

    public void m_21559_(boolean leftHanded) { this.leftHanded = leftHanded; }

    @Override
    public HumanoidArm m_5737_() { return leftHanded ? HumanoidArm.LEFT : HumanoidArm.RIGHT; }

    public boolean m_6785_(double distanceToClosestPlayer) { return true; }

    protected boolean m_8028_() { return false; }

    protected boolean m_21527_() {
        // This stub is true on every daytime server tick with open sky above the eyes, unlike
        // Minecraft, which also needs a random roll against the light level.
        return m_9236_().m_46461_() && !m_9236_().f_46443_
                && m_9236_().m_45527_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_()))
                && !m_20070_();
    }

    // ---- home restriction -------------------------------------------------------------------------

    public void m_21446_(BlockPos center, int radius) {
        this.restrictCenter = center;
        this.restrictRadius = (float) radius;
    }

    public boolean m_21444_(BlockPos pos) {
        if (restrictRadius == -1.0F) return true;
        double dx = restrictCenter.m_123341_() - pos.m_123341_();
        double dy = restrictCenter.m_123342_() - pos.m_123342_();
        double dz = restrictCenter.m_123343_() - pos.m_123343_();
        return dx * dx + dy * dy + dz * dz < (double) (restrictRadius * restrictRadius);
    }

    public boolean m_21536_() { return restrictRadius != -1.0F; }

    // ---- equipment ------------------------------------------------------------------------------

    @Override
    public Iterable<ItemStack> m_6168_() { return List.of(armorItems); }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems[slot.m_20749_()] : armorItems[slot.m_20749_()];
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) handItems[slot.m_20749_()] = stack;
        else armorItems[slot.m_20749_()] = stack;
    }

    public void m_21409_(EquipmentSlot slot, float chance) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) f_21347_[slot.m_20749_()] = chance;
        else f_21348_[slot.m_20749_()] = chance;
    }

    /** Drops each equipment piece by its drop chance (a chance above 1 always drops, undamaged). */
    @Override
    protected void m_7472_(net.minecraft.world.damagesource.DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = slot.m_20743_() == EquipmentSlot.Type.HAND ? f_21347_[slot.m_20749_()] : f_21348_[slot.m_20749_()];
            boolean always = chance > 1.0F;
            // This stub drops equipment even when it carries the vanishing curse, unlike
            // Minecraft, which never drops such items.
            if (!stack.m_41619_() && (recentlyHit || always)
                    && Math.max(f_19796_.m_188501_() - (float) looting * 0.01F, 0.0F) < chance) {
                if (!always && stack.m_41763_()) {
                    int max = stack.m_41776_();
                    stack.m_41721_(max - f_19796_.m_188503_(1 + f_19796_.m_188503_(Math.max(max - 3, 1))));
                }
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    @Override
    public int m_213860_() {
        if (f_21364_ > 0) {
            int xp = f_21364_;
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                float chance = slot.m_20743_() == EquipmentSlot.Type.HAND ? f_21347_[slot.m_20749_()] : f_21348_[slot.m_20749_()];
                if (!m_6844_(slot).m_41619_() && chance <= 1.0F) xp += 1 + f_19796_.m_188503_(3);
            }
            return xp;
        }
        return f_21364_;
    }

    // ---- fighting -------------------------------------------------------------------------------

    @Override
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        float knockback = (float) m_21133_(Attributes.f_22282_);
        // This stub uses only the attack damage and knockback attributes, unlike Minecraft, which
        // also adds enchantment damage and knockback and sets the target on fire for fire aspect.
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt) {
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                living.m_147240_(knockback * 0.5F, Mth.m_14031_(m_146908_() * ((float) Math.PI / 180F)),
                        -Mth.m_14089_(m_146908_() * ((float) Math.PI / 180F)));
                m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
            }
            m_21335_(target);
        }
        return hurt;
    }

    // ---- spawning -------------------------------------------------------------------------------

    /** Gives the mob its random follow-range bonus and handedness, as a freshly spawned mob gets. */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        AttributeInstance follow = m_21051_(Attributes.f_22277_);
        if (follow != null) {
            double bonus = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.11485000171139836;
            follow.m_22118_(new AttributeModifier("Random spawn bonus", bonus, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        m_21559_(f_19796_.m_188501_() < 0.05F);
        return data;
    }

    // ---- sounds (nothing is played) -------------------------------------------------------------

    @Nullable
    protected SoundEvent m_7515_() { return null; }

    public int m_8100_() { return 80; }

    // ---- ticking --------------------------------------------------------------------------------

    /** Goals every other tick (running goals only in between), then navigation, custom AI and the controls. */
    @Override
    protected final void m_6140_() {
        // This stub takes parity from the entity's own tick count plus its id, unlike Minecraft,
        // which uses the server tick count; it also skips the sensing update Minecraft runs first.
        int phase = f_19797_ + m_19879_();
        if (phase % 2 != 0 && f_19797_ > 1) {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }

    protected void m_8024_() {
    }

    // ---- saving ---------------------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        // This stub writes and reads only these two flags, unlike Minecraft, which also saves
        // equipment, drop chances, loot pickup, leash and NoAI.
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("LeftHanded", leftHanded);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        leftHanded = tag.m_128471_("LeftHanded");
    }
}
