package com.torrarel.tool;

import com.torrarel.item.ToolItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Consecutive hits with an unbroken Kampfstab build up combo stacks; each
 * stack adds a damage bonus to the following hits. A player who gets hurt
 * loses the combo.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class KampfstabComboHandler {

    private static final int MAX_STACKS = 3;
    private static final float BONUS_PER_STACK = 0.25F;

    private KampfstabComboHandler() {}

    private static final Map<UUID, Integer> COMBO_STACKS = new HashMap<>();

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Zero-damage events neither build nor break a combo.
        if (event.getAmount() <= 0.0F) return;

        if (event.getSource().m_7639_() instanceof Player attacker) {
            ItemStack weapon = attacker.m_21205_();
            if (ToolItem.getToolType(weapon) == ToolType.KAMPFSTAB && !ToolItem.isBroken(weapon)) {
                // The bonus uses stacks from earlier hits: the first hit deals ×1.0, the second
                // ×1.25, the third ×1.5, and every later hit ×1.75 while stacks stay at 3.
                int stacks = COMBO_STACKS.getOrDefault(attacker.m_20148_(), 0);
                if (stacks > 0) {
                    event.setAmount(event.getAmount() * (1.0F + stacks * BONUS_PER_STACK));
                }
                if (stacks < MAX_STACKS) COMBO_STACKS.put(attacker.m_20148_(), stacks + 1);
            }
        }

        // Checked after the attacker part, so in a fight between players the attacker's stacks are
        // updated and the victim's cleared in the same event.
        if (event.getEntity() instanceof Player victim) {
            // Being struck interrupts the combo.
            COMBO_STACKS.remove(victim.m_20148_());
        }
    }

}
