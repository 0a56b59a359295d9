package com.torrarel.ranged;

import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.material.TorrarelMaterial;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;

/**
 * "Selected arrow" logic: which ammunition is preferred. The selection is an ItemStack template - material, FletchingVariant and specials must match.
 * <p> Storage: persistent NBT on the player ({@code TorrarelSelectedArrow}).
 * Client-side keeps the selection in {@link ClientArrowSelection} (synced via packets).
 */
public final class ArrowSelection
{

    private ArrowSelection() {}

    public static final String TAG = "TorrarelSelectedArrow";

    /** The currently selected arrow (template); EMPTY if none. */
    public static ItemStack getSelected(Player player)
    {
        // On the logical client the selection lives only in ClientArrowSelection; the persistent
        // tag is read on the server side.
        if (player.m_9236_().f_46443_)
            return ClientArrowSelection.get();

        CompoundTag persistent = player.getPersistentData();
        if (persistent.m_128441_(TAG))
            return ItemStack.m_41712_(persistent.m_128469_(TAG));
        return ItemStack.f_41583_;
    }

    /** Sets the selection. EMPTY clears the selection. */
    public static void setSelected(Player player, ItemStack template)
    {
        CompoundTag persistent = player.getPersistentData();
        // An empty template removes the tag entirely, so getSelected then falls through to EMPTY.
        if (template.m_41619_())
            persistent.m_128473_(TAG);
        else
            persistent.m_128365_(TAG, template.m_41739_(new CompoundTag()));
    }

    /** Torrarel arrows AND vanilla arrow items. */
    public static boolean isArrow(ItemStack stack)
    {
        return stack.m_41720_() instanceof TorrarelArrowItem || stack.m_41720_() instanceof ArrowItem;
    }

/**
 * Shootable (Torrarel arrows: has ammo left; vanilla: stack not empty).
 */
    public static boolean isUsable(ItemStack stack)
    {
        // Torrarel arrows count as usable by remaining ammo, not by stack count.
        if (stack.m_41720_() instanceof TorrarelArrowItem)
            return TorrarelArrowItem.hasAmmo(stack);
        return stack.m_41720_() instanceof ArrowItem && !stack.m_41619_();
    }

    /** Template for a "kind" - for Torrarel arrows the composition, fletching and specials. */
    public static ItemStack makeTemplate(ItemStack stack)
    {
        // Torrarel arrows are rebuilt from head and shaft plus fletching and specials, so the
        // template carries no per-stack state such as used shots. Without both materials it falls
        // back to a plain copy.
        if (stack.m_41720_() instanceof TorrarelArrowItem)
        {
            TorrarelMaterial head  = TorrarelArrowItem.getHeadMaterial(stack);
            TorrarelMaterial shaft = TorrarelArrowItem.getShaftMaterial(stack);
            if (head != null && shaft != null)
            {
                ItemStack template = TorrarelArrowItem.assemble(head, shaft);
                FletchingVariant.of(stack).writeTo(template);
                ArrowSpecial.copy(stack, template);
                return template;
            }
        }

        // Count forced to 1: a template names a kind, not an amount.
        ItemStack template = stack.m_41777_();
        template.m_41764_(1);
        return template;
    }

/**
 * "Same ammunition": composition, FletchingVariant AND specials.
 */
    public static boolean matches(ItemStack candidate, ItemStack template)
    {
        // Empty never matches, so an empty selection never finds ammo.
        if (candidate.m_41619_() || template.m_41619_())
            return false;
        if (candidate.m_41720_() instanceof TorrarelArrowItem && template.m_41720_() instanceof TorrarelArrowItem)
        {
            return TorrarelArrowItem.getHeadMaterial(candidate) == TorrarelArrowItem.getHeadMaterial(template)
                && TorrarelArrowItem.getShaftMaterial(candidate) == TorrarelArrowItem.getShaftMaterial(template)
                && FletchingVariant.of(candidate) == FletchingVariant.of(template)
                && ArrowSpecial.same(candidate, template);
        }
        // Other items, including a mixed Torrarel/vanilla pair, must be the same item with
        // identical tags; count is ignored.
        return ItemStack.m_150942_(candidate, template);
    }

    /** Ammunition of the kind in the offhand and all main inventory slots. */
    public static int countAmmo(Player player, ItemStack template)
    {
        int ammo = 0;
        for (ItemStack stack : allSlots(player))
        {
            // Torrarel arrows add their remaining shots, vanilla arrows their stack count.
            if (matches(stack, template))
                ammo += stack.m_41720_() instanceof TorrarelArrowItem ? TorrarelArrowItem.getShots(stack) : stack.m_41613_();
        }
        return ammo;
    }

    /** Distinct usable kinds in the inventory (deduplicated) - for the selector GUI; client+server. */
    public static List<ItemStack> collectKinds(Player player)
    {
        List<ItemStack> kinds = new ArrayList<>();
        for (ItemStack stack : allSlots(player))
        {
            if (isArrow(stack) && isUsable(stack))
            {
                boolean known = false;
                for (ItemStack kind : kinds)
                {
                    // Compared against templates already collected; the first matching stack in
                    // allSlots order supplies the template for its kind.
                    if (matches(stack, kind))
                    {
                        known = true;
                        break;
                    }
                }
                if (!known)
                    kinds.add(makeTemplate(stack));
            }
        }
        return kinds;
    }

    private static List<ItemStack> allSlots(Player player)
    {
        List<ItemStack> slots = new ArrayList<>();
        // Offhand comes first, so findSelectedAmmo and collectKinds prefer it over the main
        // inventory slots.
        slots.add(player.m_21206_());
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.f_35974_.size(); i++)
            slots.add(inventory.f_35974_.get(i));
        return slots;
    }

    /** The concrete usable ammunition of the selection; otherwise EMPTY. */
    public static ItemStack findSelectedAmmo(Player player)
    {
        ItemStack template = getSelected(player);
        if (template.m_41619_())
            return ItemStack.f_41583_;
        for (ItemStack stack : allSlots(player))
        {
            // A matching but spent Torrarel arrow is skipped, so a later usable stack of the
            // same kind is still found.
            if (matches(stack, template) && isUsable(stack))
                return stack;
        }
        return ItemStack.f_41583_;
    }

/**
 * Ammo for the shot: PRIMARY = selected ammo, otherwise Torrarel ammo, then vanilla ammo.
 */
    public static ItemStack resolveAmmo(Player player, boolean warnIfMissing)
    {
        ItemStack selected = findSelectedAmmo(player);
        if (!selected.m_41619_())
            return selected;                                  // the selected ammo always has priority

        // Fallback order is any Torrarel ammo first and vanilla only if none; the variable may
        // hold either.
        ItemStack vanilla = TorrarelBowItem.findTorrarelAmmo(player);
        if (vanilla.m_41619_())
            vanilla = TorrarelBowItem.findVanillaAmmo(player);

        ItemStack template = getSelected(player);
        // Warns only when a selection exists and a fallback was found. With no selection the
        // fallback is silent, and with no ammo at all nothing is shown. The true flag shows it on
        // the action bar.
        if (warnIfMissing && !template.m_41619_() && !vanilla.m_41619_())
            player.m_5661_(Component.m_237113_("Selected arrow empty - using ").m_7220_(vanilla.m_41786_()), true);

        return vanilla;
    }
}
