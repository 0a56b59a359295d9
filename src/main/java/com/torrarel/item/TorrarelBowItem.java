/*
 * Defines a two-handed bow item whose stats come from limb material names stored as enum names in
 * the stack's tag. `assemble` writes those names and the getters read them back, with null for a
 * missing or unknown name. Draw strength, durability, name and tooltip are all derived from them.
 * A draw starts in `m_7203_` only when ammo is present. `m_5551_` turns the held ticks into power,
 * picks Torrarel or vanilla ammo, spawns the arrow on the server and then wears the bow. Wear
 * stops at the maximum, so the bow stays in a broken, unusable state instead of being destroyed.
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
import com.torrarel.trait.Trait;
import com.torrarel.trait.Traits;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A modular bow built from an upper and a lower limb. The upper limb sets the draw strength,
 * both limbs together set the durability. The power of a shot grows with how long the
 * string is drawn, up to the full draw time.
 */
public class TorrarelBowItem extends BowItem implements TwoHandedItem {
    /**
     * Stored values are enum constant names, so renaming a constant makes older stacks read that
     * limb as null.
     */
    private static final String TAG_UPPER_LIMB = "UpperLimbMaterial";
    private static final String TAG_LOWER_LIMB = "LowerLimbMaterial";

    public TorrarelBowItem(Properties properties) {
        super(properties);
    }

    /**
     * Only the two limb names are written; durability and strength are recomputed from them on
     * every read.
     */
    public static ItemStack assemble(TorrarelMaterial upperLimb, TorrarelMaterial lowerLimb) {
        ItemStack stack = new ItemStack(ModItems.BOW.get());
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(TAG_UPPER_LIMB, upperLimb.name());
        tag.m_128359_(TAG_LOWER_LIMB, lowerLimb.name());
        return stack;
    }

