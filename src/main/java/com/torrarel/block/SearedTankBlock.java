/*
 * Lets a tank block, which otherwise only carries its own block entity, act as a handle on the
 * nearest Smeltery Controller's fuel. A click first locates the controller. If the held item has a
 * fluid handler, the click tries a Forge fluid transfer against the controller's position.
 * Otherwise the server shows the controller's fuel level.
 */
package com.torrarel.block;

import com.torrarel.block.entity.SearedTankBlockEntity;
import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.smeltery.SmelteryStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Seared tank (tank block). Right-clicking with a fluid container fills or
 * empties the fuel of the nearby Smeltery Controller; otherwise the fuel
 * level is shown.
 */
public class SearedTankBlock extends Block implements EntityBlock {

    /**
     * The tank keeps its own block entity, but the click logic below never reads it and always
     * works on the controller.
     */
    @Override
    public net.minecraft.world.level.block.entity.BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SearedTankBlockEntity(pos, state);
    }

    public SearedTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Without a controller the player is told so on the server side only, and nothing else
        // happens.
        BlockPos controllerPos = SmelteryStructure.findController(level, pos);
        if (controllerPos == null) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("§cNo Smeltery Controller found nearby."), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // A held fluid container is filled/emptied against the controller.
        ItemStack heldItem = player.m_21120_(hand);
        // Only items exposing a fluid handler attempt a transfer; a failed transfer falls through
        // to the fuel display.
        if (net.minecraftforge.fluids.FluidUtil.getFluidHandler(heldItem).isPresent()) {
            // The transfer targets the controller's position with the clicked face, so the fluid
            // lands in the controller, not in this tank, and this call runs on both sides.
            boolean acted = net.minecraftforge.fluids.FluidUtil.interactWithFluidHandler(player, hand, level, controllerPos, hit.m_82434_());
            if (acted) return InteractionResult.m_19078_(level.f_46443_);
        }
        // The fuel message is only sent when the controller's entity really is a
        // SmelteryControllerBlockEntity.
        if (!level.f_46443_ && level.m_7702_(controllerPos) instanceof SmelteryControllerBlockEntity be) {
            player.m_5661_(Component.m_237113_("§bFuel level: "
                    + be.getFuelAmount() + " / " + be.getFuelCapacity() + " mB"), true);
        }
        // The same result is returned whether or not a message was shown.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
