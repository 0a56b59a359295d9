package com.torrarel.client;

import com.torrarel.house.InstantHouseItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * While an instant house item is held: draw the pending placement box, the layer it sits on,
 * the door and a marker on every blocked spot.
 *
 * Client-only, as it is only a preview.
 */
@Mod.EventBusSubscriber(modid = "torrarel", value = Dist.CLIENT)
public class InstantHousePreview {

    /**
     * Called for every render stage; everything except the one checked below returns at once.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draw once per frame, after translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Nothing is drawn without a player or a level, or while f_92062_ is set.
        if (player == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) return;

        // Main hand first, then off hand.
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        if (!(stack.m_41720_() instanceof InstantHouseItem)) {
            stack = player.m_21120_(InteractionHand.OFF_HAND);
            // If both hands hold a house item, the main hand's stack is used.
            if (!(stack.m_41720_() instanceof InstantHouseItem)) return;
        }

        InstantHouseItem item = (InstantHouseItem) stack.m_41720_();
        InstantHouseItem.Placement pl = item.placement(mc.f_91073_, player, stack, event.getPartialTick());
        // A null placement means there is nothing to preview this frame.
        if (pl == null) return;
        InstantHouseItem.Check check = InstantHouseItem.check(mc.f_91073_, player, pl);

        PoseStack pose = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());

        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_); // shapes are drawn in world space, the stage is camera-relative

        // The box: red when placement is blocked, green when the placement is locked, white otherwise.
        float r, g, b;
        if (!check.ok()) {
            r = 1.0F; g = 0.25F; b = 0.2F;
        } else if (pl.locked()) {
            r = 0.3F; g = 1.0F; b = 0.35F;
        } else {
            r = 1.0F; g = 1.0F; b = 1.0F;
        }
        // Growing the box by 0.002 on each side puts the outline just outside the faces of the
        // blocks it encloses.
        AABB box = pl.box().m_82400_(0.002);
        LevelRenderer.m_109646_(pose, lines, box, r, g, b, 0.9F);

        // The layer at the target height that the house sits on.
        int gy = pl.target().m_123342_();
        // One block tall at the target y and as wide as the box, shrunk by 0.01 so its edges do
        // not coincide with the box outline.
        LevelRenderer.m_109646_(pose, lines,
                new AABB(box.f_82288_, gy, box.f_82290_, box.f_82291_, gy + 1, box.f_82293_)
                        .m_82406_(0.01), 0.35F, 0.6F, 1.0F, 0.6F);

        // The door position.
        BlockPos door = pl.door();
        LevelRenderer.m_109646_(pose, lines, new AABB(door).m_82400_(0.05), 1.0F, 0.85F, 0.2F, 1.0F);

        // Red boxes on every blocked position.
        for (BlockPos mark : check.marks()) {
            // Marks are shrunk by 0.1 so they sit inside their block, clear of the surrounding
            // outlines.
            LevelRenderer.m_109646_(pose, lines, new AABB(mark).m_82406_(0.1), 1.0F, 0.1F, 0.1F, 1.0F);
        }

        // Balances the push above. Leaving it out would shift every later draw in this frame by
        // the camera offset.
        pose.m_85849_();
        // Flush the line buffer so the boxes are drawn now.
        buffers.m_109912_(RenderType.m_110504_());
    }
}