    @Nullable
    public static TorrarelMaterial getUpperLimbMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_UPPER_LIMB);
    }

    @Nullable
    public static TorrarelMaterial getLowerLimbMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_LOWER_LIMB);
    }

    @Nullable
    protected static TorrarelMaterial readMaterial(ItemStack stack, String key) {
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null || !nbt.m_128441_(key)) return null;
        try {
            return TorrarelMaterial.valueOf(nbt.m_128461_(key));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Draw strength of the bow, scaled by its string; 6 for any other item. */
    public static float getDrawStrength(ItemStack bow) {
        // Dispatch goes through the item instance, so a subclass override of `computeDrawStrength`
        // applies here; the string factor then multiplies that result.
        return bow.m_41720_() instanceof TorrarelBowItem torrarelBow
                ? torrarelBow.computeDrawStrength(bow) * StringVariant.of(bow).getDamageFactor() : 6.0F;
    }

    protected float computeDrawStrength(ItemStack bow) {
        TorrarelMaterial upperLimb = getUpperLimbMaterial(bow);
        return upperLimb != null ? upperLimb.getAttack() : 6.0F;
    }

    /** Ticks to a full draw before string, trait and modifier factors. */
    protected int getBaseDrawTicks() {
        return 20;
    }

    public int getFullDrawTicks(ItemStack bow) {
        float factor = StringVariant.of(bow).getDrawTimeFactor();
        if (Traits.has(bow, Trait.GESCHMIEDET)) factor *= 0.9F;
        factor *= Modifiers.drawTimeFactor(bow);
        // The factors multiply. For example, a plain string factor of 1 with the trait gives 20 ×
        // 0.9 = 18 ticks. The floor of 1 keeps the divisor in `computePower` above zero.
        return Math.max(1, Math.round(getBaseDrawTicks() * factor));
    }

    /** Muzzle velocity relative to the vanilla bow (the Longbow shoots faster). */
    protected float getVelocityFactor() {
        return 1.0F;
    }

    protected String getBowName() {
        return "Bow";
    }

    /** Power of a draw in the range 0..1, the vanilla bow curve stretched to the full draw time. */
    protected float computePower(ItemStack bow, int usedTicks) {
        // For example, with a 20-tick full draw, 10 ticks give f = 0.5 and power (0.25 + 1) / 3 ≈
        // 0.42, while 20 ticks give exactly 1.
        float f = (float) usedTicks / this.getFullDrawTicks(bow);
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        // Both limbs must be readable; otherwise the durability of the parent item is used.
        TorrarelMaterial upperLimb = getUpperLimbMaterial(stack);
        TorrarelMaterial lowerLimb = getLowerLimbMaterial(stack);
        if (upperLimb != null && lowerLimb != null) {
            return Modifiers.maxDamage(stack, RangedAssembly.computeDurability(upperLimb, lowerLimb));
        }
        return super.getMaxDamage(stack);
    }

    public static boolean isBroken(ItemStack stack) {
        // Depends on `getMaxDamage`, so broken status follows the limb materials and modifiers.
        return stack.m_41773_() >= stack.m_41776_();
    }

    public static ItemStack findTorrarelAmmo(Player player) {
        // The offhand is checked first, then inventory slots in index order; the first stack with
        // ammo wins.
        if (TorrarelArrowItem.hasAmmo(player.m_21206_())) return player.m_21206_();
        for (int i = 0; i < player.m_150109_().m_6643_(); ++i) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (TorrarelArrowItem.hasAmmo(stack)) return stack;
        }
        return ItemStack.f_41583_;
    }

    // ===== draw =====

    public static ItemStack findVanillaAmmo(Player player) {
        return player.m_6298_(new ItemStack(Items.f_42411_)); // a bow stack makes the lookup search for arrows
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A broken bow and a missing ammo source both refuse to start a draw; creative mode counts
        // as having ammo.
        if (isBroken(stack)) return InteractionResultHolder.m_19100_(stack);
        boolean hasAmmo = player.m_150110_().f_35937_
                || !findTorrarelAmmo(player).m_41619_()
                || !findVanillaAmmo(player).m_41619_();
        if (!hasAmmo) return InteractionResultHolder.m_19100_(stack);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
        if (!(living instanceof Player player) || isBroken(stack)) return;
        // The use duration minus the remaining time is the number of ticks held.
        float power = computePower(stack, this.m_8105_(stack) - timeLeft);
        // For example, with a 20-tick draw, 2 ticks give power 0.07 and no shot, while 3 ticks
        // give 0.1075 and fire.
        if (power < 0.1F) return;

        // The selected ammo decides whether an Torrarel or a vanilla arrow is shot.
        ItemStack picked = ArrowSelection.resolveAmmo(player, !level.f_46443_);
        ItemStack torrarelAmmo = picked.m_41720_() instanceof TorrarelArrowItem ? picked : ItemStack.f_41583_;
        // Vanilla ammo is used only when the picked stack is not a Torrarel arrow, so the two are
        // never both set.
        ItemStack vanillaAmmo = torrarelAmmo.m_41619_() ? picked : ItemStack.f_41583_;
        if (torrarelAmmo.m_41619_() && vanillaAmmo.m_41619_()) return;
        boolean creative = player.m_150110_().f_35937_;
        boolean infinity = EnchantmentHelper.m_44843_(Enchantments.f_44952_, stack) > 0;

        if (!level.f_46443_) {
            float inaccuracy = 1.0F;
            AbstractArrow arrow;
            float damage;
            boolean consume;
            if (!torrarelAmmo.m_41619_()) {
                arrow = new TorrarelArrowEntity(level, player, torrarelAmmo);
                damage = RangedAssembly.computeArrowDamage(
                        TorrarelArrowItem.getHeadMaterial(torrarelAmmo), getDrawStrength(stack));
                // Infinity spares any Torrarel arrow. For vanilla ammo it spares only the plain
                // item tested below.
                consume = !creative && !infinity;
                inaccuracy = FletchingVariant.of(torrarelAmmo).getInaccuracy();
            } else {
                // Vanilla ammo whose item is not an ArrowItem is shot as the plain arrow's entity.
                ArrowItem arrowItem = vanillaAmmo.m_41720_() instanceof ArrowItem ai ? ai : (ArrowItem) Items.f_42412_;
                arrow = arrowItem.m_6394_(level, vanillaAmmo, player);
                damage = RangedAssembly.computeVanillaArrowDamage(getDrawStrength(stack));
                consume = !creative && !(infinity && vanillaAmmo.m_150930_(Items.f_42412_));
            }
            damage += Modifiers.rangedDamageBonus(stack); // Sharpness bonus
            float velocity = 3.0F * this.getVelocityFactor();
            // For example, damage 9 at the bow's speed 3 sets base 3, and a full-power shot at
            // speed 3 hits for 9. The longbow uses base 2.4 at speed 3.75, so a faster arrow does
            // not by itself add damage at full power.
            arrow.m_36781_(damage / velocity); // arrow damage scales with speed times base damage
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F,
                    power * velocity, inaccuracy);
            // Only a full draw makes a critical arrow.
            if (power >= 1.0F) arrow.m_36762_(true);

            int powerLevel = EnchantmentHelper.m_44843_(Enchantments.f_44988_, stack);
            // Power is added after the speed division, so its bonus is not divided by the velocity
            // factor.
            if (powerLevel > 0) arrow.m_36781_(arrow.m_36789_() + powerLevel * 0.5 + 0.5);
            // Vanilla Punch, the string's knockback bonus and the KOLBEN modifier level add
            // together into one knockback level.
            int punchLevel = EnchantmentHelper.m_44843_(Enchantments.f_44989_, stack)
                    + StringVariant.of(stack).getKnockbackBonus()
                    + Modifiers.level(stack, Modifier.KOLBEN);
            if (punchLevel > 0) arrow.m_36735_(punchLevel);
            // Either vanilla Flame or the LOHE modifier gives the same burning effect.
            if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, stack) > 0
                    || Modifiers.level(stack, Modifier.LOHE) > 0) {
                arrow.m_20254_(100);
            }
            if (!consume) {
                // An arrow that cost no ammo cannot be collected back as an item outside creative
                // mode, so free shots do not yield arrows.
                arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            }
            // Tags the arrow with the bow stack before spawning so later ranged handling can trace
            // it back.
            RangedEvents.mark(arrow, stack);
            level.m_7967_(arrow);
            // Wear comes after the spawn, so the shot that breaks the bow still fires.
            damageBow(stack, player);
            if (consume) {
                if (!torrarelAmmo.m_41619_()) {
                    TorrarelArrowItem.consumeShot(torrarelAmmo);
                } else {
                    vanillaAmmo.m_41774_(1);
                    // An emptied vanilla stack is also removed from the inventory.
                    if (vanillaAmmo.m_41619_()) player.m_150109_().m_36057_(vanillaAmmo);
                }
            }
        }
        // Sound and statistic run on both sides; only the arrow logic above is server-only. Pitch
        // rises with power.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F,
                1.0F / (level.m_213780_().m_188501_() * 0.4F + 1.2F) + power * 0.5F);
        player.m_36246_(Stats.f_12982_.m_12902_(this));
    }

    private static void damageBow(ItemStack bow, Player player) {
        // Creative players and unbreakable bows take no wear.
        if (player.m_150110_().f_35937_ || ToolItem.isUnbreakable(bow)) return;
        int max = bow.m_41776_();
        boolean wasBroken = bow.m_41773_() >= max;
        // Traits may change the wear of a shot.
        int wear = Traits.adjustWear(bow, 1);
        // Damage is clamped to the maximum, so the bow reaches the broken state rather than going
        // past it.
        bow.m_41721_(Math.min(bow.m_41773_() + wear, max));
        // The break notification fires only on the shot that crosses into broken, not on later
        // shots.
        if (!wasBroken && bow.m_41773_() >= max) {
            player.m_21190_(player.m_7655_());
        }
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) {
        // other damage stops at the broken state instead of destroying the bow
        if (stack.m_41773_() + amount >= stack.m_41776_()) {
            stack.m_41721_(stack.m_41776_());
            return 0;
        }
        return amount;
    }

    // ===== gear levels - enchantable, name, tooltip =====

    @Override
    public int getEnchantmentLevel(ItemStack stack, Enchantment enchantment) {
        // Enchantment queries are answered by the modifier system instead of the stack's own
        // enchantment data.
        return Modifiers.enchantLevel(stack, enchantment);
    }

    @Override
    public Map<Enchantment, Integer> getAllEnchantments(ItemStack stack) {
        return Modifiers.allEnchants(stack);
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        // enchanting can be switched off as a whole
        return !Modifiers.enchantsBlocked() && super.m_8120_(stack);
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        return !Modifiers.enchantsBlocked();
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return !Modifiers.enchantsBlocked() && super.canApplyAtEnchantingTable(stack, enchantment);
    }

    @Override
    public int getEnchantmentValue(ItemStack stack) {
        return Modifiers.enchantsBlocked() ? 0 : super.getEnchantmentValue(stack);
    }

    // A broken bow takes no further damage.
    public boolean isDamageable(ItemStack stack) {
        // A null stack counts as damageable.
        return stack == null || !isBroken(stack);
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // show the durability bar once damaged
        return stack.m_41773_() > 0;
    }

    @Override
    public boolean m_6832_(ItemStack repaired, ItemStack repairMaterial) {
        // no item repairs the bow in the anvil
        return false;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The styled name wraps the material-based base name supplied below.
        return GearLevels.styleName(stack, baseName(stack));
    }

    private Component baseName(ItemStack stack) {
        TorrarelMaterial upperLimb = getUpperLimbMaterial(stack);
        // Without a readable upper limb the name is just the bow type.
        return Component.m_237113_(upperLimb != null
                ? upperLimb.getDisplayName() + " " + getBowName() : getBowName());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        TorrarelMaterial upperLimb = getUpperLimbMaterial(stack);
        TorrarelMaterial lowerLimb = getLowerLimbMaterial(stack);
        // Stacks with either limb unreadable get no extra tooltip lines.
        if (upperLimb == null || lowerLimb == null) return;
        int max = stack.m_41776_();
        int left = max - stack.m_41773_();
        // For example, with max 400, 100 left is gold and 101 left is green; 0 or less is red.
        ChatFormatting durabilityColor = left <= 0 ? ChatFormatting.RED
                : left <= max / 4 ? ChatFormatting.GOLD : ChatFormatting.GREEN;
        tooltip.add(Component.m_237113_("Durability: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(left + " / " + max).m_130940_(durabilityColor)));
        if (isBroken(stack)) {
            tooltip.add(Component.m_237113_("Broken - repair it before it can be used again")
                    .m_130940_(ChatFormatting.RED));
        }
        tooltip.add(Component.m_237113_("Draw strength: " + String.format(Locale.ROOT,
                "%.1f", getDrawStrength(stack))).m_130940_(ChatFormatting.GRAY));
        float rangedBonus = Modifiers.rangedDamageBonus(stack);
        // Assumes full power and the vanilla arrow formula. Torrarel arrow heads may differ.
        tooltip.add(Component.m_237113_("Damage (fully drawn, regular arrow): " + String.format(Locale.ROOT,
                "%.1f", RangedAssembly.computeVanillaArrowDamage(getDrawStrength(stack)) + rangedBonus)
                + (rangedBonus > 0
                ? String.format(Locale.ROOT, " (incl. +%.1f Sharpness)", rangedBonus) : ""))
                .m_130940_(ChatFormatting.GRAY));
        // Converts ticks at 20 per second, so 18 ticks show as 0.90 s.
        tooltip.add(Component.m_237113_("Draw time: " + String.format(Locale.ROOT,
                "%.2f", getFullDrawTicks(stack) / 20.0F) + " s")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Upper Limb: " + upperLimb.getDisplayName()
                + "  Lower: " + lowerLimb.getDisplayName())
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("String: " + StringVariant.of(stack).describe())
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    // ===== use state =====

    @Override
    public boolean canContinueUsing(ItemStack oldStack, ItemStack newStack) {
        // Comparing without damage keeps a draw going when only the damage value of the stack
        // changes.
        return StackCompare.sameIgnoringDamage(oldStack, newStack);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // The equip animation replays only on a slot change or a real item change, not on damage
        // alone.
        return slotChanged || !StackCompare.sameIgnoringDamage(oldStack, newStack);
    }
}
