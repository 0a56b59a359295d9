/*
 * Declares the mod's items as static RegistryObject fields. Each field is created by calling
 * register on the single DeferredRegister held in ITEMS, so initialising ModItems only queues a
 * name and a supplier per entry, and the Item objects are built later, when Forge runs the
 * register. Suppliers come in three kinds: a bare Item for simple materials, the blockItem helper
 * at the end that wraps a ModBlocks entry in a BlockItem, and constructors of the mod's own item
 * classes with Item.Properties built inline. Register calls happen in field order, top to bottom,
 * and the last field hands ITEMS to InstantHouseItem.registerAll so that class adds its entries to
 * the same register. Calling get on any field before registration has run fails, because the
 * RegistryObject holds no value until then.
 */
package com.torrarel.registry;

import com.torrarel.accessory.AccessoryItem;
import com.torrarel.accessory.EmberHeartItem;
import com.torrarel.accessory.SleepingBagItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static fields and one static helper, and nothing here creates an instance. The
 * blockItem calls read ModBlocks fields as arguments right away, so initialising this class also
 * initialises ModBlocks. ModEntities fields, by contrast, are read only inside suppliers, at the
 * moment the register builds each egg.
 */
public class ModItems {

    /**
     * This must stay the first static field. Java runs static initialisers from top to bottom, and
     * every field below calls ITEMS.register, INSTANT_HOUSES included. If this moved down, those
     * calls would meet a null ITEMS and loading the class would fail with an
     * ExceptionInInitializerError. The namespace "torrarel" prefixes every name, so
     * "steel_ingot" becomes torrarel:steel_ingot. Names must be unique in this register and use
     * only lowercase resource path characters, and DeferredRegister rejects a repeated name. Saved
     * worlds store items by these ids, so renaming an entry means stacks saved under the old id no
     * longer resolve.
     */
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "torrarel");

    /** Block items for the structure blocks. */
    public static final RegistryObject<Item> SEARED_BRICKS =
        blockItem("seared_bricks", ModBlocks.SEARED_BRICKS);
    /**
     * Like SEARED_BRICKS, this passes the block's RegistryObject rather than a Block, because no
     * Block exists yet while this class initialises. blockItem does not tie the item id to the
     * block id; the two match only because each call spells out the same name.
     */
    public static final RegistryObject<Item> SMELTERY_CONTROLLER =
        blockItem("smeltery_controller", ModBlocks.SMELTERY_CONTROLLER);
    /**
     * Each blockItem entry yields a plain BlockItem with default properties. A block that needs
     * its own item class or extra properties has to be registered with ITEMS.register directly
     * instead.
     */
    public static final RegistryObject<Item> SMELTERY_DRAIN =
        blockItem("smeltery_drain", ModBlocks.SMELTERY_DRAIN);
    /**
     * Pointing this call at a different ModBlocks field changes which block the item places, while
     * the stored id stays seared_tank.
     */
    public static final RegistryObject<Item> SEARED_TANK =
        blockItem("seared_tank", ModBlocks.SEARED_TANK);
    /**
     * The casting table and casting basin are separate block items. The casts further down,
     * SAND_CAST and GOLD_CAST, are CastItem entries, not block items.
     */
    public static final RegistryObject<Item> CASTING_TABLE =
        blockItem("casting_table", ModBlocks.CASTING_TABLE);
    public static final RegistryObject<Item> CASTING_BASIN =
        blockItem("casting_basin", ModBlocks.CASTING_BASIN);
    public static final RegistryObject<Item> SEARED_FAUCET =
        blockItem("seared_faucet", ModBlocks.SEARED_FAUCET);
    public static final RegistryObject<Item> SEARED_GLASS =
        blockItem("seared_glass", ModBlocks.SEARED_GLASS);
    /**
     * Part builder, stencil table and part assembler get the same plain BlockItem as the bricks.
     * Nothing in this class sets them apart from the other structure blocks.
     */
    public static final RegistryObject<Item> PART_BUILDER =
        blockItem("part_builder", ModBlocks.PART_BUILDER);
    public static final RegistryObject<Item> STENCIL_TABLE =
        blockItem("stencil_table", ModBlocks.STENCIL_TABLE);
    public static final RegistryObject<Item> PART_ASSEMBLER =
        blockItem("part_assembler", ModBlocks.PART_ASSEMBLER);
    /**
     * The pattern cabinet and material crate are block items like the rest of this group. Whatever
     * storage they offer belongs to their blocks, since nothing here adds item behaviour.
     */
    public static final RegistryObject<Item> PATTERN_CABINET =
        blockItem("pattern_cabinet", ModBlocks.PATTERN_CABINET);
    public static final RegistryObject<Item> MATERIAL_CRATE =
        blockItem("material_crate", ModBlocks.MATERIAL_CRATE);
    /**
     * Registers only the item that places ModBlocks.ALLOY_MIXER_CONTROLLER. The Alloy Mixer
     * amounts quoted in the lore lines further down are plain text and are not read from this
     * block.
     */
    public static final RegistryObject<Item> ALLOY_MIXER_CONTROLLER =
        blockItem("alloy_mixer_controller", ModBlocks.ALLOY_MIXER_CONTROLLER);
    public static final RegistryObject<Item> SEARED_CHANNEL =
        blockItem("seared_channel", ModBlocks.SEARED_CHANNEL);
    /**
     * Last of the structure block items. The materials section that follows mixes bare items
     * registered directly with further blockItem calls.
     */
    public static final RegistryObject<Item> SEARED_INLET =
        blockItem("seared_inlet", ModBlocks.SEARED_INLET);

    // --- materials --------------------------------------------------------

    public static final RegistryObject<Item> STEEL_INGOT =
        ITEMS.register("steel_ingot", () -> new Item(new Item.Properties()));

    /**
     * Like the steel ingot above, the rose gold ingot is a bare Item with default properties. This
     * class gives it nothing but an id, so anything it does comes from elsewhere.
     */
    public static final RegistryObject<Item> ROSE_GOLD_INGOT =
        ITEMS.register("rose_gold_ingot", () -> new Item(new Item.Properties()));

    /**
     * No code here links a nugget to its ingot or block. The ids of one metal are independent
     * entries that only share a prefix.
     */
    public static final RegistryObject<Item> STEEL_NUGGET =
        ITEMS.register("steel_nugget", () -> new Item(new Item.Properties()));

    /**
     * Gets default properties, unlike the primal, blaze and resonance steel nuggets further down,
     * which all carry m_41486_.
     */
    public static final RegistryObject<Item> ROSE_GOLD_NUGGET =
        ITEMS.register("rose_gold_nugget", () -> new Item(new Item.Properties()));

    /**
     * Goes through blockItem, so it is a BlockItem wrapping ModBlocks.STEEL_BLOCK rather than a
     * bare Item like the steel ingot and nugget.
     */
    public static final RegistryObject<Item> STEEL_BLOCK =
        blockItem("steel_block", ModBlocks.STEEL_BLOCK);

    public static final RegistryObject<Item> ROSE_GOLD_BLOCK =
        blockItem("rose_gold_block", ModBlocks.ROSE_GOLD_BLOCK);

    /**
     * Silver ore and deepslate silver ore are two ids wrapping two different ModBlocks entries.
     * This class links neither of them to RAW_SILVER.
     */
    public static final RegistryObject<Item> SILVER_ORE =
        blockItem("silver_ore", ModBlocks.SILVER_ORE);
    public static final RegistryObject<Item> DEEPSLATE_SILVER_ORE =
        blockItem("deepslate_silver_ore", ModBlocks.DEEPSLATE_SILVER_ORE);
    /**
     * EMBER_ORE and STAR_ORE share name parts with RAW_EMBER_STEEL and RAW_STAR_METAL below, but
     * nothing here connects an ore item to its raw material.
     */
    public static final RegistryObject<Item> EMBER_ORE =
        blockItem("ember_ore", ModBlocks.EMBER_ORE);
    public static final RegistryObject<Item> STAR_ORE =
        blockItem("star_ore", ModBlocks.STAR_ORE);
    /**
     * The raw materials are bare items with default properties, declared after the ores and before
     * the silver ingot. Register calls follow that same order.
     */
    public static final RegistryObject<Item> RAW_SILVER =
        ITEMS.register("raw_silver", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RAW_EMBER_STEEL =
        ITEMS.register("raw_ember_steel", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RAW_STAR_METAL =
        ITEMS.register("raw_star_metal", () -> new Item(new Item.Properties()));
    /**
     * The silver group is declared as raw material, then ingot, nugget and block, a fuller set
     * than steel or rose gold, which have no raw entry.
     */
    public static final RegistryObject<Item> SILVER_INGOT =
        ITEMS.register("silver_ingot", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SILVER_NUGGET =
        ITEMS.register("silver_nugget", () -> new Item(new Item.Properties()));
    /**
     * A block item like the other metal blocks. Its id stays silver_block whatever the ModBlocks
     * field is later renamed to.
     */
    public static final RegistryObject<Item> SILVER_BLOCK =
        blockItem("silver_block", ModBlocks.SILVER_BLOCK);

    /**
     * Ember steel items get default properties. No entry above this point calls m_41486_; the call
     * first appears on SEAL_WARDEN.
     */
    public static final RegistryObject<Item> EMBER_STEEL_INGOT =
        ITEMS.register("ember_steel_ingot", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMBER_STEEL_NUGGET =
        ITEMS.register("ember_steel_nugget", () -> new Item(new Item.Properties()));
    /**
     * Same blockItem pattern as the steel and silver blocks, wrapping ModBlocks.EMBER_STEEL_BLOCK.
     */
    public static final RegistryObject<Item> EMBER_STEEL_BLOCK =
        blockItem("ember_steel_block", ModBlocks.EMBER_STEEL_BLOCK);

    /**
     * Star metal follows the ingot, nugget and block pattern with default properties. The javadoc
     * on RESONANCE_STEEL_INGOT names it as one of that alloy's inputs, but that is comment text
     * only.
     */
    public static final RegistryObject<Item> STAR_METAL_INGOT =
        ITEMS.register("star_metal_ingot", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> STAR_METAL_NUGGET =
        ITEMS.register("star_metal_nugget", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> STAR_METAL_BLOCK =
        blockItem("star_metal_block", ModBlocks.STAR_METAL_BLOCK);

    /**
     * Electrum repeats the ingot, nugget and block set used for steel, rose gold, silver, ember
     * steel and star metal, but it has no ore or raw entry in this class.
     */
    public static final RegistryObject<Item> ELECTRUM_INGOT =
        ITEMS.register("electrum_ingot", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ELECTRUM_NUGGET =
        ITEMS.register("electrum_nugget", () -> new Item(new Item.Properties()));
    /**
     * Closes the materials section. The accessories that follow are the first entries built from
     * the mod's own item classes.
     */
    public static final RegistryObject<Item> ELECTRUM_BLOCK =
        blockItem("electrum_block", ModBlocks.ELECTRUM_BLOCK);

    // --- utility and belt accessories --------------------------------------

    public static final RegistryObject<Item> SLEEPING_BAG =
        ITEMS.register("sleeping_bag", () -> new SleepingBagItem(new Item.Properties()));

    /**
     * EmberHeartItem receives m_41487_(16) on its properties, while SleepingBagItem just above
     * gets an untouched Properties. Both classes are imported rather than written with their full
     * package names.
     */
    public static final RegistryObject<Item> EMBER_HEART =
        ITEMS.register("ember_heart", () -> new EmberHeartItem(new Item.Properties().m_41487_(16)));

    /**
     * AccessoryItem takes a Properties and a literal English sentence passed as is. What the class
     * does with the sentence is decided inside AccessoryItem, and nothing in this file carries out
     * the effect the sentence names.
     */
    public static final RegistryObject<Item> BELT_LANTERN =
        ITEMS.register("belt_lantern", () -> new AccessoryItem(new Item.Properties(),
            "Lights up the area around you"));
    /**
     * Like the belt lantern, this passes no Rarity. Most later accessories add one through
     * m_41497_.
     */
    public static final RegistryObject<Item> HIKING_SPURS =
        ITEMS.register("hiking_spurs", () -> new AccessoryItem(new Item.Properties(),
            "You walk up full blocks without jumping"));

    // --- seals --------------------------------------------------------------

    public static final RegistryObject<Item> SEAL_SMITH =
        ITEMS.register("seal_smith", () -> new net.minecraft.world.item.Item(
            new net.minecraft.world.item.Item.Properties().m_41487_(16)));
    /**
     * The only one of the three seal items that also calls m_41486_. SEAL_SMITH and SEAL_KNIGHT
     * carry m_41487_(16) alone.
     */
    public static final RegistryObject<Item> SEAL_WARDEN =
        ITEMS.register("seal_warden", () -> new net.minecraft.world.item.Item(
            new net.minecraft.world.item.Item.Properties().m_41487_(16).m_41486_()));
    /**
     * Same properties as SEAL_SMITH. The seals spell out net.minecraft.world.item.Item in full,
     * which is the same class as the imported Item used elsewhere.
     */
    public static final RegistryObject<Item> SEAL_KNIGHT =
        ITEMS.register("seal_knight", () -> new net.minecraft.world.item.Item(
            new net.minecraft.world.item.Item.Properties().m_41487_(16)));

    // --- spawn eggs ---------------------------------------------------------

    public static final RegistryObject<Item> GUARDIAN_SMITH_EGG =
        ITEMS.register("guardian_smith_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.GUARDIAN_SMITH,
            0xCCC6AC, 0x7E8692, new net.minecraft.world.item.Item.Properties()));
    /**
     * ForgeSpawnEggItem takes the entity's RegistryObject as a supplier, so the entity type does
     * not have to be resolved when this supplier runs. The two int literals fill the constructor's
     * two colour parameters, and the properties come last.
     */
    public static final RegistryObject<Item> GUARDIAN_WARDEN_EGG =
        ITEMS.register("guardian_warden_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.GUARDIAN_WARDEN,
            0x2E2A34, 0xD44E14, new net.minecraft.world.item.Item.Properties()));
    /**
     * Each egg points at a distinct ModEntities field. Pointing two eggs at the same field would
     * give two ids that spawn the same entity.
     */
    public static final RegistryObject<Item> GUARDIAN_KNIGHT_EGG =
        ITEMS.register("guardian_knight_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.GUARDIAN_KNIGHT,
            0x7062CC, 0xE2D8FF, new net.minecraft.world.item.Item.Properties()));
    public static final RegistryObject<Item> SLAG_CRAWLER_EGG =
        ITEMS.register("slag_crawler_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.SLAG_CRAWLER,
            0x3A3234, 0xF06E1E, new net.minecraft.world.item.Item.Properties()));
    public static final RegistryObject<Item> RUST_KNIGHT_EGG =
        ITEMS.register("rust_knight_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.RUST_KNIGHT,
            0x96542C, 0xCCC6AC, new net.minecraft.world.item.Item.Properties()));
    /**
     * Egg ids add _spawn_egg while field names end in _EGG. Java code uses the field and saved
     * stacks use the id, so the two can be renamed separately.
     */
    public static final RegistryObject<Item> ORE_MIMIC_EGG =
        ITEMS.register("ore_mimic_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.ORE_MIMIC,
            0x7E7E7E, 0xD8AF93, new net.minecraft.world.item.Item.Properties()));
    public static final RegistryObject<Item> MAGMA_HURLER_EGG =
        ITEMS.register("magma_hurler_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.MAGMA_HURLER,
            0x2E2A34, 0xD44E14, new net.minecraft.world.item.Item.Properties()));
    public static final RegistryObject<Item> RED_KNIGHT_EGG =
        ITEMS.register("red_knight_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.RED_KNIGHT,
            0x961E22, 0xDEAC3E, new net.minecraft.world.item.Item.Properties()));
    public static final RegistryObject<Item> STAR_SHARD_EGG =
        ITEMS.register("star_shard_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.STAR_SHARD,
            0x8C7AE8, 0xE2D8FF, new net.minecraft.world.item.Item.Properties()));
    /**
     * Closes the first block of eggs. Later eggs, such as the primal smith, deep warden, elite and
     * dungeon ghost eggs, are declared next to related items rather than here.
     */
    public static final RegistryObject<Item> VOID_WALKER_EGG =
        ITEMS.register("void_walker_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.VOID_WALKER,
            0x1A122E, 0xECE2FF, new net.minecraft.world.item.Item.Properties()));

    // --- alloys -------------------------------------------------------------

    public static final RegistryObject<Item> TRI_STEEL_INGOT =
        ITEMS.register("tri_steel_ingot", () -> new Item(new Item.Properties()));
    /**
     * The tri-steel nugget keeps default properties, unlike the primal steel entries below, whose
     * ingot and nugget both call m_41486_.
     */
    public static final RegistryObject<Item> TRI_STEEL_NUGGET =
        ITEMS.register("tri_steel_nugget", () -> new Item(new Item.Properties()));
    /**
     * A plain block item like the other metal blocks, wrapping ModBlocks.TRI_STEEL_BLOCK.
     */
    public static final RegistryObject<Item> TRI_STEEL_BLOCK =
        blockItem("tri_steel_block", ModBlocks.TRI_STEEL_BLOCK);

    /** Primal Steel = 3 Tri-Steel + 1 Primal Core. Fire-proof. */
    public static final RegistryObject<Item> PRIMAL_STEEL_INGOT =
        ITEMS.register("primal_steel_ingot", () -> new Item(new Item.Properties().m_41486_()));
    /**
     * Carries the same m_41486_ call as the primal steel ingot above it.
     */
    public static final RegistryObject<Item> PRIMAL_STEEL_NUGGET =
        ITEMS.register("primal_steel_nugget", () -> new Item(new Item.Properties().m_41486_()));
    /**
     * blockItem always builds a fresh Item.Properties with no further calls, so this block item
     * lacks the m_41486_ its ingot and nugget have. Giving block items extra properties would mean
     * changing blockItem itself.
     */
    public static final RegistryObject<Item> PRIMAL_STEEL_BLOCK =
        blockItem("primal_steel_block", ModBlocks.PRIMAL_STEEL_BLOCK);

    // --- blaze steel --------------------------------------------------------

    public static final RegistryObject<Item> BLAZE_ORE =
        blockItem("blaze_ore", ModBlocks.BLAZE_ORE);
    /**
     * The raw material, ingot and nugget of blaze steel all call m_41486_. BLAZE_ORE and
     * BLAZE_STEEL_BLOCK go through blockItem and get none.
     */
    public static final RegistryObject<Item> RAW_BLAZE_STEEL =
        ITEMS.register("raw_blaze_steel", () -> new Item(new Item.Properties().m_41486_()));
    public static final RegistryObject<Item> BLAZE_STEEL_INGOT =
        ITEMS.register("blaze_steel_ingot", () -> new Item(new Item.Properties().m_41486_()));
    public static final RegistryObject<Item> BLAZE_STEEL_NUGGET =
        ITEMS.register("blaze_steel_nugget", () -> new Item(new Item.Properties().m_41486_()));
    /**
     * Same blockItem rule as the primal steel block: default properties only.
     */
    public static final RegistryObject<Item> BLAZE_STEEL_BLOCK =
        blockItem("blaze_steel_block", ModBlocks.BLAZE_STEEL_BLOCK);

    /** Resonance Steel = 1 Star Metal + 1 Resonance Shard. Fire-proof. */
    public static final RegistryObject<Item> RESONANCE_STEEL_INGOT =
        ITEMS.register("resonance_steel_ingot", () -> new Item(new Item.Properties().m_41486_()));
    /**
     * Matches the resonance steel ingot's m_41486_ call.
     */
    public static final RegistryObject<Item> RESONANCE_STEEL_NUGGET =
        ITEMS.register("resonance_steel_nugget", () -> new Item(new Item.Properties().m_41486_()));
    /**
     * Block item with default properties, like every blockItem entry.
     */
    public static final RegistryObject<Item> RESONANCE_STEEL_BLOCK =
        blockItem("resonance_steel_block", ModBlocks.RESONANCE_STEEL_BLOCK);

    // --- summoning ----------------------------------------------------------

    public static final RegistryObject<Item> SUMMONING_ALTAR =
        blockItem("summoning_altar", ModBlocks.SUMMONING_ALTAR);

    // --- trophies, one per boss ---------------------------------------------

    public static final RegistryObject<Item> TROPHY_GUARDIAN_SMITH =
        blockItem("trophy_guardian_smith", ModBlocks.TROPHY_GUARDIAN_SMITH);
    /**
     * One trophy block item per boss name. Each id is trophy_ plus the name used in that boss's
     * spawn egg id, for example trophy_guardian_warden and guardian_warden_spawn_egg.
     */
    public static final RegistryObject<Item> TROPHY_GUARDIAN_WARDEN =
        blockItem("trophy_guardian_warden", ModBlocks.TROPHY_GUARDIAN_WARDEN);
    public static final RegistryObject<Item> TROPHY_GUARDIAN_KNIGHT =
        blockItem("trophy_guardian_knight", ModBlocks.TROPHY_GUARDIAN_KNIGHT);
    public static final RegistryObject<Item> TROPHY_PRIMAL_SMITH =
        blockItem("trophy_primal_smith", ModBlocks.TROPHY_PRIMAL_SMITH);
    public static final RegistryObject<Item> TROPHY_DEEP_WARDEN =
        blockItem("trophy_deep_warden", ModBlocks.TROPHY_DEEP_WARDEN);
    /**
     * The last trophy. All six trophies differ only in name and in the ModBlocks field they wrap.
     */
    public static final RegistryObject<Item> TROPHY_DUNGEON_GHOST =
        blockItem("trophy_dungeon_ghost", ModBlocks.TROPHY_DUNGEON_GHOST);

    /**
     * deep_seal is a block item, whereas the three seal_ entries above are bare items. The shared
     * word does not make them the same kind of entry.
     */
    public static final RegistryObject<Item> DEEP_SEAL =
        blockItem("deep_seal", ModBlocks.DEEP_SEAL);

    /** Heart of the Primal Smith. Fire-proof. */
    public static final RegistryObject<Item> PRIMAL_CORE =
        ITEMS.register("primal_core", () -> new com.torrarel.item.LoreItem(
            new Item.Properties().m_41486_().m_41497_(net.minecraft.world.item.Rarity.EPIC),
            false,
            "The heart of the Primal Smith.",
            "Smeltery: 1 Primal Core = 1 unit",
            "Alloy Mixer: 3 Tri-Steel + 1 Primal Core = 4 Primal Steel"));
    /**
     * LoreItem takes a Properties, a boolean and then between one and three text lines in this
     * class. PRIMAL_CORE passes false with three lines and this one passes true with two; what the
     * flag does is decided in LoreItem.
     */
    public static final RegistryObject<Item> PRIMAL_SPARK =
        ITEMS.register("primal_spark", () -> new com.torrarel.item.LoreItem(
            new Item.Properties().m_41486_().m_41497_(net.minecraft.world.item.Rarity.EPIC),
            true,
            "Part Assembler: +2 modifier slots",
            "Only one Primal Spark per item"));

    /**
     * AccessoryItem is written here with its full package name but is the same class as the
     * imported AccessoryItem. It gets m_41486_ and EPIC, and its stat figures are display text
     * only.
     */
    public static final RegistryObject<Item> PRIMAL_SIGIL =
        ITEMS.register("primal_sigil", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41486_().m_41497_(net.minecraft.world.item.Rarity.EPIC),
            "+15% melee damage, +4 Armor, +30% Knockback Resistance"));
    /**
     * Default properties, without the m_41486_ or EPIC given to PRIMAL_CORE and PRIMAL_SIGIL.
     */
    public static final RegistryObject<Item> PRIMAL_SMITH_EGG =
        ITEMS.register("primal_smith_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.PRIMAL_SMITH,
            0x54443F, 0xFFB030, new net.minecraft.world.item.Item.Properties()));

    // --- The Deep -------------------------------------------------------------

    public static final RegistryObject<Item> DEEP_WARDEN_EGG =
        ITEMS.register("deep_warden_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.DEEP_WARDEN,
            0x2C2C33, 0x29D6DC, new net.minecraft.world.item.Item.Properties()));
    /**
     * The second egg of the Deep group, built the same way as the others: a supplier from
     * ModEntities, two colour ints and plain properties.
     */
    public static final RegistryObject<Item> DEEP_SERVANT_EGG =
        ITEMS.register("deep_servant_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.DEEP_SERVANT,
            0x3E3E46, 0x12303C, new net.minecraft.world.item.Item.Properties()));
    /**
     * The amounts in these lore lines, such as one star metal and one shard giving two resonance
     * steel, are literal strings. Changing the real recipe does not update them, and editing them
     * changes nothing but the text.
     */
    public static final RegistryObject<Item> RESONANCE_SHARD =
        ITEMS.register("resonance_shard", () -> new com.torrarel.item.LoreItem(
            new Item.Properties().m_41486_().m_41497_(net.minecraft.world.item.Rarity.EPIC),
            false,
            "A shard from the heart of the Deep Warden.",
            "Smeltery: 1 shard = 1 unit",
            "Alloy Mixer: 1 Star Metal + 1 Resonance = 2 Resonance Steel"));
    /**
     * DeepEyeItem gets UNCOMMON rarity and no stack-size call, so its own class decides whatever
     * else it does.
     */
    public static final RegistryObject<Item> DEEP_EYE =
        ITEMS.register("deep_eye", () -> new com.torrarel.item.DeepEyeItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.UNCOMMON)));
    /**
     * The first accessory with EPIC rarity but no m_41486_. EMBER_CORE below gets both.
     */
    public static final RegistryObject<Item> SCULK_HEART =
        ITEMS.register("sculk_heart", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.EPIC),
            "Every enemy you kill heals you by one heart"));
    /** Yanks a mob toward the player: sneak + right-click, 5 s cooldown. */
    public static final RegistryObject<Item> FORGE_CHAIN =
        ITEMS.register("forge_chain", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.EPIC),
            "Sneak + right-click: yanks an enemy towards you (16 blocks, 5 s cooldown)"));
    /** Burning immunity and flame touch. */
    public static final RegistryObject<Item> EMBER_CORE =
        ITEMS.register("ember_core", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41486_().m_41497_(net.minecraft.world.item.Rarity.EPIC),
            "Fire does not hurt you, lava only half as much. Whoever hits you in melee is set on fire"));
    /** One escape from a fatal hit, about 15 blocks away. */
    public static final RegistryObject<Item> GHOST_WING =
        ITEMS.register("ghost_wing", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.EPIC),
            "Fatal hit: you survive and are moved about 15 blocks away onto safe ground, then a 20 minute cooldown"));
    /**
     * The elite eggs follow the same constructor shape as every ForgeSpawnEggItem entry in this
     * class, each pointing at its own ModEntities field.
     */
    public static final RegistryObject<Item> ELITE_SHIELD_EGG =
        ITEMS.register("elite_shield_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.ELITE_SHIELD,
            0x28282F, 0x9C8A68, new net.minecraft.world.item.Item.Properties()));
    public static final RegistryObject<Item> ELITE_EMBER_EGG =
        ITEMS.register("elite_ember_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.ELITE_EMBER,
            0xB21820, 0xFF9628, new net.minecraft.world.item.Item.Properties()));
    public static final RegistryObject<Item> ELITE_WEAVER_EGG =
        ITEMS.register("elite_weaver_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.ELITE_WEAVER,
            0x1A1E46, 0x4096FF, new net.minecraft.world.item.Item.Properties()));
    /**
     * The dungeon ghost egg sits among the Deep items but is an ordinary spawn egg, like the rest.
     */
    public static final RegistryObject<Item> DUNGEON_GHOST_EGG =
        ITEMS.register("dungeon_ghost_spawn_egg", () -> new net.minecraftforge.common.ForgeSpawnEggItem(
            com.torrarel.registry.ModEntities.DUNGEON_GHOST,
            0x949AAA, 0x565E84, new net.minecraft.world.item.Item.Properties()));
    /** Saves you from the void / plummeting to death: back onto solid ground, 1 min CD. */
    public static final RegistryObject<Item> STAR_CLOAK =
        ITEMS.register("star_cloak", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.EPIC),
            "Saves you from falling into the void or to your death: back onto solid ground, then a 1 minute cooldown"));

    // --- trinkets -----------------------------------------------------------

    public static final RegistryObject<Item> SPLINTER_SHIELD =
        ITEMS.register("splinter_shield", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "When you block with a shield, the attacker takes 30% of the damage back"));
    /**
     * Every AccessoryItem here is the same class with different text, so code that applies an
     * accessory's effect cannot tell them apart by type and has to use the RegistryObject or the
     * id.
     */
    public static final RegistryObject<Item> EXECUTIONER_COIN =
        ITEMS.register("executioner_coin", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Double damage against targets below 20% health (bosses: +25%)"));
    /**
     * RARE like most of the trinkets. In this section only BULWARK_SHARD, EMBER_CLAW and
     * STAR_THREAD pass EPIC instead.
     */
    public static final RegistryObject<Item> STORM_GLASS =
        ITEMS.register("storm_glass", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "In rain or thunderstorms under the open sky: 20% more damage and speed"));
    public static final RegistryObject<Item> THORN_CROWN =
        ITEMS.register("thorn_crown", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "While you are burning, your hits ignite; fire hurts you only half as much"));
    /**
     * Figures such as every fifth arrow and 50% appear only in this sentence; no counter or
     * multiplier exists in this class.
     */
    public static final RegistryObject<Item> HUNTER_QUIVER =
        ITEMS.register("hunter_quiver", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Every fifth arrow costs no ammunition and deals 50% more damage"));
    /** Extends beam range by 4 blocks. */
    public static final RegistryObject<Item> FOCUS_LENS =
        ITEMS.register("focus_lens", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Beam spells reach 4 blocks farther"));
    /**
     * The 15% chance is text only. Nothing in ModItems rolls a chance or repeats a spell.
     */
    public static final RegistryObject<Item> ECHO_STONE =
        ITEMS.register("echo_stone", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "15% chance: a spell is instantly cast a second time at no cost"));
    public static final RegistryObject<Item> ROOT_AMULET =
        ITEMS.register("root_amulet", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Stand still for 5 s and you slowly heal; any movement ends it"));
    public static final RegistryObject<Item> SHADOW_CLOAK =
        ITEMS.register("shadow_cloak", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Invisible for 2 s after being hit, monsters lose track of you. 30 s cooldown"));
    public static final RegistryObject<Item> GRAVITY_STONE =
        ITEMS.register("gravity_stone", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "No fall damage; landing from a great height creates a shockwave"));
    /**
     * The Y level of 40 named in the text is not a constant anywhere in this file.
     */
    public static final RegistryObject<Item> MINER_LANTERN =
        ITEMS.register("miner_lantern", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Night Vision underground (below Y level 40)"));
    public static final RegistryObject<Item> MAGNET_CORE =
        ITEMS.register("magnet_core", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Pulls in items and experience from 6 blocks away (not while sneaking)"));
    public static final RegistryObject<Item> SMITH_PENDANT =
        ITEMS.register("smith_pendant", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Collected experience repairs your held Torrarel tool"));
    public static final RegistryObject<Item> LUCKY_DIE =
        ITEMS.register("lucky_die", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "10% chance for double drops when mining ore"));
    /**
     * The first EPIC entry among the trinkets, through to STAR_THREAD.
     */
    public static final RegistryObject<Item> BULWARK_SHARD =
        ITEMS.register("bulwark_shard", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.EPIC),
            "Hits from the front deal 15% less damage"));
    public static final RegistryObject<Item> EMBER_CLAW =
        ITEMS.register("ember_claw", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.EPIC),
            "Your melee hits leave a small patch of embers for 2 s"));
    public static final RegistryObject<Item> STAR_THREAD =
        ITEMS.register("star_thread", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.EPIC),
            "Other players and your companions within 8 blocks slowly heal"));

    // --- Mobility ----------------------------------------------------------

    public static final RegistryObject<Item> WIND_FEATHER =
        ITEMS.register("wind_feather", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Double jump: jump once more in mid-air"));
    /**
     * The mobility accessories are plain AccessoryItem instances with RARE rarity, like the
     * trinkets above.
     */
    public static final RegistryObject<Item> PHANTOM_WING =
        ITEMS.register("phantom_wing", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Sneak in mid-air: you glide slowly, without fall damage"));
    public static final RegistryObject<Item> TIDE_PEARL =
        ITEMS.register("tide_pearl", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Fast swimming and underwater breathing"));

    // --- Blood & fate -------------------------------------------------------

    public static final RegistryObject<Item> VAMPIRE_FANG =
        ITEMS.register("vampire_fang", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Melee hits heal you for 8% of the damage"));
    /**
     * The 12% and the other blood-and-fate figures are display strings, not values that other code
     * reads from here.
     */
    public static final RegistryObject<Item> LUCKY_COIN =
        ITEMS.register("lucky_coin", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "12% chance to dodge an attack entirely"));
    public static final RegistryObject<Item> PHOENIX_FEATHER =
        ITEMS.register("phoenix_feather", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "Saves you from death once (4 hearts), then a 10 minute cooldown"));
    public static final RegistryObject<Item> WRATH_EYE =
        ITEMS.register("wrath_eye", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "The lower your health, the more melee damage (up to +40%)"));
    /**
     * The text names both a bonus and a cost, and both are only text; this item has no attribute
     * modifiers set in this class.
     */
    public static final RegistryObject<Item> BLOOD_PACT =
        ITEMS.register("blood_pact", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "+40% melee damage, but 4 fewer hearts"));

    // --- Defence -----------------------------------------------------------

    public static final RegistryObject<Item> STONE_HEART =
        ITEMS.register("stone_heart", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "+8 Armor, +50% Knockback Resistance, but 30% slower"));
    /**
     * The last RARE accessory. BACKPACK below is a separate BackpackItem class, not an
     * AccessoryItem.
     */
    public static final RegistryObject<Item> HASTE_HOURGLASS =
        ITEMS.register("haste_hourglass", () -> new com.torrarel.accessory.AccessoryItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE),
            "+25% movement speed, +15% attack speed, but constant hunger"));

    /**
     * BackpackItem gets RARE rarity and no other property calls.
     */
    public static final RegistryObject<Item> BACKPACK =
        ITEMS.register("backpack", () -> new com.torrarel.item.BackpackItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE)));

    /**
     * The nugget cast is a bare Item, while SAND_CAST and GOLD_CAST below use CastItem, so code
     * testing for CastItem does not match it.
     */
    public static final RegistryObject<Item> NUGGET_CAST =
        ITEMS.register("nugget_cast", () -> new Item(new Item.Properties()));

    /**
     * RepairKitItem gets m_41487_(16), the same call used on the seals and EMBER_HEART.
     */
    public static final RegistryObject<Item> REPAIR_KIT =
        ITEMS.register("repair_kit", () -> new com.torrarel.repair.RepairKitItem(
            new Item.Properties().m_41487_(16)));

    /** Casts for the Casting Table. */
    public static final RegistryObject<Item> SAND_CAST =
        ITEMS.register("sand_cast", () -> new com.torrarel.item.CastItem(new Item.Properties()));
    /**
     * Identical to SAND_CAST apart from its id. Any difference between the two casts has to come
     * from the id, not the class or its properties.
     */
    public static final RegistryObject<Item> GOLD_CAST =
        ITEMS.register("gold_cast", () -> new com.torrarel.item.CastItem(new Item.Properties()));

    /**
     * BLANK_PATTERN and PATTERN use two different classes, BlankPatternItem and PatternItem, with
     * default properties.
     */
    public static final RegistryObject<Item> BLANK_PATTERN =
        ITEMS.register("blank_pattern",
            () -> new com.torrarel.item.BlankPatternItem(new Item.Properties()));

    // --- tool construction ------------------------------------------------

    public static final RegistryObject<Item> PATTERN =
        ITEMS.register("pattern",
            () -> new com.torrarel.item.PatternItem(new Item.Properties()));

    /**
     * One id, part, covers this item. This class registers no other part items.
     */
    public static final RegistryObject<Item> PART =
        ITEMS.register("part",
            () -> new com.torrarel.item.PartItem(new Item.Properties()));

    /**
     * ToolItem gets m_41503_(1). The shield, buckler, bow, arrow, longbow and crossbow entries
     * below pass the same call.
     */
    public static final RegistryObject<Item> TOOL =
        ITEMS.register("tool",
            () -> new com.torrarel.item.ToolItem(new Item.Properties().m_41503_(1)));

    // --- Torrarel armor set ---------------------------------------------

    public static final RegistryObject<Item> CHESTPLATE =
        ITEMS.register("chestplate", () -> new com.torrarel.item.ArmorPieceItem(
            com.torrarel.armor.ArmorPieceType.CHESTPLATE, new Item.Properties()));

    /**
     * The armour pieces share ArmorPieceItem and differ only by their ArmorPieceType constant.
     * Unlike the shields and bows, they pass no m_41503_ call.
     */
    public static final RegistryObject<Item> HELMET =
        ITEMS.register("helmet", () -> new com.torrarel.item.ArmorPieceItem(
            com.torrarel.armor.ArmorPieceType.HELMET, new Item.Properties()));

    /**
     * The leggings follow the same pattern, with ArmorPieceType.LEGGINGS.
     */
    public static final RegistryObject<Item> LEGGINGS =
        ITEMS.register("leggings", () -> new com.torrarel.item.ArmorPieceItem(
            com.torrarel.armor.ArmorPieceType.LEGGINGS, new Item.Properties()));

    /**
     * The boots also take an untouched Properties, like the other three armour pieces.
     */
    public static final RegistryObject<Item> BOOTS =
        ITEMS.register("boots", () -> new com.torrarel.item.ArmorPieceItem(
            com.torrarel.armor.ArmorPieceType.BOOTS, new Item.Properties()));

    // --- Torrarel shields -----------------------------------------------

    public static final RegistryObject<Item> SHIELD =
        ITEMS.register("shield", () -> new com.torrarel.item.TorrarelShieldItem(
            com.torrarel.shield.ShieldType.SCHILD, new Item.Properties().m_41503_(1)));

    /**
     * Shield and buckler share TorrarelShieldItem and differ only by the ShieldType constant
     * (SCHILD or BUCKLER), so any further variant needs its own id and constant.
     */
    public static final RegistryObject<Item> BUCKLER =
        ITEMS.register("buckler", () -> new com.torrarel.item.TorrarelShieldItem(
            com.torrarel.shield.ShieldType.BUCKLER, new Item.Properties().m_41503_(1)));

    // --- Torrarel ranged weapons ----------------------------------------

    public static final RegistryObject<Item> BOW =
        ITEMS.register("bow", () -> new com.torrarel.item.TorrarelBowItem(
            new Item.Properties().m_41503_(1)));

    /**
     * TorrarelArrowItem is its own class but is given m_41503_(1) just like the bows.
     */
    public static final RegistryObject<Item> ARROW =
        ITEMS.register("arrow", () -> new com.torrarel.item.TorrarelArrowItem(
            new Item.Properties().m_41503_(1)));

    /**
     * The longbow is a separate class from TorrarelBowItem, with the same m_41503_(1) properties.
     */
    public static final RegistryObject<Item> LONGBOW =
        ITEMS.register("longbow", () -> new com.torrarel.item.TorrarelLongbowItem(
            new Item.Properties().m_41503_(1)));

    /**
     * The third launcher class, registered the same way as the bow and longbow.
     */
    public static final RegistryObject<Item> CROSSBOW =
        ITEMS.register("crossbow", () -> new com.torrarel.item.TorrarelCrossbowItem(
            new Item.Properties().m_41503_(1)));

    // --- spells -------------------------------------------------------------

    public static final RegistryObject<Item> SPELL_ORB =
        ITEMS.register("spell_orb", () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * A bare Item with default properties. The greater crystals below use LoreItem instead.
     */
    public static final RegistryObject<Item> MANA_CRYSTAL =
        ITEMS.register("mana_crystal", () -> new Item(new Item.Properties()));

    /**
     * LoreItem with flag false and one line, UNCOMMON rarity.
     */
    public static final RegistryObject<Item> GREAT_MANA_CRYSTAL =
        ITEMS.register("great_mana_crystal", () -> new com.torrarel.item.LoreItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.UNCOMMON), false,
            "Ingredient for mid-tier Spell Crystals"));

    /**
     * Same shape as GREAT_MANA_CRYSTAL, but with flag true and RARE rarity.
     */
    public static final RegistryObject<Item> STAR_MANA_CRYSTAL =
        ITEMS.register("star_mana_crystal", () -> new com.torrarel.item.LoreItem(
            new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE), true,
            "Ingredient for the strongest Spell Crystals"));

    /**
     * The only mana crystal that also calls m_41486_, with EPIC rarity and flag true.
     */
    public static final RegistryObject<Item> PRIMAL_MANA_CRYSTAL =
        ITEMS.register("primal_mana_crystal", () -> new com.torrarel.item.LoreItem(
            new Item.Properties().m_41486_().m_41497_(net.minecraft.world.item.Rarity.EPIC), true,
            "Ingredient for tier 4 Spell Crystals"));

    /**
     * SpellCrystalItem gets m_41487_(16), while SPELL_ORB above passes m_41487_(1).
     */
    public static final RegistryObject<Item> SPELL_CRYSTAL =
        ITEMS.register("spell_crystal", () -> new com.torrarel.item.SpellCrystalItem(
            new Item.Properties().m_41487_(16)));

    // --- Instant Houses ---------------------------------------------------

    public static final java.util.List<
            RegistryObject<Item>> INSTANT_HOUSES =
        com.torrarel.house.InstantHouseItem.registerAll(ITEMS);

    // --- item factories -----------------------------------------------------

    private static RegistryObject<Item> blockItem(String name, RegistryObject<Block> block) {
        // get is called inside the supplier, not when blockItem runs, because the block's
        // RegistryObject has no value while this class initialises. For example,
        // blockItem("silver_ore", ModBlocks.SILVER_ORE) registers torrarel:silver_ore, whose
        // supplier later returns new BlockItem(ModBlocks.SILVER_ORE.get(), new Item.Properties()).
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }
}
