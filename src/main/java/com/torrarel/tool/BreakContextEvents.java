/*
 * Brackets each Forge block-break event with ToolItem's breaking-stack state: the highest-priority
 * listener sets it from the event's player before other listeners run, and the lowest-priority one
 * clears it after all of them.
 */
package com.torrarel.tool;

import com.torrarel.item.ToolItem;

import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Marks the player's main-hand stack as the breaking stack only for the
 * duration of Forge's BreakEvent.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class BreakContextEvents {

    private BreakContextEvents() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreakStart(BlockEvent.BreakEvent event) {
        ToolItem.setBreakingStack(event.getPlayer() == null
                ? null
                : event.getPlayer().m_21205_());
    }

    /**
     * Receiving cancelled events too means the stack is cleared even when another listener cancels
     * the break.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onBreakEnd(BlockEvent.BreakEvent event) {
        ToolItem.setBreakingStack(null);
    }
}
