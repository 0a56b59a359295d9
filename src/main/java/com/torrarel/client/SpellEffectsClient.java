/*
 * Holds the client's spell visuals in static maps keyed by entity id, plus one list and one
 * counter; the public setters fill them, the client tick counts them down and the level render
 * draws them as box outlines each frame. Bubbles, time bubbles and chain binds each lose one tick
 * at every tick end and are dropped at zero. Drain beams have no countdown: they stay until a
 * target of -1 ends them. A beam whose caster or target can't be found is skipped at draw time but
 * kept. Ore sight is a single shared counter.
 */
package com.torrarel.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client state behind the spell packets: bubbles around entities, ore sight, time bubbles, drain
 * beams (kind 0 drain, 1 inferno, 2 frost) and chain binds. Each effect counts down on the client
 * tick and is outlined in the level render.
 */
@Mod.EventBusSubscriber(modid = "torrarel", value = Dist.CLIENT)
public final class SpellEffectsClient {
    private SpellEffectsClient() {}

    /** Ore sight outlines ores within this many blocks of the player. */
    private static final int ORE_RANGE = 10;
    /**
     * Rows are picked by beam kind through floorMod in the render, so a kind past the table wraps:
     * kind 4 takes row 1 and kind -1 takes row 2.
     */
    private static final float[][] BEAM_COLORS = {{0.6F, 0.1F, 0.2F}, {1.0F, 0.45F, 0.1F}, {0.5F, 0.8F, 1.0F}};

    private record Bubble(int ticks, boolean hit) {}
    private record TimeBubble(Vec3 at, float radius, int ticks) {}
    private record Beam(int targetId, int kind) {}
    private record Bind(Vec3 at, int ticks) {}

    private static final Map<Integer, Bubble> BUBBLES = new HashMap<>();
    private static final List<TimeBubble> TIME_BUBBLES = new ArrayList<>();
    private static final Map<Integer, Beam> BEAMS = new HashMap<>();
    private static final Map<Integer, Bind> BINDS = new HashMap<>();
    /**
     * startOreSight overwrites this rather than adding to it; a value of zero or below draws
     * nothing and is left as it is by the tick.
     */
    private static int oreSightTicks;

    public static void setBubble(int entityId, int ticks, boolean hit) {
        // Zero or fewer ticks clears the entity's bubble; otherwise a later call replaces the
        // earlier one, hit flag included.
        if (ticks <= 0) BUBBLES.remove(entityId);
        else BUBBLES.put(entityId, new Bubble(ticks, hit));
    }

    public static void startOreSight(int ticks) {
        oreSightTicks = ticks;
    }

    public static void addTimeBubble(double x, double y, double z, float radius, int ticks) {
        // Time bubbles are kept in a list, so two at the same spot both stay and are drawn; one
        // given zero ticks is removed at the next tick end.
        TIME_BUBBLES.add(new TimeBubble(new Vec3(x, y, z), radius, ticks));
    }

    /** A target of -1 ends the caster's beam. */
    public static void setDrainBeam(int casterId, int targetId, int kind) {
        if (targetId == -1) BEAMS.remove(casterId);
        else BEAMS.put(casterId, new Beam(targetId, kind));
    }

