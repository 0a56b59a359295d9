// Stand-in for Forge 47 net.minecraftforge.event.ForgeEventFactory: plain replacement so torrarel builds and runs here.
package net.minecraftforge.event;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.eventbus.api.Event;

public final class ForgeEventFactory {
    // HOST: vanilla's GameRules.f_46132_ (mobGriefing, default true) is missing from the stand-in
    // GameRules; this key stands for it until it exists.
    private static final GameRules.Key<GameRules.BooleanValue> MOB_GRIEFING =
            new GameRules.Key<>("mobGriefing", () -> new GameRules.BooleanValue(true));

    private ForgeEventFactory() {}

    /** Whether the entity may change the world: the event's ALLOW/DENY, else the mobGriefing rule. */
    public static boolean getMobGriefingEvent(Level level, @Nullable Entity entity) {
        if (entity == null) return level.m_46469_().m_46207_(MOB_GRIEFING);
        EntityMobGriefingEvent event = new EntityMobGriefingEvent(entity);
        MinecraftForge.EVENT_BUS.post(event);
        Event.Result result = event.getResult();
        return result == Event.Result.DEFAULT ? level.m_46469_().m_46207_(MOB_GRIEFING) : result == Event.Result.ALLOW;
    }

    /** Whether the living entity may break this block (no listener canceled). */
    public static boolean onEntityDestroyBlock(LivingEntity entity, BlockPos pos, BlockState state) {
        return !MinecraftForge.EVENT_BUS.post(new LivingDestroyBlockEvent(entity, pos, state));
    }
}
