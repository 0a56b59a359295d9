/*
 * Models a crossbow built from three materials, prod, stock and mechanism, whose enum names sit in
 * the stack's tag, with draw strength, load time and durability all derived from them. Using it
 * while empty starts a hold if ammo exists. Releasing after the load time copies one piece of ammo
 * into the tag and sets the charged flag. The next use fires that stored ammo on the server, as
 * one arrow or three with Multishot, optionally as a gunpowder hitscan with recoil, then wears the
 * crossbow. A crossbow at full damage refuses to load or shoot, and a client extension draws the
 * hold pose and the winding animation.
 */
package com.torrarel.item;

import com.torrarel.entity.TorrarelArrowEntity;
import com.torrarel.leveling.GearLevels;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.modifier.Modifier;
import com.torrarel.modifier.Modifiers;
import com.torrarel.ranged.ArrowSelection;
import com.torrarel.ranged.FletchingVariant;
import com.torrarel.ranged.RangedAssembly;
import com.torrarel.ranged.RangedEvents;
import com.torrarel.ranged.StringVariant;
import com.torrarel.registry.ModItems;
import com.torrarel.tool.ToolAssembly;
import com.torrarel.trait.Trait;
import com.torrarel.trait.Traits;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The crossbow: loads Torrarel or vanilla arrows and fires them at a higher velocity than
 * a bow. Extends {@link CrossbowItem} so crossbow enchantments such as Multishot, Piercing
 * and Quick Charge apply.
 *
 * <p>Arrow damage comes from the draw strength and, for Torrarel arrows, the head material.
 */
public class TorrarelCrossbowItem extends CrossbowItem implements TwoHandedItem {

    /**
     * Tag key for the prod material. It is stored as the enum constant's name, and readMaterial
     * parses it back with valueOf.
     */
    private static final String TAG_PROD = "ProdMaterial";
    private static final String TAG_STOCK = "StockMaterial";
    private static final String TAG_MECHANISM = "MechanismMaterial";
    /**
     * Tag key holding the loaded ammo, saved as a one-item stack compound. load writes it and
     * shootLoaded removes it.
     */
    private static final String TAG_LOADED = "TorrarelLoaded";
    /**
     * Boolean tag key read by hasPowder. assemble never sets it, so a powder crossbow must get
     * this flag from elsewhere.
     */
    public static final String TAG_POWDER = "PowderMechanism";

    public static final TorrarelMaterial POWDER_BASE = TorrarelMaterial.IRON;
    /** Hitscan reach of the powder mechanism, in blocks. */
    private static final double POWDER_RANGE = 64.0;
    /**
     * Tag key recording whether the loaded shot came from a free load, so its arrows can be made
     * creative-only pickups.
     */
    private static final String TAG_LOADED_FREE = "TorrarelLoadedFree";

    /** Damage multiplier applied to crossbow shots. */
    public static final float DAMAGE_MULTIPLIER = 1.6f;
    /** Launch velocity of crossbow bolts. */
    private static final float VELOCITY = 4.5f;

    /** Load ticks with an iron prod and an iron mechanism. */
    private static final int BASE_LOAD_TICKS = 25;
    /**
     * Iron's values are the reference, so an iron prod with an iron mechanism gives a speed factor
     * of exactly 1 and BASE_LOAD_TICKS unchanged.
     */
    private static final float REFERENCE_ATTACK = TorrarelMaterial.IRON.getAttack();
    private static final float REFERENCE_MULTIPLIER = TorrarelMaterial.IRON.getBindingMultiplier();

    public TorrarelCrossbowItem(Properties props) {
        super(props);
    }

    /**
     * Builds a crossbow stack by writing the three material names into its tag. The names must
     * match TorrarelMaterial constants, or the getters return null for that slot.
     */
    public static ItemStack assemble(TorrarelMaterial prod, TorrarelMaterial stock, TorrarelMaterial mechanism) {
        ItemStack stack = new ItemStack(ModItems.CROSSBOW.get());
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(TAG_PROD, prod.name());
        tag.m_128359_(TAG_STOCK, stock.name());
        tag.m_128359_(TAG_MECHANISM, mechanism.name());
        return stack;
    }

