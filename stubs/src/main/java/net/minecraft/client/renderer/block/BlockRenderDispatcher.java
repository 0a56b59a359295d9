// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.block.BlockRenderDispatcher: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Draws single blocks; block models are not loaded here, so nothing is drawn. */
public class BlockRenderDispatcher {
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
    }
}
