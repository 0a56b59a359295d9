// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.Monster: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** Base of the hostile mobs. */
public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.HOSTILE;
    }

    /** Any monster nearby keeps a player from sleeping. */
    public boolean m_6935_(Player player) {
        return true;
    }

    public static AttributeSupplier.Builder m_33035_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22281_, Attributes.f_22281_.m_22082_());
    }

    /** Spawn rule for monsters that need darkness: not in peaceful, dark enough, on solid ground. */
    public static boolean m_219013_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType reason,
                                    BlockPos pos, RandomSource random) {
        return level.m_6018_().m_46791_() != Difficulty.PEACEFUL && m_219009_(level, pos, random)
                && onSpawnableGround(level, pos, reason);
    }

    /** Spawn rule for monsters that spawn in any light: not in peaceful, on solid ground. */
    public static boolean m_219019_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType reason,
                                    BlockPos pos, RandomSource random) {
        return level.m_6018_().m_46791_() != Difficulty.PEACEFUL && onSpawnableGround(level, pos, reason);
    }

    /** Dark enough: the light at the spot (sky light less the time of day's darkening) is at most random(8). */
    public static boolean m_219009_(ServerLevelAccessor level, BlockPos pos, RandomSource random) {
        return level.m_45524_(pos, level.m_6018_().skyDarken()) <= random.m_188503_(8);
    }

    /** A spawner may place anywhere; anything else needs a non-air block below. */
    private static boolean onSpawnableGround(ServerLevelAccessor level, BlockPos pos, MobSpawnType reason) {
        return reason == MobSpawnType.SPAWNER || !level.m_8055_(pos.m_7495_()).m_60795_();
    }
}
