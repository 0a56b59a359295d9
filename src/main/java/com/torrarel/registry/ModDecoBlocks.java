/*
 * Registers decorative seared-stone blocks in ModBlocks.BLOCKS. Through block(), it also registers
 * a BlockItem under the same name for each of them in ModItems.ITEMS, and keeps those item handles
 * in ITEM_LIST. Every static field calls a helper while the class initialises, so all
 * registrations happen the first time the class is touched. The stairs, slab and wall helpers each
 * wrap block() with properties from stone(). glowing() and small() supply the only other property
 * sets. isSmelteryCasing() and items() read the resulting handles afterwards.
 */
package com.torrarel.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.RegistryObject;

/**
 * Decorative seared-stone blocks and their BlockItems. Every block registered
 * here also gets a BlockItem, exposed through {@link #items()}.
 */
public final class ModDecoBlocks {

    /**
     * Private, so the class is only reached through its static members.
     */
    private ModDecoBlocks() {
    }

    /** BlockItems registered alongside the blocks. */
    private static final List<RegistryObject<Item>> ITEM_LIST = new ArrayList<>();

    // --- Cracked / chiseled seared bricks and tiles -------------------------
    public static final RegistryObject<Block> CRACKED_SEARED_BRICKS = block("cracked_seared_bricks",
            () -> new Block(stone()));
    public static final RegistryObject<Block> CHISELED_SEARED_BRICKS = block("chiseled_seared_bricks",
            () -> new Block(stone()));
    public static final RegistryObject<Block> SEARED_TILES = block("seared_tiles", () -> new Block(stone()));

    // --- Smooth seared stone, axis pillar, glowing seared bricks -----------
    public static final RegistryObject<Block> SMOOTH_SEARED_STONE =
            block("smooth_seared_stone", () -> new Block(stone()));
    /**
     * The pillar uses the same stone() properties as the plain blocks; only the block class
     * differs.
     */
    public static final RegistryObject<Block> SEARED_PILLAR =
            block("seared_pillar", () -> new RotatedPillarBlock(stone()));
    /**
     * glowing() starts from stone(), so this block matches the plain ones apart from the extra
     * m_60953_ setting.
     */
    public static final RegistryObject<Block> GLOWING_SEARED_BRICKS =
            block("glowing_seared_bricks", () -> new Block(glowing()));

    // --- seared-brick family (stairs / slab / wall) -------------------------
    public static final RegistryObject<Block> SEARED_BRICK_STAIRS = stairs("seared_brick_stairs", ModBlocks.SEARED_BRICKS);
    /**
     * These stairs take their base from ModBlocks.SEARED_BRICKS, a block registered outside this
     * class. slab() and wall() take no base, so every non-glowing slab and wall gets the same
     * stone()-based properties and differs only by name.
     */
    public static final RegistryObject<Block> SEARED_BRICK_SLAB = slab("seared_brick_slab");
    public static final RegistryObject<Block> SEARED_BRICK_WALL = wall("seared_brick_wall");

    // --- cracked seared-brick family ---------------------------------------
    public static final RegistryObject<Block> CRACKED_SEARED_BRICK_STAIRS =
            stairs("cracked_seared_brick_stairs", CRACKED_SEARED_BRICKS);
    public static final RegistryObject<Block> CRACKED_SEARED_BRICK_SLAB = slab("cracked_seared_brick_slab");
    public static final RegistryObject<Block> CRACKED_SEARED_BRICK_WALL = wall("cracked_seared_brick_wall");

    // --- seared-tile family -------------------------------------------------
    public static final RegistryObject<Block> SEARED_TILE_STAIRS = stairs("seared_tile_stairs", SEARED_TILES);
    public static final RegistryObject<Block> SEARED_TILE_SLAB = slab("seared_tile_slab");
    public static final RegistryObject<Block> SEARED_TILE_WALL = wall("seared_tile_wall");

    // --- smooth seared-stone family -----------------------------------------
    public static final RegistryObject<Block> SMOOTH_SEARED_STONE_STAIRS =
            stairs("smooth_seared_stone_stairs", SMOOTH_SEARED_STONE);
    public static final RegistryObject<Block> SMOOTH_SEARED_STONE_SLAB = slab("smooth_seared_stone_slab");
    public static final RegistryObject<Block> SMOOTH_SEARED_STONE_WALL = wall("smooth_seared_stone_wall");

