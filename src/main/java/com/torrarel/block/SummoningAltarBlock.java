/*
 * Plain block with no block entity. Three boolean state properties record which seals are laid,
 * and seals counts them. Use either lays the seal matching the held item or, with all three laid,
 * asks PrimalArena to open. A successful open writes the default state back, clearing all three
 * seals. Replacing the altar with a different block calls PrimalArena.altarRemoved.
 */
package com.torrarel.block;

import com.torrarel.arena.PrimalArena;
import com.torrarel.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The summoning altar. Each of the three boss seals is laid on it once; use with all three opens
 * the Primal Forge above it, which takes the seals. Its light grows with every seal.
 */
public class SummoningAltarBlock extends Block {
    /**
     * One property per boss seal, all false in the default state; sealFor maps each seal item to
     * its property.
     */
    public static final BooleanProperty SMITH = BooleanProperty.m_61465_("seal_smith");
    public static final BooleanProperty WARDEN = BooleanProperty.m_61465_("seal_warden");
    public static final BooleanProperty KNIGHT = BooleanProperty.m_61465_("seal_knight");

    public SummoningAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(SMITH, false).m_61124_(WARDEN, false).m_61124_(KNIGHT, false));
    }

    /** Seals laid on the altar, 0 to 3. */
    public static int seals(BlockState state) {
        // Adds one for each true flag; for example, SMITH and KNIGHT laid give 2.
        return (state.m_61143_(SMITH) ? 1 : 0) + (state.m_61143_(WARDEN) ? 1 : 0) + (state.m_61143_(KNIGHT) ? 1 : 0);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(SMITH, WARDEN, KNIGHT);
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Everything below runs only on a ServerLevel; other levels return at once.
        if (!(level instanceof ServerLevel sl)) return InteractionResult.m_19078_(level.f_46443_);
        ItemStack held = player.m_21120_(hand);
        BooleanProperty seal = sealFor(held.m_41720_());
        // A seal is laid only while its property is false. A duplicate is not consumed and falls
        // through: a second smith seal with two seals laid shows "holds 2 of 3".
        if (seal != null && !state.m_61143_(seal)) {
            level.m_7731_(pos, state.m_61124_(seal, true), 3);
            // The held stack shrinks by one unless the f_35937_ flag of the player's abilities is
            // set.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            return InteractionResult.CONSUME;
        }
        // Below three seals the player sees the count. With three seals and the forge already
        // open, the player sees a notice. Otherwise PrimalArena.open is tried.
        if (seals(state) < 3) {
            player.m_5661_(Component.m_237113_("§eThe altar holds " + seals(state) + " of 3 seals."), true);
        } else if (PrimalArena.isOpen(sl, pos)) {
            player.m_5661_(Component.m_237113_("§eThe Primal Forge is already open."), true);
        } else if (PrimalArena.open(sl, pos, player)) {
            // The seals are cleared only when open returns true, so a failed open leaves all three
            // on the altar.
            level.m_7731_(pos, m_49966_(), 3);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only a change to a different block counts as removal. Laying a seal keeps the same
        // block, so it does not trigger altarRemoved.
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel sl) {
            PrimalArena.altarRemoved(sl, pos);
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

    /**
     * Any other item gives null, which the use handler reads as no seal.
     */
    private static BooleanProperty sealFor(Item item) {
        if (item == ModItems.SEAL_SMITH.get()) return SMITH;
        if (item == ModItems.SEAL_WARDEN.get()) return WARDEN;
        if (item == ModItems.SEAL_KNIGHT.get()) return KNIGHT;
        return null;
    }
}
