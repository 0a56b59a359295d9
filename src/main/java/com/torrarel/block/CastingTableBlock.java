/*
 * Block behind the casting table, and by subclassing the basin too. It creates the table block
 * entity and draws it as a model. It ticks any CastingContainerBlockEntity through the shared
 * static tickFill. On a main-hand use it moves items between the container and the player. Use
 * touches no items while the level's f_46443_ flag is set or a fill is running. The output slot is
 * always checked before the cast slot, and items handed back go through give.
 */
package com.torrarel.block;

import com.torrarel.advancement.EmberAdvancements;
import com.torrarel.block.entity.CastingContainerBlockEntity;
import com.torrarel.block.entity.CastingTableBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Casting table. Use takes a finished casting out first, then the cast back; on an empty table
 * it lays one of the held item down as the cast. The basin shares all of this but has no cast.
 */
public class CastingTableBlock extends BaseEntityBlock {

    public CastingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CastingTableBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is a lambda rather than m_152132_ with one fixed type, so the same code
        // serves the table and basin entity types. The instanceof check skips any other entity.
        return level.f_46443_ ? null : (tickLevel, tickPos, tickState, tickEntity) -> {
            if (tickEntity instanceof CastingContainerBlockEntity casting) {
                CastingContainerBlockEntity.tickFill(tickLevel, tickPos, tickState, casting);
            }
        };
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand uses pass, and so does a position with no casting container, so the off hand
        // never places or takes items here.
        if (hand != InteractionHand.MAIN_HAND || !(level.m_7702_(pos) instanceof CastingContainerBlockEntity casting)) {
            return InteractionResult.PASS;
        }
        // A running pour is left alone; its result lands in the output slot when it ends.
        if (level.f_46443_ || casting.isFilling()) return InteractionResult.m_19078_(level.f_46443_);

        // The output is checked first, so the cast cannot be lifted while a finished casting still
        // lies on it. The GUSS advancement is granted each time a casting is taken.
        if (!casting.getOutputItem().m_41619_()) {
            give(player, casting.takeOutputItem());
            EmberAdvancements.grant(player, EmberAdvancements.GUSS);
        } else if (casting instanceof CastingTableBlockEntity table) {
            ItemStack held = player.m_21120_(hand);
            if (!table.getCastItem().m_41619_()) {
                give(player, table.takeCastItem());
            } else if (!held.m_41619_()) {
                // The one item returned by m_41620_(1) becomes the cast. The basin never reaches
                // this branch, because it is not a CastingTableBlockEntity.
                table.setCastItem(held.m_41620_(1));
            }
        }
        // CONSUME is returned even when nothing moved, for example an empty hand on an empty
        // table.
        return InteractionResult.CONSUME;
    }

    /**
     * The stack first goes to m_36054_ on the player's inventory. Only when that returns false is
     * it passed to m_36176_ instead.
     */
    private static void give(Player player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }
}
