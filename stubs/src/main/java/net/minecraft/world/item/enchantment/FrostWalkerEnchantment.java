// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.enchantment.FrostWalkerEnchantment: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Frost Walker: water sources under a walking entity freeze to frosted ice. */
public class FrostWalkerEnchantment extends Enchantment {
    public FrostWalkerEnchantment() {
        super(EnchantmentCategory.ARMOR_FEET, 2, false);
    }

    /**
     * Freezes water source blocks with air above in a radius of 2 + level around the block under
     * the entity's feet, if the entity stands on ground. Frosted ice is looked up among the
     * vanilla blocks by id.
     */
    public static void m_45018_(LivingEntity living, Level level, BlockPos pos, int enchLevel) {
        if (!living.m_20096_()) return;
        Block frosted = Blocks.byId().get("minecraft:frosted_ice");
        Block water = Blocks.f_49990_;
        // HOST: needs the vanilla "minecraft:frosted_ice" block (melting back to water) in Blocks.
        if (frosted == null) return;
        BlockState ice = frosted.m_49966_();
        int r = Math.min(16, 2 + enchLevel);
        double cx = living.m_20185_(), cz = living.m_20189_();
        for (int x = pos.m_123341_() - r; x <= pos.m_123341_() + r; x++) {
            for (int z = pos.m_123343_() - r; z <= pos.m_123343_() + r; z++) {
                double dx = x + 0.5 - cx, dz = z + 0.5 - cz;
                if (dx * dx + dz * dz > r * r) continue;
                BlockPos at = new BlockPos(x, pos.m_123342_() - 1, z);
                if (!level.m_8055_(at.m_7494_()).m_60795_()) continue;
                BlockState there = level.m_8055_(at);
                if (there.m_60734_() == water && there.m_60819_().m_76170_() && ice.m_60710_(level, at)) {
                    level.m_7731_(at, ice, 3);
                    level.m_186460_(at, frosted, 60 + level.f_46441_.m_188503_(61));
                }
            }
        }
    }
}
