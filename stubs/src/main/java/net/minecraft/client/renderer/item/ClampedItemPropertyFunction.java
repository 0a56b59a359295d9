// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.item.ClampedItemPropertyFunction: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** An item property whose value is clamped to 0..1 when read. */
@FunctionalInterface
public interface ClampedItemPropertyFunction extends ItemPropertyFunction {
    float unclampedCall(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);

    @Override
    default float call(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return Mth.m_14036_(unclampedCall(stack, level, entity, seed), 0.0F, 1.0F);
    }
}
