package com.torrarel.accessory;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.entity.player.SleepingLocationCheckEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * The sleeping bag: right-click to sleep on the spot wherever beds work, at night and with no monsters around. It does not
 * change your respawn point; the permission to sleep without a bed is cleared again on waking up.
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SleepingBagItem extends Item {

    /**
     * Key of the persistent-data flag that lets this player sleep without a bed. It is set on use,
     * read by onLocationCheck and cleared again by onWakeUp.
     */
    private static final String TAG = "EmberSleepingBag";

    public SleepingBagItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Checks and sleeping run only for a ServerPlayer past this guard. Otherwise the stack
        // comes back untouched and nothing else happens.
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!level.m_6042_().f_63858_()) {
            return refuse(player, stack, "You cannot sleep here.");
        }
        if (level.m_46461_()) {
            return refuse(player, stack, "You can only sleep at night or during thunderstorms.");
        }
        if (!player.m_20096_() || player.m_20159_()) {
            return refuse(player, stack, "You need solid ground under your feet for that.");
        }
        if (!player.m_7500_()) {
            // Like a bed: no sleeping while monsters close by keep the player from resting (creative excepted)
            AABB area = new AABB(player.m_20183_()).m_82377_(8.0, 5.0, 8.0);
            // Only monsters that pass the predicate against this player count. A single one is
            // enough to refuse.
            List<Monster> monsters = level.m_6443_(Monster.class, area, m -> m.m_6935_(player));
            if (!monsters.isEmpty()) {
                return refuse(player, stack, "You cannot sleep now, there are monsters nearby.");
            }
        }

        // Lie down right where the player stands, without a bed
        BlockPos realSpot = player.m_20183_();
        // The position is captured before the call on realSpot, so the lift below starts from
        // where the player actually stood.
        double x = player.m_20185_(), y = player.m_20186_(), z = player.m_20189_();
        // Set before lying down. onLocationCheck only allows the bedless spot while this flag is
        // present.
        player.getPersistentData().m_128379_(TAG, true);
        serverPlayer.m_5802_(realSpot);
        serverPlayer.m_6034_(x, y + 0.15, z); // lift slightly off the ground
        serverPlayer.m_36220_(Stats.f_12969_);
        serverPlayer.m_7166_(Stats.f_12988_.m_12902_(Stats.f_12992_));
        ((ServerLevel) level).m_8878_();
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Sends the reason to the player and hands the stack back unchanged, so a refused use costs
     * nothing.
     */
    private static InteractionResultHolder<ItemStack> refuse(Player player, ItemStack stack, String message) {
        player.m_5661_(Component.m_237113_(message), true);
        return InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Right-click: sleep anywhere").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Does not change your spawn point").m_130940_(ChatFormatting.DARK_GRAY));
    }

    /** Lets a player who lay down with the bag keep sleeping without a bed. */
    @SubscribeEvent
    public static void onLocationCheck(SleepingLocationCheckEvent event) {
        // Only players carrying the flag get ALLOW. For everything else the result is left alone,
        // so ordinary beds keep their usual check.
        if (event.getEntity() instanceof Player player && player.getPersistentData().m_128471_(TAG)) {
            event.setResult(Event.Result.ALLOW);
        }
    }

    /** Waking up clears the permit again. */
    @SubscribeEvent
    public static void onWakeUp(PlayerWakeUpEvent event) {
        // Runs on every wake-up, whether or not the bag was used.
        event.getEntity().getPersistentData().m_128473_(TAG);
    }
}
