// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.model.BakedModel: plain replacement so torrarel builds and runs here.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/** A baked model: its quads per face, with Forge's additions as defaults. */
public interface BakedModel {
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

    boolean isGui3d();

    ItemOverrides getOverrides();

    default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) {
        return m_213637_(state, side, random);
    }

    /** Applies the display transform for the context (models carry none here) and gives the model to draw. */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
        return this;
    }

    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        return List.of(this);
    }
}
