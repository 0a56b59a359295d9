package com.torrarel.entity;

import com.torrarel.EmberConfig;
import com.torrarel.arena.PrimalArena;
import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Boss trophies — a per-player persisted "defeated" flag for each boss, plus a trophy item drop for
 * every nearby player defeating that boss for the first time.
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TrophyEvents {

    private TrophyEvents() {}

    private static final String TAG_TROPHIES = "EmberTrophies";
    /** Radius around the boss in which players are credited with the kill. */
    private static final double RANGE = 48.0D;

    /** Whether the player has felled a boss before (keyed by entity-type registry path). */
    public static boolean hasDefeated(Player player, String entityKey) {
        // This is read from the persisted sub-tag, so it matches what onTrophyBossDeath writes.
        return player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128469_(TAG_TROPHIES).m_128471_(entityKey);
    }

    @Nullable
    private static Item trophyFor(EntityType<?> type) {
        if (type == ModEntities.GUARDIAN_SMITH.get()) return ModItems.TROPHY_GUARDIAN_SMITH.get();
        if (type == ModEntities.GUARDIAN_WARDEN.get()) return ModItems.TROPHY_GUARDIAN_WARDEN.get();
        if (type == ModEntities.GUARDIAN_KNIGHT.get()) return ModItems.TROPHY_GUARDIAN_KNIGHT.get();
        if (type == ModEntities.PRIMAL_SMITH.get()) return ModItems.TROPHY_PRIMAL_SMITH.get();
        if (type == ModEntities.DUNGEON_GHOST.get()) return ModItems.TROPHY_DUNGEON_GHOST.get();
        if (type == ModEntities.DEEP_WARDEN.get()) return ModItems.TROPHY_DEEP_WARDEN.get();
        // Guardian bosses of any other type never drop a trophy or record a defeat.
        return null;
    }

    /** Runs at the lowest priority, after other death handlers. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTrophyBossDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof GuardianBossEntity boss)) return;
        if (!(boss.m_9236_() instanceof ServerLevel level)) return;
        Item trophy = trophyFor(boss.m_6095_());
        if (trophy == null) return; // not a trophy boss

        // Only the registry path is used as the key, without the namespace.
        String key = EntityType.m_20613_(boss.m_6095_()).m_135815_();
        List<ServerPlayer> party = level.m_6443_(ServerPlayer.class,
                boss.m_20191_().m_82400_(RANGE), p -> !p.m_5833_());
        // Every player in range defeating this boss for the first time is recorded and earns a trophy.
        int drops = 0;
        for (ServerPlayer player : party) {
            CompoundTag persisted = player.getPersistentData().m_128469_(ServerPlayer.PERSISTED_NBT_TAG);
            CompoundTag trophies = persisted.m_128469_(TAG_TROPHIES);
            if (!trophies.m_128471_(key)) {
                trophies.m_128379_(key, true);
                persisted.m_128365_(TAG_TROPHIES, trophies);
                // Both levels are written back so the flag is saved even when the tags did not
                // exist yet.
                player.getPersistentData().m_128365_(ServerPlayer.PERSISTED_NBT_TAG, persisted);
                drops++;
            }
        }
        // With no first-time defeats, a single trophy still drops at the configured chance.
        if (drops == 0 && boss.m_217043_().m_188501_() < EmberConfig.bossTrophyChance()) {
            // The random fallback is tried only when nobody present was a first-timer, and it
            // yields at most one trophy.
            drops = 1;
        }
        if (drops > 0) {
            // At the arena's treasure spot if there is one, otherwise at the boss.
            BlockPos spot = PrimalArena.treasureSpot(level, boss);
            if (spot != null) {
                ItemEntity drop = new ItemEntity(level,
                        spot.m_123341_() + 0.5D, spot.m_123342_() + 0.5D, spot.m_123343_() + 0.5D,
                        new ItemStack(trophy, drops));
                // Motion is zeroed so the stack stays at the block centre instead of scattering.
                drop.m_20334_(0.0D, 0.0D, 0.0D);
                drop.m_149678_();
                level.m_7967_(drop);
            } else {
                boss.m_19983_(new ItemStack(trophy, drops));
            }
        }
    }
}
