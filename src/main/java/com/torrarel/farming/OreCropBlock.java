/*
 * A crop block bound to one OreCrop that can stand only above Seared Farmland, advances one age
 * step per successful random-tick roll at its rarity's growth chance, and refuses bone meal. Its
 * seed comes from ModCrops.seed, and it reports the custom ORE_CROP plant type.
 */
package com.torrarel.farming;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.PlantType;

/**
 * An ore crop: grows only on Seared Farmland, one growth roll per random tick with the rate set by
 * its rarity (config knob). Bone meal does nothing.
 */
public class OreCropBlock extends CropBlock {

    /** Custom plant type so only Seared Farmland qualifies. */
    public static final PlantType ORE_CROP = PlantType.get("torrarel_ore_crop");

    private final OreCrop crop;

    public OreCropBlock(OreCrop crop, BlockBehaviour.Properties properties) {
        super(properties);
        this.crop = crop;
    }

    public OreCrop getCrop() { return crop; }

    @Override
    protected ItemLike m_6404_() {
        return ModCrops.seed(crop);
    }

    @Override
    public boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        // Only a Seared Farmland state counts as ground here; any other block, vanilla farmland
        // included, gives false.
        return state.m_60713_(ModCrops.SEARED_FARMLAND.get());
    }

    /**
     * Survival needs light of at least 8 at pos (or m_45527_ true), while growth below needs 9, so
     * a crop lit at exactly 8 stays planted but never grows.
     */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Needs light (or sky) and Seared Farmland directly below.
        return (level.m_45524_(pos, 0) >= 8 || level.m_45527_(pos))
                && level.m_8055_(pos.m_7495_()).m_60713_(ModCrops.SEARED_FARMLAND.get());
    }

    @Override
    public PlantType getPlantType(BlockGetter level, BlockPos pos) {
        return ORE_CROP;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Growth stops when the area within one block is not loaded, when light at pos is below 9,
        // or once the age has reached m_7419_().
        if (!level.isAreaLoaded(pos, 1)) return;
        if (level.m_45524_(pos, 0) < 9) return;

        int age = m_52305_(state);
        if (age >= m_7419_()) return; // already ripe

        // With Common's default chance of 2, about half of the ticks that get this far set grew to
        // true.
        boolean grew = random.m_188503_(crop.rarity().growthChance()) == 0;
        // The roll goes to the Forge hook as the default outcome; only when the hook returns true
        // does the age rise by exactly one and the post hook fire.
        if (ForgeHooks.onCropsGrowPre(level, pos, state, grew)) {
            level.m_7731_(pos, m_52289_(age + 1), 2);
            ForgeHooks.onCropsGrowPost(level, pos, state);
        }
    }

    // Bone meal does nothing.
    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) {
        return false;
    }

    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return false;
    }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        // unreachable: isBonemealSuccess is always false
    }

    @Override
    public void m_52263_(Level level, BlockPos pos, BlockState state) {}
}
