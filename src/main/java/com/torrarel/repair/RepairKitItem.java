package com.torrarel.repair;

import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.item.ToolItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Restores {@value #REPAIR_FRACTION} of the maximum durability of the item on
 * which it is used. The kit is consumed; a creative-mode player keeps it.
 * <p>
 * Used in the inventory: right-click the kit onto a damaged Torrarel tool,
 * armor piece, shield, bow or crossbow, or such an item onto the kit.
 */
public class RepairKitItem extends Item {

    /** Fraction of maximum durability one repair kit restores. */
    public static final float REPAIR_FRACTION = 0.25f;

    public RepairKitItem(Properties properties) {
        super(properties);
    }

    /**
     * Whether {@code target} accepts repair kits: a damaged Torrarel tool,
     * armor piece, shield, bow or crossbow which has durability.
     */
    public static boolean canRepair(ItemStack target) {
        // Arrows are not in this list, so a kit never repairs them, even though RepairAssembly
        // gives arrows a repair amount.
        Item item = target.m_41720_();
        boolean gear = item instanceof ToolItem || item instanceof ArmorPieceItem
                || item instanceof TorrarelShieldItem || item instanceof TorrarelBowItem
                || item instanceof TorrarelCrossbowItem;
        return gear && target.m_41776_() > 0 && target.m_41773_() > 0;
    }

    /**
     * Applies the repair once both the kit and a compatible target are known.
     * Consumes one kit unless the player is in creative mode.
     *
     * @return true if the repair was applied
     */
    private static boolean repair(ItemStack kit, ItemStack target, Player player) {
        // canRepair is checked again because both click paths end up here.
        if (kit.m_41619_() || !canRepair(target)) {
            return false;
        }

        // The kit restores a quarter of the maximum durability, and at least 1. For example, 250
        // gives round(62.5) = 63, and a maximum of 1 gives round(0.25) = 0, which is raised to 1.
        int amount = Math.max(1, Math.round(target.m_41776_() * REPAIR_FRACTION));
        // The clamp at 0 keeps a large repair from overshooting past full durability.
        target.m_41721_(Math.max(0, target.m_41773_() - amount));

        if (!player.m_150110_().f_35937_) {
            kit.m_41774_(1);
        }

        player.m_5496_(SoundEvents.f_12471_, 0.8f, 1.2f);
        return true;
    }

    @Override
    public boolean m_142207_(ItemStack kit, Slot slot, ClickAction action, Player player) {
        // Only a secondary click counts. Here the slot holds the target, so the kit is the other
        // stack.
        if (action != ClickAction.SECONDARY || !slot.m_150651_(player)) {
            return false;
        }
        return repair(kit, slot.m_7993_(), player);
    }

    @Override
    public boolean m_142305_(ItemStack kit, ItemStack stackedOnMe, Slot slot,
                             ClickAction action, Player player, SlotAccess access) {
        // Here the kit sits in the slot and the target is the stack clicked onto it.
        if (action != ClickAction.SECONDARY || !slot.m_150651_(player)) {
            return false;
        }
        return repair(kit, stackedOnMe, player);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The percentage is derived from REPAIR_FRACTION: 0.25 * 100 = 25.
        tooltip.add(Component.m_237113_("Repairs " + Math.round(REPAIR_FRACTION * 100) + "% durability")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_(
                "Right-click it onto a tool, weapon, armor piece, shield or bow in your inventory")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