    public static @Nullable TorrarelMaterial getProdMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_PROD);
    }

    public static @Nullable TorrarelMaterial getStockMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_STOCK);
    }

    public static @Nullable TorrarelMaterial getMechanismMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_MECHANISM);
    }

    /**
     * Returns null in three cases: the stack has no tag, the key is missing, or the stored name is
     * not a current enum constant (valueOf throws and is caught). Callers treat null as "not
     * assembled".
     */
    private static @Nullable TorrarelMaterial readMaterial(ItemStack stack, String key) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(key)) return null;
        try {
            return TorrarelMaterial.valueOf(tag.m_128461_(key));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // --- performance ----------------------------------------------------------------------------

    /** Draw strength in attack points: Prod attack, multiplied by the string variant's damage factor. */
    public static float getDrawStrength(ItemStack stack) {
        // A crossbow without a readable prod falls back to 6.0 attack points. That value is still
        // multiplied by the string variant's factor, so a string factor of 1.2 gives 7.2.
        TorrarelMaterial prod = getProdMaterial(stack);
        return (prod != null ? prod.getAttack() : 6.0f)
                * StringVariant.of(stack).getDamageFactor();
    }

    /** Load ticks: a stronger prod loads slower, a better binding mechanism faster; string,
     *  traits and modifiers scale it, Quick Charge removes 5 ticks per level. Clamped to 10..50. */
    public static int getLoadTicks(ItemStack stack) {
        TorrarelMaterial prod = getProdMaterial(stack);
        TorrarelMaterial mechanism = getMechanismMaterial(stack);
        float speedFactor = 1f;
        // The material ratio applies only when both prod and mechanism are known; otherwise the
        // factor starts at 1.
        if (prod != null && mechanism != null) {
            // Example: a prod with twice iron's attack and a mechanism with iron's binding gives
            // factor 2, so 50 ticks. A mechanism with twice iron's binding would halve that back
            // to 25.
            speedFactor *= (prod.getAttack() / REFERENCE_ATTACK)
                    / (mechanism.getBindingMultiplier() / REFERENCE_MULTIPLIER);
        }
        speedFactor *= StringVariant.of(stack).getDrawTimeFactor();
        if (Traits.has(stack, Trait.GESCHMIEDET)) speedFactor *= 0.9f;
        speedFactor *= Modifiers.drawTimeFactor(stack);
        // Rounds only after every factor is applied, so 25 × 0.9 (GESCHMIEDET) = 22.5 becomes 23
        // ticks.
        int ticks = Math.round(BASE_LOAD_TICKS * speedFactor);
        // Quick Charge is subtracted after rounding. Iron/iron at level III gives 25 − 15 = 10,
        // and level V would give 0, which the clamp then lifts to 10.
        ticks -= 5 * EnchantmentHelper.m_44843_(Enchantments.QUICK_CHARGE, stack);
        return Math.max(10, Math.min(50, ticks));
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        TorrarelMaterial prod = getProdMaterial(stack);
        TorrarelMaterial stock = getStockMaterial(stack);
        TorrarelMaterial mechanism = getMechanismMaterial(stack);
        // If any of the three materials is unreadable, the parent's max damage is used instead of
        // the assembled durability.
        if (prod == null || stock == null || mechanism == null) return super.getMaxDamage(stack);
        return Modifiers.maxDamage(stack, ToolAssembly.computeDurability(prod, stock, mechanism));
    }

    /** A crossbow at full damage is broken: it can neither load nor shoot until repaired. */
    public static boolean isBroken(ItemStack stack) {
        // Damage is compared with the current max damage, so anything that lowers the max (through
        // Modifiers.maxDamage) can leave a stack broken without new wear.
        return stack.m_41773_() >= stack.m_41776_();
    }

    // --- loading & shooting ---------------------------------------------------------------------

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A broken crossbow is rejected before the charged check, so it can neither fire a stored
        // shot nor start loading.
        if (isBroken(stack)) return InteractionResultHolder.m_19100_(stack);
        // When charged, firing runs only on the server, but the charged flag is cleared on both
        // sides so the client state changes at once.
        if (m_40932_(stack)) {
            if (!level.f_46443_) shootLoaded(level, player, stack);
            setCharged(stack, false);
            return InteractionResultHolder.m_19096_(stack);
        }
        // The same ability flag that makes load() free also lets loading start without any ammo in
        // the inventory. Otherwise either Torrarel or vanilla ammo must be found.
        boolean hasAmmo = player.m_150110_().f_35937_
                || !TorrarelBowItem.findTorrarelAmmo(player).m_41619_()
                || !TorrarelBowItem.findVanillaAmmo(player).m_41619_();
        if (!hasAmmo) return InteractionResultHolder.m_19100_(stack);
        // Starts the hold. Nothing loads here: loading happens in the release handler once enough
        // ticks have passed.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return getLoadTicks(stack) + 3; // small margin past the load time
    }

    @Override
    public boolean m_41463_(ItemStack stack) {
        return true; // loads on release, so the use does not end on its own once m_8105_ runs out
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int countdown) {
        // The countdown equals the use duration minus one only on the first tick of the hold, so
        // the loading-start sound plays once per hold, server-side only.
        if (!level.f_46443_ && countdown == m_8105_(stack) - 1) {
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.CROSSBOW_LOADING_START, SoundSource.PLAYERS, 0.5f, 1.0f);
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Ticks held so far. With 25 load ticks the use duration is 28, so a release with 3 or
        // fewer ticks left (or later, as the use waits for the release) loads the crossbow, and
        // any earlier release does nothing.
        int charge = m_8105_(stack) - timeLeft;
        if (charge < getLoadTicks(stack) || m_40932_(stack) || !(entity instanceof Player player)) {
            return; // released before the load time was reached - crossbow stays empty
        }
        // Load runs only on the server. The charged flag and the end sound are set only if load
        // found ammo, so a release with no ammo leaves the crossbow empty.
        if (!level.f_46443_ && load(player, stack)) {
            setCharged(stack, true);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.CROSSBOW_LOADING_END, SoundSource.PLAYERS, 1.0f,
                    1.0f / (level.m_213780_().m_188501_() * 0.5f + 1.0f) + 0.2f);
        }
    }

    /** Takes one piece of ammo and stores a copy of it in the crossbow. Returns false without ammo. */
    private static boolean load(Player player, ItemStack crossbow) {
        // A free load takes nothing from the inventory and is remembered in the tag so the fired
        // arrows cannot be picked up.
        boolean free = player.m_150110_().f_35937_;
        ItemStack ammo = ArrowSelection.resolveAmmo(player, true);

        // Torrarel arrow or vanilla ammo
        ItemStack emberAmmo = ammo.m_41720_() instanceof TorrarelArrowItem ? ammo : ItemStack.f_41583_;
        ItemStack loaded;
        if (!emberAmmo.m_41619_()) {
            // The stored copy is trimmed to one item with damage reset to 0. The source stack
            // loses a shot through consumeShot rather than a plain count decrement.
            loaded = emberAmmo.m_41777_();
            loaded.m_41764_(1);
            loaded.m_41721_(0); // a fresh stack for loading
            if (!free) TorrarelArrowItem.consumeShot(emberAmmo); // uses up one shot of the arrow stack
        } else {
            ItemStack vanillaAmmo = ammo; // may be empty
            // Returning false here is the only failure path; the caller then leaves the crossbow
            // uncharged.
            if (vanillaAmmo.m_41619_()) return false;
            loaded = vanillaAmmo.m_41777_();
            loaded.m_41764_(1);
            if (!free) {
                // Vanilla ammo is shrunk by one, and a stack emptied that way is also removed from
                // the player's inventory.
                vanillaAmmo.m_41774_(1);
                if (vanillaAmmo.m_41619_()) player.m_150109_().m_36057_(vanillaAmmo);
            }
        }

        CompoundTag tag = crossbow.m_41784_();
        // Saved as a full stack compound, so the arrow's own tag data (head material, fletching)
        // survives until firing.
        tag.m_128365_(TAG_LOADED, loaded.m_41739_(new CompoundTag()));
        tag.m_128379_(TAG_LOADED_FREE, free); // free shots prevent pickup on every bolt
        return true;
    }

    /** The ammo currently loaded, or an empty stack. */
    public static ItemStack getLoadedAmmo(ItemStack crossbow) {
        // Returns the empty stack when there is no tag or no loaded entry; otherwise the stack is
        // rebuilt from the saved compound.
        CompoundTag tag = crossbow.m_41783_();
        return tag != null && tag.m_128441_(TAG_LOADED)
                ? ItemStack.m_41712_(tag.m_128469_(TAG_LOADED)) : ItemStack.f_41583_;
    }

    private void shootLoaded(Level level, Player player, ItemStack crossbow) {
        CompoundTag tag = crossbow.m_41784_();
        ItemStack ammo = ItemStack.m_41712_(tag.m_128469_(TAG_LOADED));
        boolean free = tag.m_128471_(TAG_LOADED_FREE);
        // Both loaded tags are removed before the empty check, so even an unreadable saved stack
        // is discarded and the crossbow ends up empty.
        tag.m_128473_(TAG_LOADED);
        tag.m_128473_(TAG_LOADED_FREE);
        if (ammo.m_41619_()) return;

        boolean ember = ammo.m_41720_() instanceof TorrarelArrowItem;
        float drawStrength = getDrawStrength(crossbow);
        // Torrarel arrows use their head material with the draw strength; any other ammo uses the
        // vanilla formula from draw strength alone.
        float ammoDamage = ember
                ? RangedAssembly.computeArrowDamage(
                        TorrarelArrowItem.getHeadMaterial(ammo), drawStrength)
                : RangedAssembly.computeVanillaArrowDamage(drawStrength);
        // The modifier bonus is added after the 1.6 multiplier. For example, an ammo damage of 5
        // with a bonus of 1 gives 5 × 1.6 + 1 = 9.
        float fullDamage = ammoDamage * DAMAGE_MULTIPLIER + Modifiers.rangedDamageBonus(crossbow);
        int piercing = EnchantmentHelper.m_44843_(Enchantments.PIERCING, crossbow);
        boolean multishot = EnchantmentHelper.m_44843_(Enchantments.MULTISHOT, crossbow) > 0;
        // Multishot adds two arrows turned 10 degrees left and right of the aim. The array length
        // also sets how much durability the shot costs.
        float[] offsets = multishot ? new float[]{0f, -10f, 10f} : new float[]{0f};
        int knockback = StringVariant.of(crossbow).getKnockbackBonus()
                + Modifiers.level(crossbow, Modifier.KOLBEN);
        boolean fiery = Modifiers.level(crossbow, Modifier.LOHE) > 0;
        // Vanilla ammo has a fixed inaccuracy of 1; Torrarel arrows take theirs from the fletching
        // variant.
        float inaccuracy = ember ? FletchingVariant.of(ammo).getInaccuracy() : 1f;
        boolean powder = hasPowder(crossbow);

        for (int i = 0; i < offsets.length; i++) {
            // A fresh arrow entity is built for each offset from the same ammo stack.
            // Non-ArrowItem vanilla ammo falls back to the plain arrow item's factory. With
            // fullDamage 9 the base damage set below is 9 / 4.5 = 2.0.
            AbstractArrow arrow = ember
                    ? new TorrarelArrowEntity(level, player, ammo)
                    : ((ArrowItem) (ammo.m_41720_() instanceof ArrowItem a ? a : Items.f_42412_))
                            .m_6394_(level, ammo, player);
            // impact damage scales with the arrow's speed, so dividing by the launch velocity
            // yields fullDamage on hit
            arrow.m_36781_(fullDamage / VELOCITY);
            arrow.m_36762_(true);
            arrow.setShotFromCrossbow(true);
            arrow.setSoundEvent(SoundEvents.CROSSBOW_HIT);
            if (piercing > 0) arrow.m_36767_((byte) piercing);
            if (knockback > 0) arrow.m_36735_(knockback);
            if (fiery) arrow.m_20254_(100);
            // Arrows from a free load, and both Multishot side arrows, are creative-only pickups,
            // so one loaded arrow never yields more than one arrow back.
            if (free || i > 0) arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            // A powder crossbow fires with zero spread, so the hitscan path and the arrow's real
            // flight line match.
            arrow.m_37251_(
                    player, player.m_146909_(), player.m_146908_() + offsets[i], 0f,
                    VELOCITY, powder ? 0f : inaccuracy);
            // The hitscan runs after aiming has set the arrow's velocity, because it reads the
            // arrow's position and motion direction, and before the arrow is spawned.
            if (powder) hitscan(level, player, arrow);
            RangedEvents.mark(arrow, crossbow);
            level.m_7967_(arrow);
        }

        // Wear equals the number of arrows fired, so a Multishot volley costs 3 before
        // Traits.adjustWear.
        damageCrossbow(crossbow, player, offsets.length);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.CROSSBOW_SHOOT, SoundSource.PLAYERS, 1.0f, 1.0f);
        if (powder) {
            Vec3 look = player.m_20154_();
            // recoil: kick the shooter backwards, blast sound and smoke at the muzzle
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, SoundSource.PLAYERS, 0.7f, 1.7f);
            if (level instanceof net.minecraft.server.level.ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123759_,
                        player.m_20185_() + look.f_82479_, player.m_20188_() - 0.2 + look.f_82480_,
                        player.m_20189_() + look.f_82481_, 12, 0.15, 0.15, 0.15, 0.05);
            }
            // Pushes the shooter half a unit against the horizontal look direction. The upward
            // part is 0.1 plus 0.3 times how far the aim points down: 0.1 when looking level or
            // up, 0.4 when looking straight down.
            player.m_5997_(-look.f_82479_ * 0.5, Math.max(0, -look.f_82480_ * 0.3) + 0.1, -look.f_82481_ * 0.5);
            player.f_19864_ = true;
        }
        // The usage statistic is counted once per volley, not per arrow.
        player.m_36246_(Stats.f_12982_.m_12902_(this));
    }

    /**
     * Instant hitscan for the powder mechanism: finds the first block in the bolt's path and
     * the nearest entity hit before it, then moves the arrow just in front of that point so
     * the impact happens right away.
     */
    private static void hitscan(Level level, Player shooter, AbstractArrow arrow) {
        // The path starts at the arrow's spawn position and follows its normalized motion
        // direction out to 64 blocks.
        Vec3 from = arrow.m_20182_();
        Vec3 dir = arrow.m_20184_().m_82541_();
        Vec3 end = from.m_82549_(dir.m_82490_(POWDER_RANGE));

        BlockHitResult block = level.m_45547_(new ClipContext(
                from, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, arrow));
        // The block hit, or the path end if no block is hit, caps the entity search.
        Vec3 impact = block.m_6662_() != HitResult.Type.MISS ? block.m_82450_() : end;
        Entity target = null;
        // Distances are compared squared. nearest starts at the squared distance to the block
        // impact, so only an entity struck before that block can replace it.
        double nearest = from.m_82557_(impact);
        // Candidates come from the box spanning the path, widened by 1. Each is tested against its
        // own hitbox widened by 0.3 along the same segment, skipping the shooter and spectators.
        for (Entity candidate : level.m_6249_(arrow,
                new AABB(from, impact).m_82400_(1.0),
                e -> e != shooter && e.m_6084_() && e.m_6087_() && !e.m_5833_())) {
            Vec3 hit = candidate.m_20191_().m_82400_(0.3).clip(from, impact).orElse(null);
            if (hit != null && from.m_82557_(hit) < nearest) {
                nearest = from.m_82557_(hit);
                target = candidate;
                impact = hit;
            }
        }
        // If no block and no entity is hit, the arrow is left where it is and flies normally.
        if (target == null && block.m_6662_() == HitResult.Type.MISS) return; // nothing in reach
        // stop one block before the impact point so the arrow hits on its next tick
        double dist = Math.sqrt(from.m_82557_(impact));
        // Example: impact at 10 blocks moves the arrow to 9 blocks along the path. Impacts within
        // 1.5 blocks leave it in place, since it already reaches them on its next tick.
        if (dist > 1.5) {
            Vec3 stop = from.m_82549_(dir.m_82490_(dist - 1.0));
            arrow.m_7678_(stop.f_82479_, stop.f_82480_, stop.f_82481_, arrow.m_146908_(), arrow.m_146909_());
        }
        // smoke trail along the bolt's path, at most 48 puffs
        if (level instanceof net.minecraft.server.level.ServerLevel sl) {
            // One puff per 1.5 blocks, capped at 48. At 10 blocks that is 6 puffs, placed at
            // 10·i/7 along the path so neither end gets one.
            int steps = (int) Math.min(48, dist / 1.5);
            for (int i = 1; i <= steps; i++) {
                Vec3 p = from.m_82549_(dir.m_82490_(dist * i / (steps + 1)));
                sl.m_8767_(ParticleTypes.f_123762_,
                        p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
            }
        }
    }

    /** Whether the crossbow was assembled with the gunpowder mechanism. */
    public static boolean hasPowder(ItemStack stack) {
        // A stack without a tag, or without the key, reads as no powder.
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(TAG_POWDER);
    }

    private static void damageCrossbow(ItemStack stack, Player player, int shots) {
        // Creative players and unbreakable stacks take no wear at all.
        if (player.m_150110_().f_35937_ || ToolItem.isUnbreakable(stack)) return;
        int maxDamage = stack.m_41776_();
        boolean wasBroken = stack.m_41773_() >= maxDamage;
        shots = Traits.adjustWear(stack, shots);
        // Damage is capped at the max, so the stack stays at "broken" instead of running past it.
        stack.m_41721_(Math.min(stack.m_41773_() + shots, maxDamage));
        // The break call runs only on the step into the broken state, not on later shots at max
        // damage. The off hand is chosen only when the off-hand item is this very stack object.
        if (!wasBroken && stack.m_41773_() >= maxDamage) {
            player.m_21190_(player.m_21120_(InteractionHand.OFF_HAND) == stack
                    ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        }
    }

    // --- two-handed pose -------------------------------------------------------------------------

    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
            @Override
            public net.minecraft.client.model.HumanoidModel.ArmPose getArmPose(
                    net.minecraft.world.entity.LivingEntity entity,
                    InteractionHand hand,
                    net.minecraft.world.item.ItemStack stack) {
                // The crossbow-hold arm pose is used only while charged and not mid-swing;
                // returning null leaves the pose choice to the default.
                return (!entity.swinging && CrossbowItem.m_40932_(stack))
                        ? net.minecraft.client.model.HumanoidModel.ArmPose.CROSSBOW_HOLD
                        : null;
            }

            // Mirrors ItemRenderer.applyItemArmTransform/applyItemArmAttackTransform, only with the
            // swing animation replaced by a loading animation driven by the use progress.
            @Override
            public boolean applyForgeHandTransform(com.mojang.blaze3d.vertex.PoseStack ps,
                                                   net.minecraft.client.player.LocalPlayer player,
                                                   net.minecraft.world.entity.HumanoidArm arm,
                                                   net.minecraft.world.item.ItemStack itemInHand,
                                                   float partialTick, float equipProcess, float swingProcess) {
                int dir = arm == net.minecraft.world.entity.HumanoidArm.RIGHT ? 1 : -1;
                boolean main = arm == player.m_5737_();
                InteractionHand hand = main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                // The loading animation is used only while this item is held in use with ticks
                // remaining, in the hand that started the use; otherwise the normal equip and
                // swing transform applies.
                if (player.m_6117_() && player.m_21212_() > 0
                        && player.m_7655_() == hand) {
                    applyItemArmTransform(ps, dir, equipProcess);
                    ps.m_252880_(dir * -0.4785682f, -0.094387f, 0.05731531f);
                    ps.m_252781_(Axis.f_252529_.m_252977_(-11.935f));
                    ps.m_252781_(Axis.f_252436_.m_252977_(dir * 65.3f));
                    ps.m_252781_(Axis.f_252403_.m_252977_(dir * -9.785f));
                    // wind counts the ticks held so far, including the partial tick. Dividing by
                    // the load ticks gives charge, for example 12.5 of 25 ticks gives 0.5, capped
                    // at 1.
                    float wind = itemInHand.m_41779_() - (player.m_21212_() - partialTick + 1.0f);
                    float charge = Math.min(wind / TorrarelCrossbowItem.getLoadTicks(itemInHand), 1.0f);
                    // The small vertical sine wobble starts only past 10% charge and grows with
                    // charge, so the crossbow shakes more as it winds.
                    if (charge > 0.1f) {
                        float wobble = Mth.m_14031_((wind - 0.1f) * 1.3f);
                        float grow = charge - 0.1f;
                        ps.m_252880_(0, wobble * 0.004f * grow, 0);
                    }
                    // At full charge the model is pushed 0.04 further along z and stretched by 20%
                    // along z; at half charge by 0.02 and 10%.
                    ps.m_252880_(0, 0, charge * 0.04f);
                    ps.m_85841_(1.0f, 1.0f, 1.0f + charge * 0.2f);
                    ps.m_252781_(Axis.YN.m_252977_(dir * 45f));
                    return true;
                }
                float swing = -0.4f * Mth.m_14031_(Mth.m_14116_(swingProcess) * Mth.PI);
                float swing2 = 0.2f * Mth.m_14031_(Mth.m_14116_(swingProcess) * Mth.TWO_PI);
                float swing3 = -0.2f * Mth.m_14031_(swingProcess * Mth.PI);
                ps.m_252880_(dir * swing, swing2, swing3);
                applyItemArmTransform(ps, dir, equipProcess);
                applyItemArmAttackTransform(ps, dir, swingProcess);
                // A charged crossbow in the main hand that is not swinging is shifted and turned
                // 10 degrees as a resting aim offset.
                if (CrossbowItem.m_40932_(itemInHand) && swingProcess < 0.001f && main) {
                    ps.m_252880_(dir * -0.641864f, 0f, 0f);
                    ps.m_252781_(Axis.f_252436_.m_252977_(dir * 10f));
                }
                return true;
            }

            private void applyItemArmTransform(com.mojang.blaze3d.vertex.PoseStack ps, int dir, float equipProcess) {
                // Places the item at the hand's resting spot and lowers it while the equip
                // progress runs.
                ps.m_252880_(dir * 0.56f, -0.52f + equipProcess * -0.6f, -0.72f);
            }

            private void applyItemArmAttackTransform(com.mojang.blaze3d.vertex.PoseStack ps, int dir, float swingProcess) {
                float arc1 = Mth.m_14031_(swingProcess * swingProcess * Mth.PI);
                ps.m_252781_(Axis.f_252436_.m_252977_(dir * (45f + arc1 * -20f)));
                float arc2 = Mth.m_14031_(Mth.m_14116_(swingProcess) * Mth.PI);
                ps.m_252781_(Axis.f_252403_.m_252977_(dir * arc2 * -20f));
                ps.m_252781_(Axis.f_252529_.m_252977_(arc2 * -80f));
                ps.m_252781_(Axis.f_252436_.m_252977_(dir * -45f));
            }
        });
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, java.util.function.Consumer<T> onBroken) {
        // When this damage would reach or pass the max, the stack is set to exactly the max and 0
        // is returned, so no further damage is applied. Smaller amounts pass through unchanged.
        if (stack.m_41773_() + amount >= stack.m_41776_()) { stack.m_41721_(stack.m_41776_()); return 0; }
        return amount;
    }

    // --- enchantments ---------------------------------------------------------------------------

    @Override public int getEnchantmentLevel(ItemStack stack, Enchantment ench) { return Modifiers.enchantLevel(stack, ench); }
    @Override public Map<Enchantment, Integer> getAllEnchantments(ItemStack stack) { return Modifiers.allEnchants(stack); }
    /**
     * These enchanting hooks are all gated on Modifiers.enchantsBlocked: when it is true, table
     * enchanting, books and the enchantability value are all refused.
     */
    @Override public boolean m_8120_(ItemStack stack) { return !Modifiers.enchantsBlocked() && super.m_8120_(stack); }
    @Override public boolean isBookEnchantable(ItemStack stack, ItemStack book) { return !Modifiers.enchantsBlocked(); }
    @Override public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment ench) { return !Modifiers.enchantsBlocked() && super.canApplyAtEnchantingTable(stack, ench); }
    @Override public int getEnchantmentValue(ItemStack stack) { return Modifiers.enchantsBlocked() ? 0 : super.getEnchantmentValue(stack); }
    /**
     * A broken crossbow reports itself as not damageable; any other stack reports true.
     */
    @Override public boolean isDamageable(ItemStack stack) { return (stack != null && isBroken(stack)) ? false : true; }
    /**
     * The durability bar appears as soon as any damage has been taken.
     */
    @Override public boolean m_142522_(ItemStack stack) { return stack.m_41773_() > 0; }
    /**
     * No item counts as a valid repair material here, so this path never repairs the crossbow.
     */
    @Override public boolean m_6832_(ItemStack toRepair, ItemStack repair) { return false; }

    // --- naming & tooltip -----------------------------------------------------------------------

    @Override
    public Component m_7626_(ItemStack stack) {
        // The material-based name is passed to GearLevels for styling, for example "Iron
        // Crossbow".
        return GearLevels.styleName(stack, baseName(stack));
    }

    private Component baseName(ItemStack stack) {
        TorrarelMaterial prod = getProdMaterial(stack);
        return Component.m_237113_(prod != null ? prod.getDisplayName() + " Crossbow" : "Crossbow");
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        TorrarelMaterial prod = getProdMaterial(stack);
        TorrarelMaterial stock = getStockMaterial(stack);
        TorrarelMaterial mechanism = getMechanismMaterial(stack);
        // The tooltip is left empty unless all three materials can be read.
        if (prod == null || stock == null || mechanism == null) return;

        int maxDurability = stack.m_41776_();
        int durability = maxDurability - stack.m_41773_();
        // Red at zero durability, gold at a quarter or less, otherwise green. With a max of 400,
        // durability 100 shows gold and 101 shows green.
        net.minecraft.ChatFormatting durColor = durability <= 0
                ? net.minecraft.ChatFormatting.RED
                : (durability <= maxDurability / 4 ? net.minecraft.ChatFormatting.GOLD : net.minecraft.ChatFormatting.GREEN);
        tooltip.add(Component.m_237113_("Durability: ").m_130940_(net.minecraft.ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(durability + " / " + maxDurability).m_130940_(durColor)));
        if (isBroken(stack)) {
            tooltip.add(Component.m_237113_("Broken - repair it before it can be used again")
                    .m_130940_(net.minecraft.ChatFormatting.RED));
        }

        tooltip.add(Component.m_237113_("Draw strength: " + String.format(java.util.Locale.ROOT, "%.1f",
                        getDrawStrength(stack)) + " (x" + String.format(java.util.Locale.ROOT, "%.1f", DAMAGE_MULTIPLIER) + " damage)")
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
        float quartzBonus = Modifiers.rangedDamageBonus(stack);
        // This figure is for vanilla arrows only. Torrarel arrows depend on their head material.
        tooltip.add(Component.m_237113_("Damage (fully drawn, regular arrow): " + String.format(java.util.Locale.ROOT, "%.1f",
                        RangedAssembly.computeVanillaArrowDamage(getDrawStrength(stack)) * DAMAGE_MULTIPLIER
                                + quartzBonus)
                        + (quartzBonus > 0 ? String.format(java.util.Locale.ROOT, " (incl. +%.1f Sharpness)", quartzBonus) : ""))
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
        // Ticks are divided by 20 for seconds, so 25 ticks shows "1.25 s".
        tooltip.add(Component.m_237113_("Load time: " + String.format(java.util.Locale.ROOT, "%.2f",
                        getLoadTicks(stack) / 20f) + " s")
                .m_130940_(net.minecraft.ChatFormatting.GRAY));

        CompoundTag tag = stack.m_41783_();
        // The loaded line needs both the charged flag and a saved ammo entry, so a charged stack
        // whose ammo tag is gone shows nothing.
        if (m_40932_(stack) && tag != null && tag.m_128441_(TAG_LOADED)) {
            ItemStack loaded = ItemStack.m_41712_(tag.m_128469_(TAG_LOADED));
            tooltip.add(Component.m_237113_("Loaded: ").m_130940_(net.minecraft.ChatFormatting.GRAY)
                    .m_7220_(loaded.m_41786_()));
        }
        tooltip.add(Component.m_237113_("Prod: " + prod.getDisplayName()
                        + "  Stock: " + stock.getDisplayName()
                        + "  Mechanism: " + mechanism.getDisplayName())
                .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("String: " + StringVariant.of(stack).describe())
                .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
        if (hasPowder(stack)) {
            tooltip.add(Component.m_237113_("Gunpowder mechanism: hits instantly (up to "
                            + (int) POWDER_RANGE + " blocks), recoil")
                    .m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE));
        }
    }

    // --- client predicates ----------------------------------------------------------------------

    @Override
    public boolean canContinueUsing(ItemStack oldStack, ItemStack newStack) { return StackCompare.sameIgnoringDamage(oldStack, newStack); }
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Damage-only changes do not replay the equip animation, so wear from firing or loading
        // leaves the held crossbow steady; a changed slot always does.
        return slotChanged || !StackCompare.sameIgnoringDamage(oldStack, newStack);
    }
}
