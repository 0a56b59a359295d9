// Stand-in for Forge 47 net.minecraftforge.client.event.RenderLevelStageEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraftforge.eventbus.api.Event;
import org.joml.Matrix4f;

/** A stage of drawing the level, on MinecraftForge.EVENT_BUS; the pose stack is camera-relative. */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    /**
     * The level renderer, projection matrix and render tick are stored but have no getters in this
     * stub, unlike Forge's event, which exposes them.
     */
    private final LevelRenderer levelRenderer;
    private final PoseStack poseStack;
    private final Matrix4f projectionMatrix;
    private final int renderTick;
    private final float partialTick;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, LevelRenderer levelRenderer, PoseStack poseStack, Matrix4f projectionMatrix,
                                 int renderTick, float partialTick, Camera camera) {
        this.stage = stage;
        this.levelRenderer = levelRenderer;
        this.poseStack = poseStack;
        this.projectionMatrix = projectionMatrix;
        this.renderTick = renderTick;
        this.partialTick = partialTick;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public Camera getCamera() {
        return camera;
    }

    /** A point in the level drawing. */
    public static class Stage {
        /**
         * Only this one stage exists in this stub, while Forge defines a stage for each point of
         * level drawing.
         */
        public static final Stage AFTER_TRANSLUCENT_BLOCKS = new Stage("after_translucent_blocks");

        private final String name;

        private Stage(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