    public static void addChainBind(int entityId, double x, double y, double z, int ticks) {
        // One bind per entity: a new bind replaces the old anchor and time.
        BINDS.put(entityId, new Bind(new Vec3(x, y, z), ticks));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only in the END phase makes each effect lose exactly one per tick; without this
        // check both phases would count. A bubble set with 3 ticks goes 2, 1, 0 and is removed on
        // the third tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (oreSightTicks > 0) oreSightTicks--;
        // The records are immutable, so each is rebuilt with one tick less, and the removal pass
        // after it drops the expired ones.
        BUBBLES.replaceAll((id, b) -> new Bubble(b.ticks() - 1, b.hit()));
        BUBBLES.values().removeIf(b -> b.ticks() <= 0);
        TIME_BUBBLES.replaceAll(b -> new TimeBubble(b.at(), b.radius(), b.ticks() - 1));
        TIME_BUBBLES.removeIf(b -> b.ticks() <= 0);
        BINDS.replaceAll((id, b) -> new Bind(b.at(), b.ticks() - 1));
        BINDS.values().removeIf(b -> b.ticks() <= 0);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages; drawing only in this one keeps each outline to once
        // per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.m_91087_();
        Level level = mc.f_91073_;
        // This return comes before the pose stack is touched, so the call before the camera offset
        // and its partner at the end stay paired.
        if (level == null || mc.f_91074_ == null) return;

        PoseStack pose = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        pose.m_85836_();
        // Offsetting by the negated camera position lets every box below be given in world
        // coordinates.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        BUBBLES.forEach((id, b) -> {
            Entity e = level.m_6815_(id);
            // Hit bubbles draw in 1.0, 0.4, 1.0 and the rest in 0.4, 0.7, 1.0, both with a fourth
            // component of 0.8; ids with no entity in this level are skipped but kept in the map.
            if (e != null) LevelRenderer.m_109646_(pose, lines, e.m_20191_().m_82400_(0.4),
                    b.hit() ? 1.0F : 0.4F, b.hit() ? 0.4F : 0.7F, 1.0F, 0.8F);
        });
        for (TimeBubble b : TIME_BUBBLES) {
            LevelRenderer.m_109646_(pose, lines, new AABB(b.at(), b.at()).m_82400_(b.radius()), 0.9F, 0.8F, 0.3F, 0.7F);
        }
        BEAMS.forEach((casterId, beam) -> {
            Entity caster = level.m_6815_(casterId);
            Entity target = level.m_6815_(beam.targetId());
            if (caster == null || target == null) return;
            float[] c = BEAM_COLORS[Math.floorMod(beam.kind(), BEAM_COLORS.length)];
            segment(pose, lines, caster.m_146892_(), target.m_20191_().m_82399_(), c);
        });
        BINDS.forEach((id, bind) -> {
            Entity e = level.m_6815_(id);
            if (e != null) segment(pose, lines, bind.at(), e.m_20182_(), new float[]{0.6F, 0.6F, 0.65F});
        });
        if (oreSightTicks > 0) {
            // The cube spans ORE_RANGE each way from the player's block: 21 by 21 by 21, or 9261
            // positions tested on every frame while ore sight lasts.
            BlockPos center = mc.f_91074_.m_20183_();
            for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-ORE_RANGE, -ORE_RANGE, -ORE_RANGE),
                    center.m_7918_(ORE_RANGE, ORE_RANGE, ORE_RANGE))) {
                if (level.m_8055_(p).m_204336_(Tags.Blocks.ORES)) {
                    LevelRenderer.m_109646_(pose, lines, new AABB(p), 1.0F, 0.85F, 0.2F, 1.0F);
                }
            }
        }

        // Pairs with the call made before the camera offset, closing the bracket the drawing ran
        // in.
        pose.m_85849_();
        buffers.m_109912_(RenderType.m_110504_());
    }

    /** A line drawn as small boxes every half block from a to b. */
    private static void segment(PoseStack pose, VertexConsumer lines, Vec3 a, Vec3 b, float[] c) {
        // Two steps per unit of a.m_82554_(b), truncated, with at least one, so a and b may be the
        // same point; for 3.3 that gives 6 steps and 7 boxes, at fractions 0, 1/6 and so on up to
        // 1.
        int steps = Math.max(1, (int) (a.m_82554_(b) * 2));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = a.m_165921_(b, i / (double) steps);
            // Each box reaches 0.05 out from its point and is drawn in the given colour with a
            // fourth component of 1.0.
            LevelRenderer.m_109646_(pose, lines, new AABB(p, p).m_82400_(0.05), c[0], c[1], c[2], 1.0F);
        }
    }
}
