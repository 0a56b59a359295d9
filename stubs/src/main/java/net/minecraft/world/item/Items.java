// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Items: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;

/** The vanilla items the mod names, registered under their ids in the item registry. */
public final class Items {
    /**
     * Registers each listed vanilla id in the item registry as the class loads, in field order,
     * with default properties unless a stack size, durability, rarity or fire resistance is set.
     * Unlike vanilla, the block ids here are plain items, not block items, so using them places
     * nothing.
     */
    private Items() {}

    public static final Item f_41852_ = reg("air", new Item(props()));
    public static final Item f_41830_ = reg("sand", new Item(props()));
    public static final Item f_41833_ = reg("gold_ore", new Item(props()));
    public static final Item f_41834_ = reg("iron_ore", new Item(props()));
    public static final Item f_41835_ = reg("coal_ore", new Item(props()));
    public static final Item f_41836_ = reg("nether_gold_ore", new Item(props()));
    private static final Item OAK_LOG = reg("oak_log", new Item(props()));
    private static final Item OAK_LEAVES = reg("oak_leaves", new Item(props()));
    public static final Item f_41853_ = reg("lapis_ore", new Item(props()));
    public static final Item f_41854_ = reg("lapis_block", new Item(props()));
    public static final Item f_41862_ = reg("sticky_piston", new Item(props()));
    public static final Item f_41863_ = reg("cobweb", new Item(props()));
    public static final Item f_41869_ = reg("piston", new Item(props()));
    public static final Item f_41902_ = reg("sponge", new Item(props()));
    public static final Item f_41904_ = reg("glass", new Item(props()));
    public static final Item f_41907_ = reg("weeping_vines", new Item(props()));
    public static final Item f_41908_ = reg("twisting_vines", new Item(props()));
    public static final Item f_41910_ = reg("kelp", new Item(props()));
    public static final Item f_41912_ = reg("gold_block", new Item(props()));
    public static final Item f_41913_ = reg("iron_block", new Item(props()));
    public static final Item f_41951_ = reg("wither_rose", new Item(props()));
    public static final Item f_41959_ = reg("diamond_block", new Item(props()));
    public static final Item f_41977_ = reg("redstone_ore", new Item(props()));
    public static final Item f_41980_ = reg("ice", new Item(props()));
    public static final Item f_41982_ = reg("cactus", new Item(props()));
    public static final Item f_41996_ = reg("tnt", new Item(props()));
    public static final Item f_41998_ = reg("mossy_cobblestone", new Item(props()));
    public static final Item f_41999_ = reg("obsidian", new Item(props()));
    public static final Item f_42001_ = reg("end_rod", new Item(props()));
    public static final Item f_42009_ = reg("chest", new Item(props()));
    public static final Item f_42010_ = reg("diamond_ore", new Item(props()));
    public static final Item f_42026_ = reg("chain", new Item(props()));
    public static final Item f_42029_ = reg("vine", new Item(props()));
    public static final Item f_42047_ = reg("carved_pumpkin", new Item(props()));
    public static final Item f_42048_ = reg("netherrack", new Item(props()));
    public static final Item f_42054_ = reg("glowstone", new Item(props()));
    public static final Item f_42102_ = reg("end_stone", new Item(props()));
    public static final Item f_42107_ = reg("emerald_ore", new Item(props()));
    public static final Item f_42108_ = reg("ender_chest", new Item(props()));
    public static final Item f_42110_ = reg("emerald_block", new Item(props()));
    public static final Item f_42129_ = reg("hay_block", new Item(props()));
    public static final Item f_42146_ = reg("anvil", new Item(props()));
    public static final Item f_42153_ = reg("redstone_block", new Item(props()));
    public static final Item f_42154_ = reg("nether_quartz_ore", new Item(props()));
    public static final Item f_42157_ = reg("quartz_block", new Item(props()));
    public static final Item f_42170_ = reg("andesite", new Item(props()));
    public static final Item f_42200_ = reg("coal_block", new Item(props()));
    public static final Item f_42201_ = reg("packed_ice", new Item(props()));
    public static final Item f_42204_ = reg("slime_block", new Item(props()));
    public static final Item f_42258_ = reg("magma_block", new Item(props()));
    public static final Item f_42262_ = reg("bone_block", new Item(props()));
    public static final Item f_42355_ = reg("scute", new Item(props()));
    public static final Item f_42363_ = reg("blue_ice", new Item(props()));
    /**
     * Only durability is set here, and the shown SwordItem takes nothing else, while vanilla's
     * diamond sword also carries its tier's attack damage and speed.
     */
    public static final Item f_42388_ = reg("diamond_sword", new SwordItem(props().m_41503_(1561)));
    public static final Item f_42389_ = reg("diamond_shovel", new DiggerItem(BlockTags.f_144283_, props().m_41503_(1561)));
    public static final Item f_42390_ = reg("diamond_pickaxe", new DiggerItem(BlockTags.f_144282_, props().m_41503_(1561)));
    public static final Item f_42391_ = reg("diamond_axe", new AxeItem(props().m_41503_(1561)));
    public static final Item f_42392_ = reg("diamond_hoe", new DiggerItem(BlockTags.f_144281_, props().m_41503_(1561)));
    public static final Item f_42398_ = reg("stick", new Item(props()));
    /**
     * A plain item here, where vanilla's string places tripwire.
     */
    public static final Item f_42401_ = reg("string", new Item(props()));
    public static final Item f_42402_ = reg("feather", new Item(props()));
    public static final Item f_42403_ = reg("gunpowder", new Item(props()));
    // The wheat crop's own item (Block.asItem), so it is not linked to the wheat item of its id.
    public static final Item f_42404_ = reg("wheat_seeds", new ItemNameBlockItem(net.minecraft.world.level.block.Blocks.f_50092_, props()));
    public static final Item f_42405_ = reg("wheat", new Item(props()));
    public static final Item f_42411_ = reg("bow", new BowItem(props().m_41503_(384)));
    public static final Item f_42412_ = reg("arrow", new ArrowItem(props()));
    public static final Item f_42413_ = reg("coal", new Item(props()));
    public static final Item f_42414_ = reg("charcoal", new Item(props()));
    public static final Item f_42415_ = reg("diamond", new Item(props()));
    public static final Item f_42416_ = reg("iron_ingot", new Item(props()));
    public static final Item f_42417_ = reg("gold_ingot", new Item(props()));
    // The buckets a player fills and empties a seared tank with (Forge wraps them as fluid containers).
    public static final Item f_42446_ = reg("bucket", new BucketItem(() -> net.minecraft.world.level.material.Fluids.f_76191_, props().m_41487_(16)));
    /**
     * Stacks to 1 as in vanilla, but no crafting remainder is set, where vanilla gives back an
     * empty bucket when it is used in crafting.
     */
    public static final Item f_42448_ = reg("lava_bucket", new BucketItem(() -> net.minecraft.world.level.material.Fluids.f_76195_, props().m_41487_(1)));
    public static final Item f_42418_ = reg("netherite_ingot", new Item(props().m_41486_()));
    public static final Item f_42419_ = reg("netherite_scrap", new Item(props().m_41486_()));
    /**
     * The rarity matches vanilla, but no food properties are set, so unlike vanilla it cannot be
     * eaten; the same holds for the golden carrot, spider eye and pufferfish.
     */
    public static final Item f_42436_ = reg("golden_apple", new Item(props().m_41497_(Rarity.RARE)));
    /**
     * A plain item here, where vanilla's redstone places redstone wire.
     */
    public static final Item f_42451_ = reg("redstone", new Item(props()));
    public static final Item f_42484_ = reg("flint", new Item(props()));
    public static final Item f_42492_ = reg("white_dye", new DyeItem(DyeColor.WHITE, props()));
    /**
     * A plain item here, where vanilla's bone meal grows crops and saplings it is used on.
     */
    public static final Item f_42499_ = reg("bone_meal", new Item(props()));
    public static final Item f_42500_ = reg("bone", new Item(props()));
    public static final Item f_42516_ = reg("paper", new Item(props()));
    public static final Item f_42518_ = reg("slime_ball", new Item(props()));
    public static final Item f_42522_ = reg("compass", new Item(props()));
    public static final Item f_42524_ = reg("clock", new Item(props()));
    public static final Item f_42525_ = reg("glowstone_dust", new Item(props()));
    public static final Item f_42529_ = reg("pufferfish", new Item(props()));
    public static final Item f_42534_ = reg("lapis_lazuli", new Item(props()));
    public static final Item f_42542_ = reg("magma_cream", new Item(props()));
    public static final Item f_42546_ = reg("glistering_melon_slice", new Item(props()));
    /**
     * The stack size matches vanilla, but as a plain item it is not thrown on use.
     */
    public static final Item f_42584_ = reg("ender_pearl", new Item(props().m_41487_(16)));
    public static final Item f_42585_ = reg("blaze_rod", new Item(props()));
    public static final Item f_42586_ = reg("ghast_tear", new Item(props()));
    public static final Item f_42587_ = reg("gold_nugget", new Item(props()));
    public static final Item f_42591_ = reg("spider_eye", new Item(props()));
    public static final Item f_42592_ = reg("fermented_spider_eye", new Item(props()));
    public static final Item f_42593_ = reg("blaze_powder", new Item(props()));
    public static final Item f_42594_ = reg("cobblestone", new Item(props()));
    public static final Item f_42616_ = reg("emerald", new Item(props()));
    public static final Item f_42647_ = reg("oak_planks", new Item(props()));
    public static final Item f_42677_ = reg("golden_carrot", new Item(props()));
    public static final Item f_42679_ = reg("wither_skeleton_skull", new Item(props().m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42686_ = reg("nether_star", new Item(props().m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42692_ = reg("quartz", new Item(props()));
    public static final Item f_42695_ = reg("prismarine_shard", new Item(props()));
    public static final Item f_42714_ = reg("rabbit_foot", new Item(props()));
    public static final Item f_42729_ = reg("end_crystal", new Item(props().m_41497_(Rarity.RARE)));
    public static final Item f_42737_ = reg("spectral_arrow", new ArrowItem(props()));
    public static final Item f_42738_ = reg("tipped_arrow", new ArrowItem(props()));
    public static final Item f_42740_ = reg("shield", new ShieldItem(props().m_41503_(336)));
    public static final Item f_42747_ = reg("totem_of_undying", new Item(props().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42748_ = reg("shulker_shell", new Item(props()));
    public static final Item f_42749_ = reg("iron_nugget", new Item(props()));
    public static final Item f_42791_ = reg("netherite_block", new Item(props().m_41486_()));
    public static final Item f_42792_ = reg("ancient_debris", new Item(props().m_41486_()));
    public static final Item f_42797_ = reg("crimson_planks", new Item(props()));
    public static final Item f_42798_ = reg("warped_planks", new Item(props()));
    public static final Item f_150963_ = reg("deepslate_coal_ore", new Item(props()));
    public static final Item f_150964_ = reg("deepslate_iron_ore", new Item(props()));
    public static final Item f_150965_ = reg("copper_ore", new Item(props()));
    public static final Item f_150966_ = reg("deepslate_copper_ore", new Item(props()));
    public static final Item f_150967_ = reg("deepslate_gold_ore", new Item(props()));
    public static final Item f_150968_ = reg("deepslate_redstone_ore", new Item(props()));
    public static final Item f_150969_ = reg("deepslate_emerald_ore", new Item(props()));
    public static final Item f_150993_ = reg("deepslate_lapis_ore", new Item(props()));
    public static final Item f_150994_ = reg("deepslate_diamond_ore", new Item(props()));
    public static final Item f_150995_ = reg("raw_iron_block", new Item(props()));
    public static final Item f_150996_ = reg("raw_copper_block", new Item(props()));
    public static final Item f_150997_ = reg("raw_gold_block", new Item(props()));
    public static final Item f_151000_ = reg("copper_block", new Item(props()));
    public static final Item f_151041_ = reg("lightning_rod", new Item(props()));
    public static final Item f_151049_ = reg("amethyst_shard", new Item(props()));
    public static final Item f_151050_ = reg("raw_iron", new Item(props()));
    public static final Item f_151051_ = reg("raw_copper", new Item(props()));
    public static final Item f_151052_ = reg("copper_ingot", new Item(props()));
    public static final Item f_151053_ = reg("raw_gold", new Item(props()));
    /**
     * A plain item with stack size 1, where vanilla's spyglass zooms in while it is used.
     */
    public static final Item f_151059_ = reg("spyglass", new Item(props().m_41487_(1)));
    public static final Item f_220224_ = reg("echo_shard", new Item(props()));

    private static Item.Properties props() { return new Item.Properties(); }

    private static <T extends Item> T reg(String id, T item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(id), item);
    }
}
