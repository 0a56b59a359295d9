/*
 * When a ServerPlayer enters this portal on the server, the hand-off to PrimalArena.usePortal is
 * put off by one server tick and the player is checked again first; on the client the block shows
 * drifting particles and now and then a sound, and picking it yields ItemStack.f_41583_.
 */
package com.torrarel.block;

import com.torrarel.arena.PrimalArena;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;

/** A portal block that hands players touching it over to {@link PrimalArena}. */
public class PrimalPortalBlock extends Block
{
    public PrimalPortalBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity)
    {
        // Only a ServerPlayer with f_46443_, m_20159_ and m_20160_ all false is handled; other
        // entities pass through with no effect.
        if (!level.f_46443_ && entity instanceof ServerPlayer player && !player.m_20159_() && !player.m_20160_())
        {
            // Both branches call m_20091_, but only a player whose m_20092_ was false goes on to
            // schedule the hand-off.
            if (player.m_20092_())
            {
                player.m_20091_();
                return;
            }
            player.m_20091_();
            MinecraftServer server = player.m_20194_();
            if (server == null)
                return;
            ResourceKey<Level> from = level.m_46472_();
            BlockPos portal = pos.m_7949_();
            // The task is set for the next tick number, so the move happens outside this call;
            // from and portal are captured now so the later check can compare against them.
            server.m_6937_(new TickTask(server.m_129921_() + 1, () ->
            {
                // Re-check on the next tick that the player is still alive, in the same dimension and near the portal.
                if (!player.m_6084_() || player.m_9232_())
                    return;
                // Example: for a portal at (10, 64, -3) the check uses the centre (10.5, 64.5,
                // -2.5), and the hand-off is dropped if the player changed dimension or m_20275_
                // to that point reached 16.0.
                if (player.m_9236_().m_46472_() != from || player.m_20275_(portal.m_123341_() + 0.5, portal.m_123342_() + 0.5, portal.m_123343_() + 0.5) >= 16.0)
                    return;
                PrimalArena.usePortal(player, portal);
            }));
        }
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random)
    {
        for (int i = 0; i < 2; i++)
        {
            level.m_7106_(random.m_188499_() ? ParticleTypes.f_123744_ : ParticleTypes.f_123756_,
                    pos.m_123341_() + random.m_188500_(), pos.m_123342_() + random.m_188500_(), pos.m_123343_() + random.m_188500_(),
                    (random.m_188500_() - 0.5) * 0.04, 0.03, (random.m_188500_() - 0.5) * 0.04);
        }
        // When m_188503_(60) returns 0, a sound plays at the block centre with volume 0.3 and
        // pitch 0.6 + 0.2 × m_188501_().
        if (random.m_188503_(60) == 0)
        {
            level.m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, SoundEvents.f_12286_,
                    SoundSource.BLOCKS, 0.3F, 0.6F + random.m_188501_() * 0.2F, false);
        }
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player)
    {
        return ItemStack.f_41583_;
    }
}
