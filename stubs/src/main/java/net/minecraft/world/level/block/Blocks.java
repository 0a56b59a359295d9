// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Blocks: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** The vanilla blocks this mod names, each under its vanilla id. */
public class Blocks {
    /**
     * Keeps each block in its own map under "minecraft:<id>", in registration order; Minecraft
     * instead registers its blocks into the built-in block registry, and has far more of them than
     * this list.
     */
    private static final Map<String, Block> BY_ID = new LinkedHashMap<>();

    public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_().m_280170_().m_60910_().m_60996_()));
    public static final Block f_50069_ = register("stone", new Block(stone().m_60913_(1.5F, 6.0F)));
    /**
     * Grass block, dirt path, rooted dirt and farmland are plain Blocks here, so they have none of
     * the behaviour of Minecraft's own classes for them, such as grass spreading or farmland
     * drying out and being trampled.
     */
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_60977_().m_60978_(0.6F)));
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_50546_ = register("coarse_dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_152549_ = register("rooted_dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_152481_ = register("dirt_path", new Block(Properties.m_284310_().m_60978_(0.65F)));
    public static final Block f_50093_ = register("farmland", new Block(Properties.m_284310_().m_60977_().m_60978_(0.6F)));
    public static final Block f_50652_ = register("cobblestone", new Block(stone().m_60913_(2.0F, 6.0F)));
    public static final Block f_50752_ = register("bedrock", new Block(stone().m_60913_(-1.0F, 3600000.0F).m_60996_()));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_,
            Properties.m_284310_().m_280170_().m_60910_().m_60978_(100.0F).m_60996_()));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_,
            Properties.m_284310_().m_280170_().m_60910_().m_60977_().m_60978_(100.0F).m_60953_(s -> 15).m_60996_()));
    public static final Block f_49999_ = register("oak_log", new RotatedPillarBlock(Properties.m_284310_().m_60978_(2.0F).m_60918_(SoundType.f_56736_)));
    /**
     * Oak leaves, TNT, cauldron, damaged anvil, magma block, blast furnace, crying obsidian and
     * sculk are also plain Blocks here: leaves never decay, TNT cannot be primed, an anvil does
     * not fall, magma does no damage and sculk drops no experience, unlike in Minecraft.
     */
    public static final Block f_50050_ = register("oak_leaves", new Block(Properties.m_284310_().m_60978_(0.2F).m_60955_()));
    private static final Block SANDSTONE = register("sandstone", new Block(stone().m_60978_(0.8F)));
    public static final Block f_50061_ = register("dispenser", new DispenserBlock(stone().m_60978_(3.5F)));
    public static final Block f_50074_ = register("gold_block", new Block(Properties.m_284310_().m_60999_().m_60913_(3.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_50077_ = register("tnt", new Block(Properties.m_284310_().m_60966_()));
    public static final Block f_50080_ = register("obsidian", new Block(stone().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50087_ = register("chest", new ChestBlock(Properties.m_284310_().m_60978_(2.5F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50092_ = register("wheat", new CropBlock(Properties.m_284310_().m_60910_().m_60977_().m_60966_().m_278166_(PushReaction.DESTROY)));
    private static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.m_284310_().m_60999_().m_60978_(0.2F)));
    public static final Block f_50137_ = register("basalt", new RotatedPillarBlock(stone().m_60913_(1.25F, 4.2F)));
    public static final Block f_50165_ = register("stone_pressure_plate", new PressurePlateBlock(PressurePlateBlock.Sensitivity.MOBS,
            Properties.m_284310_().m_280606_().m_60999_().m_60910_().m_60978_(0.5F).m_278166_(PushReaction.DESTROY), BlockSetType.f_271479_));
    public static final Block f_50183_ = register("iron_bars", new IronBarsBlock(Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_).m_60955_()));
    public static final Block f_50191_ = register("vine", new VineBlock(Properties.m_284310_().m_280170_().m_60910_().m_60977_().m_60978_(0.2F)));
    public static final Block f_50222_ = register("stone_bricks", new Block(stone().m_60913_(1.5F, 6.0F)));
    public static final Block f_50224_ = register("cracked_stone_bricks", new Block(stone().m_60913_(1.5F, 6.0F)));
    public static final Block f_50194_ = register("stone_brick_stairs", new StairBlock(() -> f_50222_.m_49966_(), stone().m_60913_(1.5F, 6.0F)));
    public static final Block f_50256_ = register("cauldron", new Block(stone().m_60978_(2.0F).m_60955_()));
    public static final Block f_50324_ = register("damaged_anvil", new Block(Properties.m_284310_().m_60999_().m_60913_(5.0F, 1200.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_50492_ = register("purpur_block", new Block(stone().m_60913_(1.5F, 6.0F)));
    public static final Block f_50441_ = register("purpur_pillar", new RotatedPillarBlock(stone().m_60913_(1.5F, 6.0F)));
    public static final Block f_50634_ = register("purpur_stairs", new StairBlock(() -> f_50492_.m_49966_(), stone().m_60913_(1.5F, 6.0F)));
    public static final Block f_50443_ = register("end_stone_bricks", new Block(stone().m_60913_(3.0F, 9.0F)));
    public static final Block f_50450_ = register("magma_block", new Block(stone().m_60978_(0.5F).m_60953_(s -> 3)));
    public static final Block f_50452_ = register("red_nether_bricks", new Block(stone().m_60913_(2.0F, 6.0F)));
    public static final Block f_50489_ = register("end_rod", new EndRodBlock(Properties.m_284310_().m_60966_().m_60953_(s -> 14).m_60918_(SoundType.f_56736_).m_60955_()));
    public static final Block f_50620_ = register("blast_furnace", new Block(stone().m_60978_(3.5F)));
    public static final Block f_50681_ = register("lantern", new LanternBlock(Properties.m_284310_().m_60999_().m_60978_(3.5F).m_60918_(SoundType.f_56743_).m_60953_(s -> 15).m_60955_()));
    public static final Block f_50701_ = register("shroomlight", new Block(Properties.m_284310_().m_60978_(1.0F).m_60918_(SoundType.f_56736_).m_60953_(s -> 15)));
    public static final Block f_50706_ = register("gilded_blackstone", new Block(stone().m_60913_(1.5F, 6.0F)));
    public static final Block f_50723_ = register("crying_obsidian", new Block(stone().m_60913_(50.0F, 1200.0F).m_60953_(s -> 10)));
    public static final Block f_50730_ = register("blackstone", new Block(stone().m_60913_(1.5F, 6.0F)));
    public static final Block f_50734_ = register("polished_blackstone", new Block(stone().m_60913_(2.0F, 6.0F)));
    public static final Block f_50735_ = register("polished_blackstone_bricks", new Block(stone().m_60913_(1.5F, 6.0F)));
    public static final Block f_50736_ = register("cracked_polished_blackstone_bricks", new Block(stone().m_60913_(1.5F, 6.0F)));
    public static final Block f_50737_ = register("chiseled_polished_blackstone", new Block(stone().m_60913_(1.5F, 6.0F)));
    public static final Block f_50739_ = register("polished_blackstone_brick_stairs", new StairBlock(() -> f_50735_.m_49966_(), stone().m_60913_(1.5F, 6.0F)));
    /**
     * Light is fixed at 15 here; in Minecraft the light block gives off the level held in its own
     * state.
     */
    public static final Block f_152480_ = register("light", new LightBlock(Properties.m_284310_().m_280170_().m_60913_(-1.0F, 3600000.8F).m_60996_().m_60955_().m_60953_(s -> 15)));
    public static final Block f_152550_ = register("deepslate", new RotatedPillarBlock(stone().m_60913_(3.0F, 6.0F).m_60918_(SoundType.f_154677_)));
    public static final Block f_152551_ = register("cobbled_deepslate", new Block(stone().m_60913_(3.5F, 6.0F).m_60918_(SoundType.f_154677_)));
    public static final Block f_152555_ = register("polished_deepslate", new Block(stone().m_60913_(3.5F, 6.0F).m_60918_(SoundType.f_154677_)));
    public static final Block f_152589_ = register("deepslate_bricks", new Block(stone().m_60913_(3.5F, 6.0F).m_60918_(SoundType.f_154677_)));
    // A redstone power source, for the blocks the mod lets redstone drive (the faucet's auto-pour).
    public static final Block f_50330_ = register("redstone_block", new PoweredBlock(Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_220861_ = register("sculk", new Block(Properties.m_284310_().m_60978_(0.2F).m_60918_(SoundType.f_222472_)));

    private static Properties stone() {
        return Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60918_(SoundType.f_56742_);
    }

    private static Block register(String id, Block block) {
        BY_ID.put("minecraft:" + id, block);
        return block;
    }

    /** Host: the vanilla blocks by id ("minecraft:stone"), for the block registry. */
    public static Map<String, Block> byId() {
        // HOST: the BLOCKS registry should hold these under their ids
        return Collections.unmodifiableMap(BY_ID);
    }

    static String idOf(Block block) {
        for (Map.Entry<String, Block> e : BY_ID.entrySet()) if (e.getValue() == block) return e.getKey();
        return null;
    }
}
