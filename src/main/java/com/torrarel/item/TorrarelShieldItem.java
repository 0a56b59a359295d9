package com.torrarel.item;

import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModItems;
import com.torrarel.shield.ShieldType;
import com.torrarel.tool.ToolAssembly;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A crafted shield (Schild or Buckler) assembled from a core, plates and a rim.
 * One item class serves both shapes; the registered item decides which one it is.
 */
public class TorrarelShieldItem extends ShieldItem {

    private static final String TAG_CORE_MATERIAL   = "CoreMaterial";
    private static final String TAG_PLATES_MATERIAL = "PlatesMaterial";
    private static final String TAG_RIM_MATERIAL    = "RimMaterial";

    /** Cooldown after lowering a parry shield without having parried anything. */
    private static final int WHIFF_COOLDOWN_TICKS = 15;

    private final ShieldType shieldType;

    /**
     * shieldType selects shape-specific behaviour: parry ability, block ratio and display name.
     */
    public TorrarelShieldItem(ShieldType shieldType, Properties properties) {
        super(properties);
        this.shieldType = shieldType;
    }

    public ShieldType getShieldType() {
        return shieldType;
    }

    /**
     * Build a shield stack of the given type with the given core, plates and rim
     * materials.
     */
    public static ItemStack assemble(ShieldType type, TorrarelMaterial core,
                                     TorrarelMaterial plates, TorrarelMaterial rim) {
        // The shape picks the registered item, so a Buckler stack always comes from the BUCKLER
        // registry entry.
        ItemStack stack = new ItemStack(itemFor(type));
        CompoundTag tag = stack.m_41784_();
        // Materials are stored by enum constant name, so renaming a constant orphans existing
        // stacks; readMaterial then yields null.
        tag.m_128359_(TAG_CORE_MATERIAL,   core.name());
        tag.m_128359_(TAG_PLATES_MATERIAL, plates.name());
        tag.m_128359_(TAG_RIM_MATERIAL,    rim.name());
        return stack;
    }

    private static Item itemFor(ShieldType type) {
        // No default branch: adding a ShieldType constant fails to compile until it is mapped to
        // an item here.
        return switch (type) {
            case SCHILD   -> ModItems.SHIELD.get();
            case BUCKLER  -> ModItems.BUCKLER.get();
        };
    }

    // ======================== MATERIALS ========================

