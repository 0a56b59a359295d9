package com.torrarel.tool;

import com.torrarel.item.ToolItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * War Pick — Rüstungsdurchschlag.
 *
 * Beim Angriff wird der Ladestand gemerkt; beim folgenden Schaden ignoriert
 * der Treffer einen zum Ladestand proportionalen Anteil der Rüstung des
 * Ziels (höchstens MAX_PIERCE). Der Schaden wird um das Verhältnis
 * "Schaden mit geschwächter Rüstung" zu "Schaden mit voller Rüstung"
 * angehoben.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class WarpickPierceHandler {
    private WarpickPierceHandler() {}

    /** Vollgeladener Hit — genau dieser Anteil der Rüstung wird ignoriert. */
    private static final float MAX_PIERCE = 0.60f;

    /** Ladestand des letzten War-Pick-Angriffs je Spieler. */
    private static final Map<UUID, Float> LAST_CHARGE = new HashMap<>();

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_) return;
        if (ToolItem.getToolType(player.m_21205_()) != ToolType.WARPICK) return;
        // There is one entry per player, and each new War Pick attack overwrites it.
        LAST_CHARGE.put(player.m_20148_(), player.m_36403_(0.5f));
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getSource().m_7640_() instanceof Player player)) return;
        ItemStack held = player.m_21205_();
        if (ToolItem.getToolType(held) != ToolType.WARPICK || ToolItem.isBroken(held)) return;

        // remove makes one recorded charge apply to at most one hurt event.
        Float charge = LAST_CHARGE.remove(player.m_20148_());
        if (charge == null) return; // kein gemerkter Angriff

        LivingEntity target = event.getEntity();
        float armor = target.m_21230_();
        // With no armor there is nothing to pierce.
        if (armor <= 0) return;
        float toughness = (float) target.m_21133_(Attributes.f_22285_);
        float ratio = Math.max(0f, Math.min(1f, charge));
        // Example: charge 0.5 gives pierce 0.3, so armor 10 is treated as 7.
        float pierce = MAX_PIERCE * ratio;

        float dmg = event.getAmount();
        float withFullArmor = CombatRules.m_19272_(dmg, armor, toughness);
        float withPiercedArmor = CombatRules.m_19272_(dmg, armor * (1f - pierce), toughness);
        // The first check prevents division by zero. The second means damage is only ever raised.
        if (withFullArmor > 0 && withPiercedArmor > withFullArmor) {
            // This scales the pre-armor amount so that, once full armor applies later, the result
            // matches the pierced-armor damage.
            event.setAmount(dmg * withPiercedArmor / withFullArmor);
        }
    }
}
