// Stand-in for Forge 47 net.minecraftforge.client.extensions.common.IClientItemExtensions: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client.extensions.common;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item's client-side hooks: arm pose, custom renderer, hand transform, armour model. */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The extensions an item hands out through its initializeClient, asked once per item. */
    static IClientItemExtensions of(Item item) {
        return Cache.BY_ITEM.computeIfAbsent(item, i -> {
            IClientItemExtensions[] found = {DEFAULT};
            i.initializeClient(ext -> found[0] = ext);
            return found[0];
        });
    }

    static IClientItemExtensions of(ItemStack stack) {
        return of(stack.m_41720_());
    }

    /** The arm pose while the entity holds the stack in that hand; null keeps the default. */
    default HumanoidModel.ArmPose getArmPose(LivingEntity entityLiving, InteractionHand hand, ItemStack itemStack) {
        return null;
    }

    /** Moves the held item in first person; true when it did (the default transform is then skipped). */
    default boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand,
                                            float partialTick, float equipProcess, float swingProcess) {
        return false;
    }

    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot,
                                                   HumanoidModel<?> original) {
        return original;
    }

    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return Minecraft.m_91087_().m_91291_().getBlockEntityRenderer();
    }

    final class Cache {
        private static final Map<Item, IClientItemExtensions> BY_ITEM = new ConcurrentHashMap<>();

        private Cache() {
        }
    }
}
