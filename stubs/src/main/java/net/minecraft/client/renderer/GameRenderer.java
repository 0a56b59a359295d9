// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.GameRenderer: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

public class GameRenderer {
    /** How far from the camera block entities and entities are drawn. */
    private static final double DRAW_DISTANCE = 64.0;
    /** Full light: the host has no light engine. */
    private static final int FULL_BRIGHT = 0xF000F0;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    /** Host: the field of view of the last frame, in degrees. */
    public float fov;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    /**
     * Host: one frame, as the game draws it: the field of view (the option times the player's
     * modifier after ComputeFovModifierEvent); the block entities and entities of the client level
     * near the camera, into the client's buffers; RenderLevelStageEvent after the translucent
     * blocks; the HUD; then ScreenEvent.Render.Pre and, unless cancelled, the open screen with the
     * mouse at (mouseX, mouseY).
     */
    public void frameHost(GuiGraphics graphics, int mouseX, int mouseY) {
        float partialTick = minecraft.m_91296_();
        ComputeFovModifierEvent fovEvent = new ComputeFovModifierEvent(minecraft.f_91074_, 1.0F);
        MinecraftForge.EVENT_BUS.post(fovEvent);
        fov = minecraft.f_91066_.m_231837_().m_231551_() * fovEvent.getNewFovModifier();

        Vec3 cam = mainCamera.m_90583_();
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        for (BlockEntity be : minecraft.f_91073_.blockEntities()) {
            BlockPos pos = be.m_58899_();
            if (Vec3.m_82512_(pos).m_82554_(cam) > DRAW_DISTANCE) continue;
            pose.m_85836_();
            pose.m_85837_(pos.m_123341_() - cam.f_82479_, pos.m_123342_() - cam.f_82480_, pos.m_123343_() - cam.f_82481_);
            minecraft.m_167982_().m_112267_(be, partialTick, pose, buffers, FULL_BRIGHT);
            pose.m_85849_();
        }
        for (Entity e : minecraft.f_91073_.entities()) {
            if (e.m_20182_().m_82554_(cam) > DRAW_DISTANCE) continue;
            minecraft.m_91290_().m_114384_(e, e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_, e.m_20189_() - cam.f_82481_,
                    e.m_146908_(), partialTick, pose, buffers, FULL_BRIGHT);
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, null,
                pose, new Matrix4f(), 0, partialTick, mainCamera));

        ((ForgeGui) minecraft.f_91065_).render(graphics, partialTick);
        if (minecraft.f_91080_ != null && !MinecraftForge.EVENT_BUS.post(
                new ScreenEvent.Render.Pre(minecraft.f_91080_, graphics, mouseX, mouseY, partialTick))) {
            minecraft.f_91080_.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }
}
