/*
 * Lets a player throw an eye that flies toward the nearest Deep Hall position found by the
 * RuinFeature registered as DEEP_HALL. The throw happens only on the server and only when the
 * level's dimension is Level.f_46428_. Otherwise, or when no hall is found, the player gets a
 * "does not stir" message and keeps the item. On success it spawns a vanilla EyeOfEnder aimed at
 * the target, plays two sounds and reports the horizontal distance. Unless the ability flag
 * checked at the end is set, one item is spent, and a 20-tick cooldown always follows.
 */
package com.torrarel.item;

import com.torrarel.registry.ModFeatures;
import com.torrarel.worldgen.RuinFeature;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Thrown like an Eye of Ender, it flies toward the nearest Deep Hall instead of a
 * stronghold. Works in the Overworld only.
 */
public class DeepEyeItem extends LoreItem {

    /** Horizontal distance within which the player is told the hall lies beneath them. */
    private static final double ABOVE_RANGE = 14.0;
    /**
     * Y coordinate handed to nearestGridPos for the target, so the eye's goal sits at this height
     * whatever the player's own Y.
     */
    private static final int HALL_Y = -30;

    public DeepEyeItem(Item.Properties props) {
        super(props, false,
                "Right-click: flies toward the nearest Deep Hall",
                "Above the hall it dives downward",
                "Overworld only");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client the stack is returned untouched; all lookup, spawning and consumption
        // happen on the server pass.
        if (!(level instanceof ServerLevel server)) {
            return InteractionResultHolder.m_19096_(stack);
        }
        // The pattern binding also requires the registered feature to be a RuinFeature; if it is
        // not, the result is the same as being in the wrong dimension.
        if (level.m_46472_() != Level.f_46428_
                || !(ModFeatures.DEEP_HALL.get() instanceof RuinFeature hall)) {
            player.m_5661_(Component.m_237113_("The Deep Eye does not stir.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        BlockPos target = hall.nearestGridPos(server.m_7328_(), player.m_20183_(), HALL_Y);
        if (target == null) {
            // No Deep Hall was found.
            player.m_5661_(Component.m_237113_("The Deep Eye does not stir.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // Offsets aim at the block centre (+0.5) and ignore Y, so dist is purely horizontal; e.g.
        // a target at x=100 with the player at x=90.5 gives dx=10.
        double dx = target.m_123341_() + 0.5 - player.m_20185_();
        double dz = target.m_123343_() + 0.5 - player.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);

        EyeOfEnder eye = new EyeOfEnder(level, player.m_20185_(), player.m_20227_(0.5), player.m_20189_());
        eye.m_36972_(stack);
        eye.m_36967_(target);
        level.m_214171_(GameEvent.f_157778_, eye.m_20182_(), GameEvent.Context.m_223717_(player));
        level.m_7967_(eye);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11898_, SoundSource.NEUTRAL, 0.5F,
                0.4F / (level.m_213780_().m_188501_() * 0.4F + 0.8F));
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_144212_, SoundSource.NEUTRAL, 0.6F, 1.2F);

        // Within 14 blocks horizontally the hall counts as directly below, whatever the vertical
        // gap.
        if (dist <= ABOVE_RANGE) {
            player.m_5661_(Component.m_237113_("The Deep Hall lies beneath you.")
                    .m_130940_(ChatFormatting.AQUA), true);
        } else {
            // The distance is rounded to the nearest ten: 347 gives 34.7, which rounds to 35,
            // shown as 350.
            player.m_5661_(Component.m_237113_("About " + (int) (Math.round(dist / 10.0) * 10L)
                    + " blocks to go.").m_130940_(ChatFormatting.GRAY), true);
        }

        // The eye has already been given the stack, so shrinking happens after spawning.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        player.m_36335_().m_41524_(this, 20);
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        player.m_21011_(hand, true);
        return InteractionResultHolder.m_19090_(stack);
    }
}
