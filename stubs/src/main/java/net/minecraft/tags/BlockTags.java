// Stand-in for Minecraft 1.20.1 net.minecraft.tags.BlockTags: plain replacement so torrarel builds and runs here.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Vanilla block tags. Members are filled by the host (see TagKey). */
public final class BlockTags {
    private BlockTags() {}

    private static final ResourceKey<Registry<Block>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("block"));

    /**
     * Only twelve of Minecraft's block tags are defined in this stub; other vanilla block tags
     * have no field here.
     */
    public static final TagKey<Block> f_13035_ = tag("leaves");
    public static final TagKey<Block> f_13069_ = tag("wither_immune");
    public static final TagKey<Block> f_13070_ = tag("dragon_immune");
    public static final TagKey<Block> f_13076_ = tag("portals");
    public static final TagKey<Block> f_13106_ = tag("logs");
    public static final TagKey<Block> f_144280_ = tag("mineable/axe");
    public static final TagKey<Block> f_144281_ = tag("mineable/hoe");
    public static final TagKey<Block> f_144282_ = tag("mineable/pickaxe");
    public static final TagKey<Block> f_144283_ = tag("mineable/shovel");
    public static final TagKey<Block> f_144284_ = tag("needs_diamond_tool");
    public static final TagKey<Block> f_144285_ = tag("needs_iron_tool");
    public static final TagKey<Block> f_144286_ = tag("needs_stone_tool");

    private static TagKey<Block> tag(String id) {
        return TagKey.m_203882_(REGISTRY, new ResourceLocation(id));
    }
}
