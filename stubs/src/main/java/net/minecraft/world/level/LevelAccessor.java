// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.LevelAccessor: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * This stub extends only LevelReader, unlike Minecraft, where it extends CommonLevelAccessor and
 * LevelTimeAccess; block setting and entity queries are declared here directly instead.
 */
public interface LevelAccessor extends LevelReader {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    boolean m_7471_(BlockPos pos, boolean isMoving);

    void m_186460_(BlockPos pos, Block block, int delay);

    RandomSource m_213780_();

    boolean m_5776_();

    @Nullable
    MinecraftServer m_7654_();

    long m_46467_();

    void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);

    void m_46796_(int type, BlockPos pos, int data);

    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter);

    List<? extends Player> m_6907_();
}
