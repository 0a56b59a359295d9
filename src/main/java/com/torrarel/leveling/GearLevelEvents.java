/*
 * Turns server-side gameplay events into usage statistics and XP on managed gear, all recorded
 * through GearLevels. For players, onHurt stores the incoming damage in PRE_ARMOR before armour
 * applies, and onDamage later removes it and compares it with the reduced amount to reward each
 * armour piece. onDeath and onLogout also drop a player's entry, so no value is left over for a
 * later hit. onHurt and onDeath share weaponFor to decide which item gets credit. onSpellCast and
 * onBeamPulse carry no subscription and are called directly with the staff that was used.
 */
package com.torrarel.leveling;

import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.item.ToolItem;
import com.torrarel.modifier.Modifiers;
import com.torrarel.spell.Spells;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/** Wires every use-based XP source and statistic into the gear-leveling rail. */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GearLevelEvents {

    private GearLevelEvents() {}

    public static final int XP_PER_CAST = 10;
    public static final int XP_PER_BEAM_PULSE = 2;

    /** Player -> incoming damage before armour, from their latest hurt event. */
    private static final Map<UUID, Float> PRE_ARMOR = new HashMap<>();

    /** Mining XP — only for tools properly harvesting their block. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || player.m_5833_()) return;
        ItemStack held = player.m_21205_();
        // The held item must pass both checks, being a ToolItem and being classed as Kind.TOOL.
        if (!(held.m_41720_() instanceof ToolItem) || Modifiers.kindOf(held) != Modifiers.Kind.TOOL) return;
        if (ToolItem.isBroken(held)) return;
        BlockState state = event.getState();
        // A block whose value here is zero or below is skipped, so it earns no MINED stat and no
        // XP.
        if (state.m_60800_(event.getLevel(), event.getPos()) <= 0) return;
        if (!held.m_41735_(state)) return;
        GearLevels.addStat(held, GearLevels.MINED, 1);
        GearLevels.addXp(player, held, 1);
    }

    /** Finds the managed weapon behind a direct or projectile hit. */
    @Nullable
    private static ItemStack weaponFor(ServerPlayer player, DamageSource source) {
        Entity direct = source.m_7640_();
        // The player being the direct entity means a melee hit; staves and broken tools return
        // null and earn nothing.
        if (direct == player) {
            ItemStack main = player.m_21205_();
            return main.m_41720_() instanceof ToolItem && !Spells.isStaff(main) && !ToolItem.isBroken(main)
                    ? main : null;
        }
        if (direct instanceof AbstractArrow) {
            // Arrow hits go to the first bow or crossbow found, main hand before off hand,
            // whichever one fired; unlike melee, a broken state is not checked.
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack held = player.m_21120_(hand);
                if (held.m_41720_() instanceof TorrarelBowItem
                        || held.m_41720_() instanceof TorrarelCrossbowItem) return held;
            }
        }
        return null;
    }

    /** Dealt damage, and remember pre-armour damage for {@link #onDamage}. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        // Client-side events and non-positive amounts are ignored, so nothing is recorded twice or
        // for zero damage.
        if (target.m_9236_().f_46443_ || event.getAmount() <= 0f) return;

        if (target instanceof ServerPlayer) {
            PRE_ARMOR.put(target.m_20148_(), event.getAmount());
        }

        // Self-damage and armour stands earn nothing.
        if (event.getSource().m_7639_() instanceof ServerPlayer player
                && player != target && !(target instanceof ArmorStand)) {
            ItemStack weapon = weaponFor(player, event.getSource());
            if (weapon != null) {
                // Overkill excluded — count what the target could've felt.
                int dealt = (int) Math.ceil(Math.min(
                        event.getAmount(), target.m_21223_() + target.m_6103_()));
                GearLevels.addStat(weapon, GearLevels.DEALT, dealt);
                GearLevels.addXp(player, weapon, dealt);
            }
        }
    }

    /** Armour: each equipped Torrarel piece earns for what it absorbed. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // With no entry, for example when this player's hurt event never passed onHurt's checks,
        // there is nothing to compare and no armour XP.
        Float before = PRE_ARMOR.remove(player.m_20148_());
        if (before == null) return;
        // Example: 10 before armour and 4 after gives blocked 6, so xp 12 and stat 6; blocked 0.3
        // still gives 1 of each through the Math.max floors.
        float blocked = before - event.getAmount();
        if (blocked <= 0f) return;
        int xp = Math.max(1, Math.round(blocked * 2f));
        int stat = Math.max(1, Math.round(blocked));
        // Every equipped managed piece gets the full xp and stat; the amount is not split between
        // pieces.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
            ItemStack piece = player.m_6844_(slot);
            if (Modifiers.kindOf(piece) != Modifiers.Kind.ARMOR) continue;
            GearLevels.addStat(piece, GearLevels.BLOCKED, stat);
            GearLevels.addXp(player, piece, xp);
        }
    }

    /** Shield blocks earn for the damage the raised shield stopped. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onShieldBlock(ShieldBlockEvent event) {
        // Cancelled blocks earn nothing; the credited item is the one the player is currently
        // using, and it must be a TorrarelShieldItem.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getBlockedDamage() <= 0f) return;
        ItemStack shield = player.m_21211_();
        if (!(shield.m_41720_() instanceof TorrarelShieldItem)) return;
        GearLevels.addStat(shield, GearLevels.BLOCKED, Math.max(1, Math.round(event.getBlockedDamage())));
        GearLevels.addXp(player, shield, Math.max(1, Math.round(event.getBlockedDamage() * 2f)));
    }

    /** Managed weapons earn a kill counter. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // Cleared for every dying entity before the other checks, so a player killed by this hit
        // keeps no stale pre-armour value.
        PRE_ARMOR.remove(event.getEntity().m_20148_());
        if (event.getEntity().m_9236_().f_46443_ || event.getEntity() instanceof ArmorStand) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || player == event.getEntity()) return;
        ItemStack weapon = weaponFor(player, event.getSource());
        // Kills raise only the KILLS stat and grant no XP.
        if (weapon != null) GearLevels.addStat(weapon, GearLevels.KILLS, 1);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        PRE_ARMOR.remove(event.getEntity().m_20148_());
    }

    /** Casting/beam XP for staves. */
    public static void onSpellCast(ServerPlayer player, ItemStack staff) {
        // Each cast adds one CASTS and XP_PER_CAST XP.
        GearLevels.addStat(staff, GearLevels.CASTS, 1);
        GearLevels.addXp(player, staff, XP_PER_CAST);
    }

    public static void onBeamPulse(ServerPlayer player, ItemStack staff) {
        // Beam pulses grant XP only and leave the CASTS count unchanged.
        GearLevels.addXp(player, staff, XP_PER_BEAM_PULSE);
    }
}
