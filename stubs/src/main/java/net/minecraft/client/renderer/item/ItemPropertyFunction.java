// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.item.ItemPropertyFunction: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** A number read off an item stack (with its holder and level, when there are any) to pick its model. */
public interface ItemPropertyFunction {
    float call(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);
}