    // --- glowing-seared-brick family (emits, so properties carry the light) -
    public static final RegistryObject<Block> GLOWING_SEARED_BRICK_STAIRS =
            block("glowing_seared_brick_stairs", () -> new StairBlock(() -> GLOWING_SEARED_BRICKS.get().m_49966_(), glowing()));
    /**
     * The glowing family cannot use slab() or wall(), because those hard-code stone(). These
     * entries spell out the same constructions with glowing(). The stairs above read
     * GLOWING_SEARED_BRICKS inside the lambda, so that field is resolved when the stair is built,
     * not when the field is set.
     */
    public static final RegistryObject<Block> GLOWING_SEARED_BRICK_SLAB =
            block("glowing_seared_brick_slab", () -> new SlabBlock(glowing()));
    /**
     * Walls, here and in wall(), are the only blocks built from stone() or glowing() that add
     * m_280606_.
     */
    public static final RegistryObject<Block> GLOWING_SEARED_BRICK_WALL =
            block("glowing_seared_brick_wall", () -> new WallBlock(glowing().m_280606_()));

    // --- small utility pieces (seared-stone button / pressure plate) -------
    public static final RegistryObject<Block> SEARED_PRESSURE_PLATE =
            block("seared_pressure_plate", () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.MOBS,
                    small().m_280606_().m_60999_(), BlockSetType.f_271479_));
    /**
     * Both pieces use small() and BlockSetType.f_271479_; the plate also adds m_280606_ and
     * m_60999_. MOBS sensitivity means only living entities press the plate. For the button, 20 is
     * the number of ticks it stays pressed, one second at 20 ticks per second, and false stops
     * arrows from pressing it.
     */
    public static final RegistryObject<Block> SEARED_BUTTON =
            block("seared_button", () -> new ButtonBlock(small(), BlockSetType.f_271479_, 20, false));

    /** Forces class loading so the static registrations above run. */
    public static void init() {
    }

    /** Blocks that count as smeltery casing. */
    public static boolean isSmelteryCasing(Block block) {
        // Compares by reference against the six full blocks, so stairs, slabs, walls, the button
        // and the plate all return false. It calls get() on each handle, so it needs registration
        // to have run; after that a null argument simply yields false.
        return block == CRACKED_SEARED_BRICKS.get()
                || block == CHISELED_SEARED_BRICKS.get()
                || block == SEARED_TILES.get()
                || block == SMOOTH_SEARED_STONE.get()
                || block == SEARED_PILLAR.get()
                || block == GLOWING_SEARED_BRICKS.get();
    }

    /** Read-only view of the registered BlockItems. */
    public static List<RegistryObject<Item>> items() {
        // Callers cannot add to or remove from this view, but they see later additions. Entries
        // follow field declaration order, because each block() call appends one item.
        return Collections.unmodifiableList(ITEM_LIST);
    }

    /**
     * Base properties for every block here except the button and the pressure plate; glowing()
     * builds on top of this.
     */
    private static BlockBehaviour.Properties stone() {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283947_)
                .m_60913_(2.0F, 1_200.0F)
                .m_60999_();
    }

    private static BlockBehaviour.Properties glowing() {
        // The lambda returns 7 for every block state, so all glowing pieces share that value
        // whatever their slab type, stair shape or wall connections.
        return stone().m_60953_(state -> 7);
    }

    private static BlockBehaviour.Properties small() {
        // Uses the same m_284310_ start and MapColor as stone(), but replaces m_60913_ and
        // m_60999_ with m_60910_ and m_60978_(0.5F). PushReaction.DESTROY makes a piston break the
        // piece instead of pushing it.
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283947_)
                .m_60910_()
                .m_60978_(0.5F)
                .m_278166_(PushReaction.DESTROY);
    }

    // --- helpers -----------------------------------------------------------

    private static RegistryObject<Block> stairs(String name, RegistryObject<Block> base) {
        // base is captured when stairs() runs during static initialisation. A field passed in must
        // therefore be declared above the stairs field that uses it; otherwise it is still null
        // here, and base.get() fails when the registry builds the stair.
        return block(name, () -> new StairBlock(() -> base.get().m_49966_(), stone()));
    }

    private static RegistryObject<Block> slab(String name) {
        return block(name, () -> new SlabBlock(stone()));
    }

    private static RegistryObject<Block> wall(String name) {
        return block(name, () -> new WallBlock(stone().m_280606_()));
    }

    /** Registers the block and a matching BlockItem under the same name. */
    private static RegistryObject<Block> block(String name, Supplier<Block> supplier) {
        // The name must be unique within ModBlocks.BLOCKS, which also holds entries registered
        // elsewhere, such as SEARED_BRICKS. The supplier runs only when Forge fires block
        // registration, so this class must be loaded, for example by init(), before that happens.
        RegistryObject<Block> block = ModBlocks.BLOCKS.register(name, supplier);
        // Java runs static initialisers in text order, and every field above calls block().
        // ITEM_LIST must therefore stay declared above the first block field, or this line throws
        // a NullPointerException. block.get() inside the item supplier works because Forge
        // registers blocks before items.
        ITEM_LIST.add(ModItems.ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties())));
        // Only the block handle is returned; the matching item handle can be reached only through
        // items().
        return block;
    }
}
