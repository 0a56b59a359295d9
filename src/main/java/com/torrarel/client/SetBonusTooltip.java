package com.torrarel.client;

import com.torrarel.armor.SetBonus;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.material.TorrarelMaterial;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds the core material's set bonus description to torrarel armor
 * tooltips, highlighted when that set bonus is active for the viewer.
 * Runs at LOW priority.
 */
@Mod.EventBusSubscriber(
        modid = "torrarel",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT
)
public final class SetBonusTooltip {

    /**
     * This class only holds a static event handler and is never instantiated.
     */
    private SetBonusTooltip() {}

    /**
     * LOW priority runs this after the NORMAL and higher handlers, so the set bonus line follows
     * the lines they add.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onSetTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof ArmorPieceItem)) {
            return;
        }
        TorrarelMaterial core = ArmorPieceItem.getCoreMaterial(stack);
        // Stacks without a core material, or whose material has no set bonus, get no line.
        String name = core != null ? SetBonus.name(core) : null;
        if (name == null) {
            return; // material without a set bonus
        }
        // The active set is compared with this piece's core, so a different active set counts as
        // inactive.
        boolean active = SetBonus.active(event.getEntity()) == core;

        // When inactive, the header shows the four-piece requirement and core.getDisplayName()
        // instead of "(active)".
        event.getToolTip().add(
                Component.m_237113_("Set Bonus " + name
                        + (active ? " (active)" : " (4 pieces, core: "
                                + core.getDisplayName() + ")") + ": ")
                        .m_130940_(active ? ChatFormatting.GOLD : ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_(SetBonus.text(core))
                                .m_130940_(active ? ChatFormatting.YELLOW : ChatFormatting.DARK_GRAY))
        );
    }
}
