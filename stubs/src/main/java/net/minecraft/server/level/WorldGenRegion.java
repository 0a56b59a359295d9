// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.WorldGenRegion: plain replacement so torrarel builds and runs here.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * The view world generation writes through while it generates a chunk of a level. Chunks are not
 * modelled here, so it reads and writes the level itself (which generates no further chunk meanwhile).
 */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;

    public WorldGenRegion(ServerLevel level) {
        this.level = level;
    }

    @Override public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }
    @Override @Nullable public BlockEntity m_7702_(BlockPos pos) { return level.m_7702_(pos); }
    @Override public FluidState m_6425_(BlockPos pos) { return level.m_6425_(pos); }
    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return level.m_6924_(type, x, z); }
    @Override public int m_141937_() { return level.m_141937_(); }
    @Override public int m_151558_() { return level.m_151558_(); }
    @Override public boolean m_45527_(BlockPos pos) { return level.m_45527_(pos); }
    @Override public int m_45524_(BlockPos pos, int skyDarken) { return level.m_45524_(pos, skyDarken); }
    @Override public DimensionType m_6042_() { return level.m_6042_(); }
    @Override public boolean m_45756_(@Nullable Entity entity, AABB box) { return level.m_45756_(entity, box); }
    /**
     * Writes reach any position in the level in this stub, unlike Minecraft, where a write outside
     * the chunks the region may write is refused and returns false.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return level.m_7731_(pos, state, flags); }
    @Override public boolean m_7471_(BlockPos pos, boolean isMoving) { return level.m_7471_(pos, isMoving); }
    @Override public void m_186460_(BlockPos pos, Block block, int delay) { level.m_186460_(pos, block, delay); }
    @Override public RandomSource m_213780_() { return level.m_213780_(); }
    @Override public boolean m_5776_() { return false; }
    @Override public MinecraftServer m_7654_() { return level.m_7654_(); }
    @Override public long m_46467_() { return level.m_46467_(); }
    @Override public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }
    @Override public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { }
    @Override public void m_46796_(int type, BlockPos pos, int data) { }
    /**
     * These entity and player queries return the level's entities here, unlike Minecraft's
     * WorldGenRegion, which returns empty lists from them during generation.
     */
    @Override public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { return level.m_6443_(type, box, filter); }
    @Override public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) { return level.m_6249_(except, box, filter); }
    @Override public List<? extends Player> m_6907_() { return level.m_6907_(); }
    @Override public ServerLevel m_6018_() { return level; }
    @Override public void m_47205_(Entity entity) { level.m_47205_(entity); }
    @Override public DifficultyInstance m_6436_(BlockPos pos) { return level.m_6436_(pos); }
    @Override public long m_7328_() { return level.m_7328_(); }
}
