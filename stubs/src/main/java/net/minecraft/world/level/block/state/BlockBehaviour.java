// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockBehaviour: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The overridable behaviour of a block; every hook takes the state it acts for. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Whether breaking this block drops anything (false for blocks built without loot). */
    protected final boolean hasLoot() {
        return !properties.noLootTable;
    }

    // ---- hooks the level calls -------------------------------------------------------------

    /** Right click on the block. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Called after the state was set at pos (old is the state it replaced). */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** Called after the state at pos was replaced by newState; drops the block entity when the block changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    /** A neighbour at fromPos changed. */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block fromBlock, BlockPos fromPos, boolean isMoving) {
    }

    /** The state this block takes when its neighbour in direction dir became neighborState. */
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    /** A scheduled tick. */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** A random tick; by default the same as a scheduled tick. */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        m_213897_(state, level, pos, random);
    }

    /** An entity stands inside the block's space. */
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        return 0;
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    // ---- shapes and looks ------------------------------------------------------------------

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Whether the face toward adjacent is hidden. */
    public boolean m_6104_(BlockState state, BlockState adjacent, Direction side) {
        return false;
    }

    /** Vanilla's mining progress per tick: the player's dig speed over the hardness, /30 with the correct tool, else /100. */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.m_60800_(level, pos);
        if (hardness == -1.0F) return 0.0F;
        int divisor = player.m_36298_(state) ? 30 : 100;
        return player.getDigSpeed(state, pos) / hardness / (float) divisor;
    }

    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60838_(level, pos) ? 0.2F : 1.0F;
    }

    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    // ---- Properties ------------------------------------------------------------------------

    @FunctionalInterface
    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A arg);
    }

    /** The settings a block is built with. */
    public static class Properties {
        MapColor mapColor = MapColor.f_283808_;
        boolean hasCollision = true;
        boolean isRandomlyTicking;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean canOcclude = true;
        boolean noLootTable;
        boolean spawnParticlesOnBreak = true;
        boolean replaceable;
        boolean forceSolidOn;
        PushReaction pushReaction = PushReaction.NORMAL;
        /**
         * By default this stub lets every entity type spawn on every state; Minecraft's default
         * asks for a sturdy top face and a light emission under 14.
         */
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, e) -> true;
        /**
         * By default every state conducts redstone in this stub; Minecraft's default conducts only
         * where the collision shape is a full block.
         */
        StatePredicate isRedstoneConductor = (s, l, p) -> true;
        /**
         * By default every state suffocates in this stub; Minecraft's default needs a state that
         * blocks motion and has a full-block collision shape.
         */
        StatePredicate isSuffocating = (s, l, p) -> true;

        private Properties() {
        }

        public static Properties m_284310_() {
            return new Properties();
        }

        /** A copy of another block's settings. */
        public static Properties m_60926_(BlockBehaviour block) {
            // Copies only the settings this stub holds; Minecraft's copy also carries settings
            // such as friction and speed factor, which do not exist here.
            Properties from = block.properties;
            Properties p = new Properties();
            p.mapColor = from.mapColor;
            p.hasCollision = from.hasCollision;
            p.isRandomlyTicking = from.isRandomlyTicking;
            p.soundType = from.soundType;
            p.lightEmission = from.lightEmission;
            p.explosionResistance = from.explosionResistance;
            p.destroyTime = from.destroyTime;
            p.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            p.canOcclude = from.canOcclude;
            p.noLootTable = from.noLootTable;
            p.spawnParticlesOnBreak = from.spawnParticlesOnBreak;
            p.replaceable = from.replaceable;
            p.forceSolidOn = from.forceSolidOn;
            p.pushReaction = from.pushReaction;
            p.isValidSpawn = from.isValidSpawn;
            p.isRedstoneConductor = from.isRedstoneConductor;
            p.isSuffocating = from.isSuffocating;
            return p;
        }

        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        /** No collision; such a block also does not occlude. */
        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** The block gets random ticks. */
        public Properties m_60977_() {
            this.isRandomlyTicking = true;
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties m_60966_() {
            return m_60978_(0.0F);
        }

        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties m_60996_() {
            this.noLootTable = true;
            return this;
        }

        public Properties m_222994_() {
            this.spawnParticlesOnBreak = false;
            return this;
        }

        public Properties m_280170_() {
            this.replaceable = true;
            return this;
        }

        public Properties m_280606_() {
            this.forceSolidOn = true;
            return this;
        }

        public Properties m_278166_(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> predicate) {
            this.isValidSpawn = predicate;
            return this;
        }

        public Properties m_60960_(StatePredicate predicate) {
            this.isRedstoneConductor = predicate;
            return this;
        }

        public Properties m_60971_(StatePredicate predicate) {
            this.isSuffocating = predicate;
            return this;
        }
    }
}
