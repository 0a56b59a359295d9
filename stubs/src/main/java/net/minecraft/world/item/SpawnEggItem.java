// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.SpawnEggItem: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Spawns its entity type where it is used on a block. */
public class SpawnEggItem extends Item {
    /**
     * Spawns its type centred on the block it is used on, or next to that block when it can't be
     * replaced. Unlike vanilla, the stack's EntityTag is ignored when choosing the type, and a
     * spawner block is not set to the egg's type.
     */
    @Nullable private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.defaultType = defaultType;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /** Layer 0: background colour, layer 1: spots. */
    public int m_43211_(int layer) { return layer == 0 ? backgroundColor : highlightColor; }

    /** The entity type to spawn (the default one; Forge's eggs resolve theirs lazily). */
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) { return defaultType; }

    @Override public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;
        ItemStack stack = context.m_43722_();
        BlockPos clicked = context.m_8083_();
        Direction face = context.m_43719_();
        BlockPos pos = level.m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(face);
        EntityType<?> type = m_43228_(stack.m_41783_());
        if (type == null) return InteractionResult.FAIL;
        Entity entity = type.m_20615_(level);
        if (entity == null) return InteractionResult.FAIL;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        level.m_7967_(entity);
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