    @Nullable
    public static TorrarelMaterial getCoreMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_CORE_MATERIAL);
    }

    @Nullable
    public static TorrarelMaterial getPlatesMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_PLATES_MATERIAL);
    }

    @Nullable
    public static TorrarelMaterial getRimMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_RIM_MATERIAL);
    }

    @Nullable
    private static TorrarelMaterial readMaterial(ItemStack stack, String tagKey) {
        CompoundTag tag = stack.m_41783_();
        // A missing key or a name that no longer matches a constant gives null instead of
        // throwing, so old or hand-edited stacks fall back to defaults.
        if (tag == null || !tag.m_128441_(tagKey)) return null;
        try {
            return TorrarelMaterial.valueOf(tag.m_128461_(tagKey));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ======================== DURABILITY & REPAIR ========================

    /**
     * Durability computed from the three materials, adjusted by modifiers. Stacks
     * without all three materials fall back to the vanilla value.
     */
    @Override
    public int getMaxDamage(ItemStack stack) {
        TorrarelMaterial core   = getCoreMaterial(stack);
        TorrarelMaterial plates = getPlatesMaterial(stack);
        TorrarelMaterial rim    = getRimMaterial(stack);
        // All three materials are needed; a partly tagged stack uses the vanilla durability rather
        // than a mix.
        if (core == null || plates == null || rim == null) {
            return super.getMaxDamage(stack);
        }
        // Modifiers may raise or lower the material-based base value.
        return com.torrarel.modifier.Modifiers.maxDamage(stack,
                ToolAssembly.computeDurability(core, plates, rim));
    }

    /**
     * A shield whose damage has reached its maximum counts as broken and cannot be
     * used.
     */
    public static boolean isBroken(ItemStack stack) {
        // isBroken compares against the stack's current maximum, so a modifier that lowers maximum
        // durability can make a shield broken without new wear.
        return stack.m_41773_() >= stack.m_41776_();
    }

    /** Wear that would destroy the shield leaves it at maximum damage instead. */
    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity,
                                                    java.util.function.Consumer<T> onBreak) {
        // Traits may cut wear to zero or below, in which case nothing is applied.
        amount = com.torrarel.trait.Traits.adjustWear(stack, amount);
        if (amount <= 0) return 0;
        int max = stack.m_41776_();
        // Wear that would reach or pass the maximum is clamped to exactly the maximum. Returning 0
        // means no further damage is applied, so the stack stays in the inventory as broken
        // instead of being destroyed.
        if (stack.m_41773_() + amount >= max) {
            stack.m_41721_(max);
            entity.m_21190_(entity.m_7655_());
            return 0;
        }
        return amount;
    }

    @Override
    public int getEnchantmentLevel(ItemStack stack, net.minecraft.world.item.enchantment.Enchantment e) {
        return com.torrarel.modifier.Modifiers.enchantLevel(stack, e);
    }

    @Override
    public java.util.Map<net.minecraft.world.item.enchantment.Enchantment, Integer> getAllEnchantments(ItemStack stack) {
        return com.torrarel.modifier.Modifiers.allEnchants(stack);
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        // Enchanting is refused whenever Modifiers blocks enchants, whatever the vanilla check
        // says.
        return !com.torrarel.modifier.Modifiers.enchantsBlocked() && super.m_8120_(stack);
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // Books are accepted whenever enchants are not blocked; no super check is made.
        return !com.torrarel.modifier.Modifiers.enchantsBlocked();
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack,
                                              net.minecraft.world.item.enchantment.Enchantment e) {
        return !com.torrarel.modifier.Modifiers.enchantsBlocked()
                && super.canApplyAtEnchantingTable(stack, e);
    }

    @Override
    public int getEnchantmentValue(ItemStack stack) {
        // An enchantability of 0 keeps the enchanting table from offering anything while enchants
        // are blocked.
        return com.torrarel.modifier.Modifiers.enchantsBlocked() ? 0 : super.getEnchantmentValue(stack);
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        // A broken shield takes no further damage.
        return stack == null || !isBroken(stack);
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // The bar shows as soon as the shield carries any damage.
        return stack.m_41773_() > 0; // pixel bar for the damage fraction
    }

    /** A broken shield cannot be raised. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (isBroken(stack)) {
            // Refusing here keeps a broken shield from being raised; blocking never starts.
            return InteractionResultHolder.m_19100_(stack); // FAIL: the shield is not raised
        }
        return super.m_7203_(level, player, hand);
    }

    /** A shield that breaks while raised is lowered. */
    @Override
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int count) {
        // Runs every use tick, so a shield that breaks mid-block is released on the next tick.
        if (!level.f_46443_ && isBroken(stack)) {
            user.m_5810_();
        }
    }

    /**
     * Only slot changes or real stack changes play the re-equip animation; damage
     * changes don't.
     */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Without this, every hit taken while blocking would replay the equip animation.
        return slotChanged || !com.torrarel.item.StackCompare.sameIgnoringDamage(oldStack, newStack);
    }

    /** Keep blocking while only the damage of the held shield changes. */
    @Override
    public boolean canContinueUsing(ItemStack oldStack, ItemStack newStack) {
        // Blocking would otherwise be interrupted each time a blocked hit changes the damage.
        return StackCompare.sameIgnoringDamage(oldStack, newStack);
    }

    /**
     * Lowering a parry-capable shield without having parried anything puts it on a
     * short cooldown.
     */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int count) {
        // The cooldown applies only to parry-capable shapes, only for players, and only when
        // consumeParried reports no parry. WHIFF_COOLDOWN_TICKS of 15 is 0.75 s at 20 ticks per
        // second.
        if (!level.f_46443_ && shieldType.canParry() && user instanceof Player player
                && !com.torrarel.shield.ShieldCombatHandler.consumeParried(player)) {
            player.m_36335_().m_41524_(this, WHIFF_COOLDOWN_TICKS);
        }
        // The parent release logic runs whether or not the cooldown was applied.
        super.m_5551_(stack, level, user, count);
    }

    /** No item counts as a repair material for the shield. */
    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack repairMaterial) {
        // Anvil repair with materials is ruled out for every item.
        return false;
    }

    // ======================== TOOLTIP & NAME ========================

    @Override
    public Component m_7626_(ItemStack stack) {
        return com.torrarel.leveling.GearLevels.styleName(stack, baseName(stack));
    }

    private Component baseName(ItemStack stack) {
        TorrarelMaterial core = getCoreMaterial(stack);
        if (core == null) {
            // Without a readable core, the name is just the shape's display name.
            return Component.m_237113_(shieldType.getDisplayName());
        }
        // e.g. "<core display name> <shape name>"; plates and rim do not appear in the name.
        return Component.m_237113_(core.getDisplayName() + " " + shieldType.getDisplayName());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        TorrarelMaterial core   = getCoreMaterial(stack);
        TorrarelMaterial plates = getPlatesMaterial(stack);
        TorrarelMaterial rim    = getRimMaterial(stack);
        // A stack missing any material gets no extra tooltip lines.
        if (core == null || plates == null || rim == null) return;

        // Durability line, coloured green/gold/red by how much is left
        int max = stack.m_41776_();
        int left = max - stack.m_41773_();
        // Thresholds use integer division: max 400 turns gold at 100 left or fewer and red at 0.
        // With max below 4, max / 4 is 0, so gold never shows.
        ChatFormatting duraColor = left <= 0 ? ChatFormatting.RED
                : left <= max / 4 ? ChatFormatting.GOLD : ChatFormatting.GREEN;
        tooltip.add(Component.m_237113_("Durability: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(left + " / " + max).m_130940_(duraColor)));
        if (isBroken(stack)) {
            tooltip.add(Component.m_237113_("Broken - repair it before it can be used again")
                    .m_130940_(ChatFormatting.RED));
        }

        // A ratio of 0.75 prints as "75%"; the ratio is rounded to whole percent.
        tooltip.add(Component.m_237113_("Blocks " + Math.round(shieldType.getBlockRatio() * 100) + "% of damage")
                .m_130940_(ChatFormatting.GRAY));
        if (shieldType.canParry()) {
            tooltip.add(Component.m_237113_("Parry: hits within the first 0.5 s after raising it are deflected")
                    .m_130940_(ChatFormatting.GRAY));
        }

        tooltip.add(Component.m_237113_("Body: " + core.getDisplayName()
                        + "  Plates: " + plates.getDisplayName()
                        + "  Rim: " + rim.getDisplayName())
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
