package com.torrarel.tool;

import com.torrarel.item.ToolItem;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Kriegsflegel: a hit from a player wielding an unbroken Kriegsflegel goes through a raised shield.
 * The {@link ShieldBlockEvent} is changed so that no damage is blocked and the shield takes no damage.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class KriegsflegelCombatHandler {
    private KriegsflegelCombatHandler() {
    }

    @SubscribeEvent
    public static void onShieldBlock(ShieldBlockEvent event) {
        // Only damage attributed to a player can pierce.
        if (!(event.getDamageSource().m_7639_() instanceof Player attacker)) return;
        ItemStack weapon = attacker.m_21205_();
        // Other tools, and a broken flail, leave the normal shield block unchanged.
        if (ToolItem.getToolType(weapon) != ToolType.KRIEGSFLEGEL || ToolItem.isBroken(weapon)) return;

        event.setBlockedDamage(0.0F); // no reduction...
        event.setShieldTakesDamage(false); // ...and the shield takes no damage either — nothing blocked.

        LivingEntity defender = event.getEntity();
        // The sound plays at the defender on every pierced block.
        defender.m_9236_().m_6263_(null, defender.m_20185_(), defender.m_20186_(), defender.m_20189_(),
                SoundEvents.f_11744_, defender.m_5720_(), 1.0F, 0.8F);
    }
}
