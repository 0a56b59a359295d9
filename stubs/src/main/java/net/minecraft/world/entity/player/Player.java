// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Player: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    /** Forge: the key in getPersistentData() whose contents survive death and respawn. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected FoodData f_36097_ = new FoodData();
    private final GameProfile gameProfile;
    /** The player's own inventory window; the open menu falls back to it when another closes. */
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36101_;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    private int sleepCounter;
    private boolean spectator;
    private ItemStack lastItemInMainHand = ItemStack.f_41583_;
    private int attackStrengthTicker;
    private final Map<Object, Integer> stats = new HashMap<>();
    private final List<Component> messages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        this.m_20084_(profile.getId());
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0.0F);
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = this.f_36095_;
    }

    public static AttributeSupplier.Builder m_36340_() {
        // Unlike the game's Player, no luck attribute is added to the builder here.
        AttributeSupplier.Builder builder = LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_);
        // Forge's reach attributes (once its registry has run).
        if (ForgeMod.BLOCK_REACH.isPresent()) builder.m_22266_(ForgeMod.BLOCK_REACH.get());
        if (ForgeMod.ENTITY_REACH.isPresent()) builder.m_22266_(ForgeMod.ENTITY_REACH.get());
        return builder;
    }

    @Override
    protected float standingEyeHeight(net.minecraft.world.entity.EntityDimensions dimensions) {
        // Eye height here is 0.9 of the box height in every pose, while the game's Player uses set
        // heights by pose (1.62 standing, 1.27 crouching, 0.4 swimming or gliding).
        return dimensions.f_20378_ * (1.62F / 1.8F);
    }

    // ---- identity, mode, parts -----------------------------------------------------------------

    public GameProfile m_36316_() { return gameProfile; }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    public ItemCooldowns m_36335_() { return cooldowns; }

    public boolean m_7500_() { return abilities.f_35937_; }

    @Override
    public boolean m_5833_() { return spectator; }

    /** Host: survival 0, creative 1, adventure 2, spectator 3 (sets the abilities the way the game mode does). */
    public void setGameMode(int mode) {
        spectator = mode == 3;
        abilities.f_35937_ = mode == 1;
        abilities.f_35934_ = mode == 1 || mode == 3;
        abilities.f_35936_ = mode == 1 || mode == 3;
        abilities.f_35938_ = mode == 0 || mode == 1;
        if (!abilities.f_35936_) abilities.f_35935_ = false;
        f_19794_ = spectator;
    }

    @Override
    public SoundSource m_5720_() { return SoundSource.PLAYERS; }

    @Override
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    @Override
    protected int dimensionChangingDelay() { return 10; }

    /** Teams are not modelled, so every other player may be harmed. */
    public boolean m_7099_(Player other) { return true; }

    /**
     * Position, side and stack are ignored here, so only the build ability counts; the game's
     * Player also allows a stack whose adventure-mode place tag matches the block.
     */
    public boolean m_36204_(BlockPos pos, Direction side, ItemStack stack) { return abilities.f_35938_; }

    public boolean m_36298_(BlockState state) {
        return !state.m_60834_() || m_150109_().m_36056_().m_41735_(state);
    }

    /**
     * Forge: how fast the player digs the block: the held stack's speed, Efficiency, Haste and
     * Mining Fatigue, slowed under water (unless the helmet has Aqua Affinity) and in the air,
     * then Forge's BreakSpeed event (cancel: -1).
     */
    public float getDigSpeed(BlockState state, @Nullable BlockPos pos) {
        ItemStack held = m_150109_().m_36056_();
        float speed = held.m_41691_(state);
        if (speed > 1.0F) {
            int efficiency = held.getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantments.f_44984_);
            if (efficiency > 0 && !held.m_41619_()) speed += (float) (efficiency * efficiency + 1);
        }
        // Only Haste speeds digging here; the game also counts Conduit Power and takes the higher
        // amplifier of the two.
        if (m_21023_(net.minecraft.world.effect.MobEffects.f_19598_)) {
            speed *= 1.0F + (float) (m_21124_(net.minecraft.world.effect.MobEffects.f_19598_).m_19564_() + 1) * 0.2F;
        }
        if (m_21023_(net.minecraft.world.effect.MobEffects.f_19599_)) {
            speed *= switch (m_21124_(net.minecraft.world.effect.MobEffects.f_19599_).m_19564_()) {
                case 0 -> 0.3F;
                case 1 -> 0.09F;
                case 2 -> 0.0027F;
                default -> 8.1E-4F;
            };
        }
        if (m_204029_(net.minecraft.tags.FluidTags.f_13131_)
                && m_6844_(EquipmentSlot.HEAD).getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantments.f_44971_) == 0) speed /= 5.0F;
        if (!m_20096_()) speed /= 5.0F;
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, speed, pos);
        return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
    }

    // ---- equipment -------------------------------------------------------------------------------

    @Override
    public Iterable<ItemStack> m_6168_() { return m_150109_().f_35975_; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return m_150109_().m_36056_();
        if (slot == EquipmentSlot.OFFHAND) return m_150109_().f_35976_.get(0);
        return m_150109_().f_35975_.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) m_150109_().f_35974_.set(m_150109_().f_35977_, stack);
        else if (slot == EquipmentSlot.OFFHAND) m_150109_().f_35976_.set(0, stack);
        else m_150109_().f_35975_.set(slot.m_20749_(), stack);
    }

    // ---- messages and stats (recorded) ---------------------------------------------------------

    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    public void m_213846_(Component message) { messages.add(message); }

    /** Host: every message shown to the player so far. */
    public List<Component> receivedMessages() { return Collections.unmodifiableList(messages); }

    public void m_36220_(ResourceLocation stat) { stats.merge(stat, 1, Integer::sum); }

    public void m_36246_(Stat<?> stat) { stats.merge(stat, 1, Integer::sum); }

    public void m_7166_(Stat<?> stat) { stats.remove(stat); }

    // ---- experience and food -------------------------------------------------------------------

    public void m_6756_(int points) {
        f_36080_ += (float) points / (float) m_36323_();
        f_36079_ = Mth.m_14045_(f_36079_ + points, 0, Integer.MAX_VALUE);
        while (f_36080_ < 0.0F) {
            float f = f_36080_ * (float) m_36323_();
            if (f_36078_ > 0) {
                m_6749_(-1);
                f_36080_ = 1.0F + f / (float) m_36323_();
            } else {
                m_6749_(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * (float) m_36323_();
            m_6749_(1);
            f_36080_ /= (float) m_36323_();
        }
    }

    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    public int m_36323_() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    public void m_36399_(float exhaustion) {
        if (!abilities.f_35934_ && !m_9236_().f_46443_) f_36097_.m_38703_(exhaustion);
    }

    @Override
    public int m_213860_() {
        if (!m_9236_().m_46469_().m_46207_(GameRules.f_46133_) && !m_5833_()) return Math.min(f_36078_ * 7, 100);
        return 0;
    }

    @Override
    protected boolean m_6125_() { return true; }

    // ---- dropping items --------------------------------------------------------------------------

    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        return m_7197_(stack, false, traceItem);
    }

    /** Throws the stack (or scatters it when dying); the item joins the level, or the captured drops while dying. */
    @Nullable
    public ItemEntity m_7197_(ItemStack stack, boolean dying, boolean traceItem) {
        if (stack.m_41619_()) return null;
        double y = m_20188_() - 0.3;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), y, m_20189_(), stack);
        // traceItem is ignored here; the game's Player marks the player as the item's thrower when
        // it is set.
        item.m_32010_(40);
        if (dying) {
            float speed = f_19796_.m_188501_() * 0.5F;
            float angle = f_19796_.m_188501_() * ((float) Math.PI * 2F);
            item.m_20334_(-Mth.m_14031_(angle) * speed, 0.2, Mth.m_14089_(angle) * speed);
        } else {
            float pitch = Mth.m_14031_(m_146909_() * ((float) Math.PI / 180F));
            float cp = Mth.m_14089_(m_146909_() * ((float) Math.PI / 180F));
            float yaw = Mth.m_14031_(m_146908_() * ((float) Math.PI / 180F));
            float cy = Mth.m_14089_(m_146908_() * ((float) Math.PI / 180F));
            // The game's Player adds a small random spread to a thrown item's motion, but here the
            // item follows the look direction exactly: yaw 0 and pitch 0 give motion (0, 0.1,
            // 0.3).
            item.m_20334_(-yaw * cp * 0.3, -pitch * 0.3 + 0.1, cy * cp * 0.3);
        }
        if (!m_9236_().f_46443_) {
            java.util.Collection<ItemEntity> captured = captureDrops();
            if (captured != null) captured.add(item);
            else m_9236_().m_7967_(item);
        }
        return item;
    }

    @Override
    protected void m_5907_() {
        super.m_5907_();
        // Items with Curse of Vanishing are not destroyed before the drop here, unlike the game's
        // Player.
        if (!m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            m_150109_().m_36071_();
        }
    }

    // ---- damage ----------------------------------------------------------------------------------

    @Override
    public boolean m_6673_(DamageSource source) {
        // The game rules that switch off drowning, fall, fire and freeze damage are not checked
        // here, unlike the game's Player.
        return super.m_6673_(source) || spectator && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source)) return false;
        if (abilities.f_35934_ && !source.m_269533_(DamageTypeTags.f_268738_)) return false;
        if (m_21224_()) return false;
        if (source.m_7639_() instanceof Player attacker && attacker != this && !attacker.m_7099_(this)) return false;
        // Damage that scales with difficulty is passed on unscaled here; the game's Player makes
        // it 0 on Peaceful, min(amount / 2 + 1, amount) on Easy (6 becomes 4) and 1.5 times on
        // Hard.
        return amount != 0.0F && super.m_6469_(source, amount);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        if (abilities.f_35936_) return false;
        return super.m_142535_(fallDistance, multiplier, source);
    }

    @Override
    protected void m_6475_(DamageSource source, float amount) {
        float before = m_21223_();
        super.m_6475_(source, amount);
        if (m_21223_() < before) m_36399_(source.type().exhaustion());
    }

    @Override
    protected void m_6472_(DamageSource source, float amount) {
        m_150109_().m_150072_(source, amount, new int[] {0, 1, 2, 3});
    }

    /** A raised shield takes 1 + the damage in durability once a hit reaches 3. */
    @Override
    protected void m_7909_(float damage) {
        ItemStack shield = m_21211_();
        if (!shield.canPerformAction(net.minecraftforge.common.ToolActions.SHIELD_BLOCK)) return;
        if (!m_9236_().f_46443_ && damage >= 3.0F) {
            int wear = 1 + (int) Math.floor(damage);
            InteractionHand hand = m_7655_();
            shield.m_41622_(wear, this, p -> p.m_21190_(hand));
            if (shield.m_41619_()) {
                m_21008_(hand, ItemStack.f_41583_);
                m_5810_();
            }
        }
    }

    @Override
    protected void m_6728_(LivingEntity attacker) {
        super.m_6728_(attacker);
        ItemStack shield = m_21211_();
        if (attacker.m_21205_().m_41720_().canDisableShield(attacker.m_21205_(), shield, this, attacker)) {
            m_36384_(true);
        }
    }

    /** An axe may knock the shield out of use for 5 seconds. */
    public void m_36384_(boolean sprinting) {
        // The game adds 0.05 per level of Efficiency to this base chance; this stub does not.
        float chance = 0.25F;
        if (sprinting) chance += 0.75F;
        if (f_19796_.m_188501_() < chance) {
            cooldowns.m_41524_(m_21211_().m_41720_(), 100);
            m_5810_();
        }
    }

    // ---- attacking -------------------------------------------------------------------------------

    public float m_36333_() {
        return (float) (1.0 / m_21133_(Attributes.f_22283_) * 20.0);
    }

    public float m_36403_(float adjustTicks) {
        return Mth.m_14036_(((float) attackStrengthTicker + adjustTicks) / m_36333_(), 0.0F, 1.0F);
    }

    public void m_36334_() { attackStrengthTicker = 0; }

    /** A melee hit, as a left click does: AttackEntityEvent, then the weapon's damage scaled by the swing charge. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        if (target.m_6097_() && !target.m_7313_(this)) {
            // No enchantment damage bonus such as Sharpness is added and no sweep attack is made
            // here, unlike the game's Player.
            float damage = (float) m_21133_(Attributes.f_22281_);
            float strength = m_36403_(0.5F);
            damage *= 0.2F + strength * strength * 0.8F;
            m_36334_();
            if (damage > 0.0F) {
                boolean charged = strength > 0.9F;
                boolean crit = charged && f_19789_ > 0.0F && !m_20096_() && !m_20069_() && !m_20159_() && target instanceof LivingEntity;
                if (crit) damage *= 1.5F;
                float knockback = m_21205_().getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantments.f_44980_);
                int fireAspect = m_21205_().getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantments.f_44981_);
                if (charged && m_20142_()) ++knockback;
                boolean hurt = target.m_6469_(m_269291_().m_269075_(this), damage);
                if (hurt) {
                    if (knockback > 0.0F && target instanceof LivingEntity living) {
                        living.m_147240_(knockback * 0.5F, Mth.m_14031_(m_146908_() * ((float) Math.PI / 180F)),
                                -Mth.m_14089_(m_146908_() * ((float) Math.PI / 180F)));
                        m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
                    }
                    if (fireAspect > 0) target.m_20254_(fireAspect * 4);
                    m_21335_(target);
                    ItemStack weapon = m_21205_();
                    if (!weapon.m_41619_() && target instanceof LivingEntity living) {
                        weapon.m_41720_().m_7579_(weapon, living, this);
                        if (weapon.m_41619_()) m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                    }
                    m_36399_(0.1F);
                }
            }
        }
    }

    /**
     * This is always false here, while the game reports the entity's sprinting flag, so the extra
     * sprint knockback in the attack never applies.
     */
    public boolean m_20142_() { return false; }

    // ---- sleeping --------------------------------------------------------------------------------

    public void m_6145_(boolean wakeImmediately, boolean updateLevel) {
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        // updateLevel is ignored here; in the game a true value makes the server level recount its
        // sleeping players.
        super.m_5796_();
        sleepCounter = wakeImmediately ? 0 : 100;
    }

    @Override
    public void m_5796_() {
        m_6145_(true, true);
    }

    public boolean m_36318_() { return m_5803_() && sleepCounter >= 100; }

    /** Where a player sleeping at pos may stand up: the spot itself when forced and free, otherwise a free spot beside it. */
    public static Optional<Vec3> m_36130_(ServerLevel level, BlockPos pos, float angle, boolean forced, boolean keepSpawn) {
        if (forced) {
            if (isFree(level, pos) && isFree(level, pos.m_7494_())) {
                return Optional.of(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5));
            }
            return Optional.empty();
        }
        // Beds, respawn anchors, angle and keepSpawn are all ignored here, and the first clear
        // spot in the 3x3 ring (pos included) with a colliding block below is taken. The game
        // instead gives empty for a non-bed, non-anchor spot unless forced.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos p = pos.m_7918_(dx, 0, dz);
                if (!isFree(level, p.m_7495_()) && isFree(level, p) && isFree(level, p.m_7494_())) {
                    return Optional.of(new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5));
                }
            }
        }
        return Optional.empty();
    }

    private static boolean isFree(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    // ---- ammunition ------------------------------------------------------------------------------

    /** The ammunition a ranged weapon would shoot: the held one first, then the first in the m_150109_(). */
    public ItemStack m_6298_(ItemStack weapon) {
        if (!(weapon.m_41720_() instanceof ProjectileWeaponItem bow)) return ItemStack.f_41583_;
        java.util.function.Predicate<ItemStack> held = bow.m_6437_();
        if (held.test(m_21120_(InteractionHand.OFF_HAND))) return m_21120_(InteractionHand.OFF_HAND);
        if (held.test(m_21120_(InteractionHand.MAIN_HAND))) return m_21120_(InteractionHand.MAIN_HAND);
        java.util.function.Predicate<ItemStack> any = bow.m_6442_();
        for (int i = 0; i < m_150109_().m_6643_(); ++i) {
            ItemStack stack = m_150109_().m_8020_(i);
            if (any.test(stack)) return stack;
        }
        return m_150110_().f_35937_ ? new ItemStack(Items.f_42412_) : ItemStack.f_41583_;
    }

    // ---- menus -----------------------------------------------------------------------------------

    public void m_6915_() {
        if (f_36096_ != f_36095_) f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    // ---- ticking ---------------------------------------------------------------------------------

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        f_19794_ = m_5833_();
        if (f_36101_ > 0) --f_36101_;
        if (m_5803_()) {
            ++sleepCounter;
            if (sleepCounter > 100) sleepCounter = 100;
            if (!m_9236_().f_46443_ && m_9236_().m_46461_()) m_6145_(false, true);
        } else if (sleepCounter > 0) {
            ++sleepCounter;
            if (sleepCounter >= 110) sleepCounter = 0;
        }
        super.m_8119_();
        ++attackStrengthTicker;
        ItemStack main = m_21205_();
        if (!ItemStack.m_41728_(lastItemInMainHand, main)) {
            if (!ItemStack.m_41656_(lastItemInMainHand, main)) m_36334_();
            lastItemInMainHand = main.m_41777_();
        }
        // The server sends the open menu's changes (slots, cursor, data slots) every tick.
        if (!m_9236_().f_46443_ && f_36096_ != null) f_36096_.m_38946_();
        if (!m_9236_().f_46443_ && f_36096_ != null && !f_36096_.m_6875_(this)) m_6915_();
        cooldowns.m_41518_();
        if (!m_9236_().f_46443_) f_36097_.m_38710_(this);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    protected boolean m_6107_() { return m_21224_() || m_5803_(); }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // The inventory's per-tick update and the Peaceful health and hunger regain are not run
        // here, unlike the game's Player.
        m_7910_((float) m_21133_(Attributes.f_22279_));
        if (m_21223_() > 0.0F && !m_5833_()) {
            AABB area = m_20191_().m_82377_(1.0, 0.5, 1.0);
            for (Entity e : m_9236_().m_6249_(this, area, e -> true)) {
                if (!e.m_213877_()) e.m_6123_(this);
            }
        }
    }

    // ---- saving ----------------------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Food, abilities, score, sleep timer and ender-chest items are not saved here, unlike the
        // game's Player.
        tag.m_128365_("Inventory", m_150109_().m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", m_150109_().f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_150109_().m_36035_(tag.m_128437_("Inventory", 10));
        m_150109_().f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
    }
}
