/*
 * Builds the arm poses and first-person hand transforms that TOOL_EXTENSIONS hands to Forge,
 * choosing one by tool type and use state. Third-person poses write angles straight into the
 * model's arm parts. Most of them go through setArm, which multiplies an arm rotation and a share
 * of model.f_102808_.f_104203_ as 3x3 matrices, then converts the product back to three angles.
 * Swing poses sample SwingAnimations tables by main-hand swing progress, then call
 * cancelVanillaSwing to lay attack sway on top. couchBlend keeps per-entity state in a weak map,
 * and both the lance arm pose and the first-person lance transform read it.
 */
package com.torrarel.client;

import com.torrarel.entity.KusarigamaHookEntity;
import com.torrarel.item.ToolItem;
import com.torrarel.tool.ToolType;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.ToolActions;

/**
 * Custom third-person arm poses and first-person hand transforms for two-handed
 * and specially animated tools, exposed through a Forge item client extension.
 */
public final class TwoHandedPoses {
    private TwoHandedPoses() {
    }

    /**
     * Values are raw radians for main and off arm. With model.f_102808_.f_104203_ at 0 and a right
     * main arm, the main arm gets x -0.95 and y -0.35, and the off arm gets x -1.05 and y 0.75. A
     * left main arm negates both y values and swaps which part is main.
     */
    public static final HumanoidModel.ArmPose SWORD_GUARD = HumanoidModel.ArmPose.create("TORRAREL_SWORD_GUARD", true,
            (model, player, arm) -> pose(model, arm, -0.95F, -0.35F, -1.05F, 0.75F));

    /**
     * Same layout as SWORD_GUARD with larger angles; getArmPose picks it while this stack is the
     * one in use.
     */
    public static final HumanoidModel.ArmPose SWORD_BLOCK = HumanoidModel.ArmPose.create("TORRAREL_SWORD_BLOCK", true,
            (model, player, arm) -> pose(model, arm, -1.35F, -0.45F, -1.45F, 0.85F));

    public static final HumanoidModel.ArmPose HAFT = HumanoidModel.ArmPose.create("TORRAREL_HAFT", true,
            TwoHandedPoses::haft);

    /**
     * Applied through lance(), which reads couchBlend on every pose update.
     */
    public static final HumanoidModel.ArmPose LANCE = HumanoidModel.ArmPose.create("TORRAREL_LANCE", false,
            TwoHandedPoses::lance);

    public static final HumanoidModel.ArmPose STAFF_BLOCK = HumanoidModel.ArmPose.create("TORRAREL_STAFF_BLOCK", true,
            TwoHandedPoses::staffBlock);

    public static final HumanoidModel.ArmPose FLAIL = HumanoidModel.ArmPose.create("TORRAREL_FLAIL", false,
            TwoHandedPoses::flail);

    public static final HumanoidModel.ArmPose HOOK = HumanoidModel.ArmPose.create("TORRAREL_HOOK", false,
            TwoHandedPoses::hook);

    /** Arm rotation shared by both arms of {@link #DAGGER_CROSS}, mirrored per side. */
    private static final float[] DAGGER_CROSS_ARM = { -1.45F, -0.8F, 0.4F };

    /**
     * True only when m_6117_() holds and the m_21211_, m_21205_ and m_21206_ stacks all map to
     * DAGGER. Both getArmPose and the first-person transform test this before any other case.
     */
    public static boolean daggerCrossBlocking(LivingEntity player) {
        return player.m_6117_() && ToolItem.getToolType(player.m_21211_()) == ToolType.DAGGER
                && ToolItem.getToolType(player.m_21205_()) == ToolType.DAGGER
                && ToolItem.getToolType(player.m_21206_()) == ToolType.DAGGER;
    }

    /**
     * Blocking with a dagger in each hand: both arms cross in front of the body.
     */
    public static final HumanoidModel.ArmPose DAGGER_CROSS = HumanoidModel.ArmPose.create("TORRAREL_DAGGER_CROSS",
            false, (model, player, arm) -> {
                // Both parts take the same table, mirrored: the first is posed with the right-side
                // flag, and the second has y and z negated through setArm's side flag.
                float lookPitch = model.f_102808_.f_104203_ * 0.3F;
                setArm(model.f_102811_, DAGGER_CROSS_ARM, true, lookPitch);
                setArm(model.f_102812_, DAGGER_CROSS_ARM, false, lookPitch);
            });

    /** Per-tool swing key table for vanilla-arm families; null = no custom swing. */
    private static float[][] swingTable(ToolType type) {
        // The null check is needed because switching on a null enum reference throws
        // NullPointerException.
        if (type == null)
            return null;
        return switch (type) {
        // firstPersonKeys compares the returned arrays by identity, so every case must return the
        // shared SwingAnimations constant itself.
        case HAMMER, LUMBER_AXE, LANGAXT, KRIEGSHAMMER, KAMPFSTAB -> SwingAnimations.CHOP;
        case SICHEL -> SwingAnimations.SLASH;
        case SCYTHE -> SwingAnimations.MOW;
        case SPEER -> SwingAnimations.THRUST2;
        case LANZE -> SwingAnimations.THRUST1;
        case KRIEGSFLEGEL -> SwingAnimations.FLAIL;
        case TOMAHAWK, WARPICK -> SwingAnimations.HACK;
        default -> null;
        };
    }

    /** Fixed two-arm pose in radians, with a fraction of the head pitch added to both arms. */
    private static void pose(HumanoidModel<?> model, HumanoidArm arm, float mainX, float mainY,
            float offX, float offY) {
        boolean right = arm == HumanoidArm.RIGHT;
        ModelPart main = right ? model.f_102811_ : model.f_102812_;
        ModelPart off = right ? model.f_102812_ : model.f_102811_;
        // side flips y for a left main arm so the pose mirrors; z is reset to 0 on both arms.
        float side = right ? 1F : -1F;
        // Added straight to x, so a value of 1 in model.f_102808_.f_104203_ lifts both arms' x by
        // 0.3.
        float lookPitch = model.f_102808_.f_104203_ * 0.3F;
        main.f_104203_ = mainX + lookPitch;
        main.f_104204_ = side * mainY;
        main.f_104205_ = 0.0F;
        off.f_104203_ = offX + lookPitch;
        off.f_104204_ = side * offY;
        off.f_104205_ = 0.0F;
    }

    /** 0..1 swing progress, main-hand swings only. */
    private static float mainSwing(HumanoidModel<?> model, LivingEntity entity) {
        // Off-hand swings return 0, so callers fall back to their carry pose instead of playing
        // the main-hand table.
        return model.f_102608_ > 0.0F && entity.f_20912_ == InteractionHand.MAIN_HAND ? model.f_102608_ : 0.0F;
    }

    /** Both hands on the haft; swings follow the tool's swing table. */
    private static void haft(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        // The table comes from the m_21205_ stack, not from whatever stack the pose was chosen
        // for.
        float[][] swing = swingTable(ToolItem.getToolType(entity.m_21205_()));
        float t = mainSwing(model, entity);
        float[] mainV;
        float[] offV;
        // Each sample row holds main-arm x, y, z in 0..2 and off-arm x, y, z in 3..5.
        if (swing != null && t > 0.0F) {
            float[] s = SwingAnimations.sample(swing, t);
            mainV = new float[] { s[0], s[1], s[2] };
            offV = new float[] { s[3], s[4], s[5] };
        } else {
            // Idle carry: main arm low, off hand reaching across to the shaft.
            mainV = new float[] { SwingAnimations.REST_HAFT_MAIN_X, SwingAnimations.REST_HAFT_MAIN_Y, 0.0F };
            offV = new float[] { SwingAnimations.REST_HAFT_OFF_X, SwingAnimations.REST_HAFT_OFF_Y, 0.0F };
        }
        boolean mainRight = arm == HumanoidArm.RIGHT;
        ModelPart main = mainRight ? model.f_102811_ : model.f_102812_;
        ModelPart off = mainRight ? model.f_102812_ : model.f_102811_;
        float lookPitch = model.f_102808_.f_104203_ * 0.3F;
        // Both arms use the main arm's side flag, so a left main hand mirrors the whole two-arm
        // pose as one.
        setArm(main, mainV, mainRight, lookPitch);
        setArm(off, offV, mainRight, lookPitch);
        // Runs whenever the tool has a table, even at rest; cancelVanillaSwing returns at once
        // when attack time is not positive.
        if (swing != null)
            cancelVanillaSwing(model, entity);
    }

    /** Lances: couched carry while charging, thrust swing otherwise. */
    private static void lance(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        ModelPart main = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
        float t = mainSwing(model, entity);
        // Couching outranks the thrust; the 0.001 floor treats a nearly eased-out blend as
        // uncouched.
        float couched = couchBlend(entity);
        if (couched > 0.001F) {
            float sign = arm == HumanoidArm.RIGHT ? 1F : -1F;
            // Starting from the carry X keeps the arm continuous as the blend rises from 0; y
            // starts from 0 and z from its current value.
            float baseX = main.f_104203_ * 0.5F - 0.31415927F; // same X as the uncouched carry
            main.f_104203_ = Mth.m_14179_(couched, baseX, SwingAnimations.COUCH[0]);
            main.f_104204_ = Mth.m_14179_(couched, 0.0F, sign * SwingAnimations.COUCH[1]);
            main.f_104205_ = Mth.m_14179_(couched, main.f_104205_, sign * SwingAnimations.COUCH[2]);
            if (hasShieldOffhand(entity)) {
                // Raise the shield arm alongside the couched lance.
                ModelPart off = arm == HumanoidArm.RIGHT ? model.f_102812_ : model.f_102811_;
                // The shield arm's x target is half its current x minus a fixed lift, reached in
                // full at blend 1.
                off.f_104203_ = Mth.m_14179_(couched, off.f_104203_, off.f_104203_ * 0.5F - 0.9424779F);
                off.f_104204_ = Mth.m_14179_(couched, off.f_104204_, sign * 0.5235988F);
            }
            // A swing during the couch still gets the sway and arm motion laid on top of the
            // couched angles.
            if (model.f_102608_ > 0.0F)
                cancelVanillaSwing(model, entity);
            // Returning here skips the thrust for as long as any couch blend remains.
            return;
        }
        if (t > 0.0F) {
            float[] s = SwingAnimations.sample(SwingAnimations.THRUST1, t);
            // lookPitch is 0, so the thrust ignores the head pitch, unlike the two-armed poses.
            setArm(main, new float[] { s[0], s[1], s[2] }, arm == HumanoidArm.RIGHT, 0.0F);
            cancelVanillaSwing(model, entity);
        } else {
            // Carry: arm angled slightly forward.
            main.f_104203_ = main.f_104203_ * 0.5F - 0.31415927F;
            main.f_104204_ = 0.0F;
        }
    }

    /** Staff block pose from {@link SwingAnimations#STAFF_BLOCK}. */
    private static void staffBlock(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        boolean mainRight = arm == HumanoidArm.RIGHT;
        // Read as main x, y, z then off x, y, z, the same layout as a swing sample.
        float[] b = SwingAnimations.STAFF_BLOCK;
        float lookPitch = model.f_102808_.f_104203_ * 0.3F;
        setArm(mainRight ? model.f_102811_ : model.f_102812_, new float[] { b[0], b[1], b[2] }, mainRight,
                lookPitch);
        setArm(mainRight ? model.f_102812_ : model.f_102811_, new float[] { b[3], b[4], b[5] }, mainRight,
                lookPitch);
    }

    /** One-armed swing families: main arm follows the swing table, carry pose otherwise. */
    private static void flail(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        ModelPart main = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
        float t = mainSwing(model, entity);
        float[][] swing = swingTable(ToolItem.getToolType(entity.m_21205_()));
        // Unlike haft, the table is used only while t is positive, and only the main arm is posed.
        if (t > 0.0F && swing != null) {
            float[] s = SwingAnimations.sample(swing, t);
            setArm(main, new float[] { s[0], s[1], s[2] }, arm == HumanoidArm.RIGHT, 0.0F);
            cancelVanillaSwing(model, entity);
        } else {
            main.f_104203_ = main.f_104203_ * 0.5F - 0.31415927F;
            main.f_104204_ = 0.0F;
        }
    }

    /** Kusarigama arm poses while a hook is active, chosen by the hook's state. */
    private static void hook(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        ModelPart main = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
        // A null hook gives the same carry pose that lance and flail use.
        KusarigamaHookEntity hook = KusarigamaHookEntity.activeHook(entity);
        if (hook == null) {
            // No active hook: fall back to the carry pose.
            main.f_104203_ = main.f_104203_ * 0.5F - 0.31415927F;
            main.f_104204_ = 0.0F;
            return;
        }
        float side = arm == HumanoidArm.RIGHT ? 1F : -1F;
        // The phase runs on the hook's f_19797_ plus Minecraft.m_91087_().m_91296_(), so circling
        // and bobbing follow the hook's own counter.
        float wall = hook.f_19797_ + Minecraft.m_91087_().m_91296_();
        // States 1 and 4 copy the f_102808_ angles with a fixed offset so the arm tracks them; any
        // state other than 0, 1 and 4 takes the bobbing default.
        switch (hook.getState()) {
        case 0 -> { // arm raised high, circling
            main.f_104203_ = -2.85F;
            main.f_104204_ = Mth.m_14089_(wall * 1.25F) * 0.3F;
            main.f_104205_ = side * Mth.m_14031_(wall * 1.25F) * 0.3F;
        }
        case 1 -> { // arm follows the head's aim
            main.f_104203_ = model.f_102808_.f_104203_ - 1.5707964F;
            main.f_104204_ = model.f_102808_.f_104204_;
            main.f_104205_ = 0.0F;
        }
        case 4 -> { // like state 1, slightly lowered
            main.f_104203_ = model.f_102808_.f_104203_ - 1.5707964F + 0.25F;
            main.f_104204_ = model.f_102808_.f_104204_;
            main.f_104205_ = 0.0F;
        }
        default -> { // arm half-raised, gently bobbing
            main.f_104203_ = model.f_102808_.f_104203_ * 0.5F - 1.15F + Mth.m_14031_(wall * 0.9F) * 0.3F;
            main.f_104204_ = model.f_102808_.f_104204_ * 0.5F;
            main.f_104205_ = 0.0F;
        }
        }
    }

    public static boolean hasShieldOffhand(LivingEntity entity) {
        // Any off-hand stack that reports SHIELD_BLOCK counts, not only vanilla shields.
        return entity.m_21206_().canPerformAction(ToolActions.SHIELD_BLOCK);
    }

    /**
     * Per-entity couch progress, plus the System.nanoTime of the last couchBlend call; lastNanos 0
     * marks a fresh entry.
     */
    private static final class CouchState {
        float blend;
        long lastNanos;
    }

    /**
     * Weak keys let an entry drop once its entity is no longer referenced elsewhere.
     */
    private static final Map<LivingEntity, CouchState> COUCH_STATE = new WeakHashMap<>();

    /**
     * Couch blend (0..1) for a held, unbroken lance: moving fast enough couches it,
     * slowing down releases it. Eases in and out over real time.
     */
    private static final double COUCH_ON = 0.23; // at/above this speed (blocks/tick): couched
    /**
     * The gap between COUCH_ON and COUCH_HOLD is hysteresis: a speed of 0.2 starts no couch, but
     * it keeps one whose blend is above 0.5.
     */
    private static final double COUCH_HOLD = 0.17; // while already couched, stay couched down to this speed

    public static float couchBlend(LivingEntity player) {
        ItemStack held = player.m_21205_();
        boolean onLance = ToolItem.getToolType(held) == ToolType.LANZE && !ToolItem.isBroken(held);
        // The entry is created even off a lance, so a blend left from an earlier couch keeps
        // decaying while another item is held.
        CouchState st = COUCH_STATE.computeIfAbsent(player, p -> new CouchState());
        // Speed from the last tick's movement.
        double dx = player.m_20185_() - player.f_19854_;
        double dy = player.m_20186_() - player.f_19855_;
        double dz = player.m_20189_() - player.f_19856_;
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz);
        boolean couched = onLance && (speed >= COUCH_ON || (st.blend > 0.5F && speed >= COUCH_HOLD));
        long now = System.nanoTime();
        // The first call gives dt 0, and gaps over 0.1 s are capped so a long pause cannot jump
        // the blend. Each call advances lastNanos, so a second call for the same entity in one
        // frame sees a tiny dt.
        float dt = st.lastNanos == 0L ? 0.0F : Math.min(0.1F, (now - st.lastNanos) / 1.0E9F);
        st.lastNanos = now;
        // The blend rises 5 and falls 4 per second. At dt 0.05 s it moves +0.25 or -0.2, reaching
        // 1 from 0 in 0.2 s and 0 from 1 in 0.25 s.
        st.blend = Mth.m_14036_(st.blend + (couched ? dt * 5.0F : -dt * 4.0F), 0.0F, 1.0F);
        // Off a lance the stored blend still decays, but callers see 0.
        return onLance ? st.blend : 0.0F;
    }

    // ---- Minimal Euler-ZYX rotation math on row-major 3x3 matrices.

    private static void setArm(ModelPart part, float[] xyz, boolean rightHanded, float lookPitch) {
        float sign = rightHanded ? 1F : -1F;
        // The composite is Rx(lookPitch)·Rz(z)·Ry(y)·Rx(x), with y and z negated for the left
        // side. Adding lookPitch to x alone would match this only when y and z are 0.
        float[] rot = mul(rotX(lookPitch), zyx(xyz[0], sign * xyz[1], sign * xyz[2]));
        // Converting back lets the part, which holds three angles, show the composed rotation.
        float[] euler = eulerZYX(rot);
        part.f_104203_ = euler[0];
        part.f_104204_ = euler[1];
        part.f_104205_ = euler[2];
    }

    /**
     * Reapplies the vanilla attack-swing body sway and arm motion on top of the
     * custom pose.
     */
    private static void cancelVanillaSwing(HumanoidModel<?> model, LivingEntity entity) {
        // Must run after the caller writes its own angles, since every step adjusts whatever the
        // parts already hold.
        float attackTime = model.f_102608_;
        if (attackTime <= 0.0F)
            return;
        // The attack arm is m_5737_() for main-hand swings and its m_20828_() otherwise.
        HumanoidArm attackArm = entity.m_5737_();
        if (entity.f_20912_ != InteractionHand.MAIN_HAND)
            attackArm = attackArm.m_20828_();
        // Rotate both arms with the body's swing yaw.
        ModelPart atk = attackArm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
        ModelPart other = attackArm == HumanoidArm.RIGHT ? model.f_102812_ : model.f_102811_;
        float sway = Mth.m_14031_(Mth.m_14116_(attackTime) * 6.2831855F) * 0.2F;
        if (attackArm == HumanoidArm.LEFT)
            sway = -sway;
        // Each arm is pre-multiplied by a Y rotation of sway and converted back, turning it with
        // the body rather than only shifting y.
        for (ModelPart part : new ModelPart[] { atk, other }) {
            float[] euler = eulerZYX(mul(rotY(sway), zyx(part.f_104203_, part.f_104204_, part.f_104205_)));
            part.f_104203_ = euler[0];
            part.f_104204_ = euler[1];
            part.f_104205_ = euler[2];
        }

        // f becomes 1-(1-t)^4: attackTime 0.5 gives 1-0.0625 = 0.9375, so the raise term is nearly
        // full by mid-swing.
        float f = 1.0F - attackTime;
        f *= f;
        f *= f;
        f = 1.0F - f;
        float f1 = Mth.m_14031_(f * 3.1415927F);
        // f2 grows as f_102808_'s x falls below 0.7, so that value changes the downward arm
        // motion.
        float f2 = Mth.m_14031_(attackTime * 3.1415927F) * -(model.f_102808_.f_104203_ - 0.7F) * 0.75F;
        // After the rotation, the attack arm's y drops by three times sway and the other arm's by
        // sway; the f_102812_ part's x also drops by sway whichever arm attacks.
        atk.f_104204_ -= sway * 3.0F;
        other.f_104204_ -= sway;
        model.f_102812_.f_104203_ -= sway;
        atk.f_104203_ += f1 * 1.2F + f2;
        atk.f_104205_ += Mth.m_14031_(attackTime * 3.1415927F) * 0.4F;
    }

    private static float[] rotX(float a) {
        float c = Mth.m_14089_(a);
        float s = Mth.m_14031_(a);
        // Row-major layout, element [row*3 + col], matching mul and eulerZYX.
        return new float[] { 1, 0, 0, 0, c, -s, 0, s, c };
    }

    private static float[] rotY(float a) {
        float c = Mth.m_14089_(a);
        float s = Mth.m_14031_(a);
        return new float[] { c, 0, s, 0, 1, 0, -s, 0, c };
    }

    private static float[] rotZ(float a) {
        float c = Mth.m_14089_(a);
        float s = Mth.m_14031_(a);
        return new float[] { c, -s, 0, s, c, 0, 0, 0, 1 };
    }

    private static float[] mul(float[] a, float[] b) {
        // r = a·b for row-major 3x3 arrays: r[i*3+j] is row i of a dotted with column j of b.
        float[] r = new float[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r[i * 3 + j] = a[i * 3] * b[j] + a[i * 3 + 1] * b[3 + j] + a[i * 3 + 2] * b[6 + j];
            }
        }
        return r;
    }

    private static float[] zyx(float x, float y, float z) {
        // Z·Y·X order, so the X rotation acts on a vector first; eulerZYX undoes this product.
        return mul(mul(rotZ(z), rotY(y)), rotX(x));
    }

    private static float[] eulerZYX(float[] r) {
        // The clamp keeps float error beyond ±1 from turning asin into NaN. y lands in [-π/2,
        // π/2], and zyx followed by this returns the same angles while |y| stays below π/2 and x
        // and z lie within [-π, π].
        float y = (float) Math.asin(Mth.m_14036_(-r[6], -1.0F, 1.0F));
        float x = (float) Math.atan2(r[7], r[8]);
        float z = (float) Math.atan2(r[3], r[0]);
        return new float[] { x, y, z };
    }

    // ---- First-person hand swing keyframes. Each row: progress, pitch, yaw,
    // roll (degrees), then translation x, y, z.
    private static final float[][] FP_THRUST_LANCE = {
            { 0f, 0, 0, 0, 0, 0, 0 },
            { 0.20f, -40, 0, 0, 0.00f, 0.417f, 0.00f },
            { 0.40f, -40, 0, 0, -0.05f, 0.417f, -0.35f },
            { 0.58f, -40, 0, 0, -0.05f, 0.417f, -0.33f },
            { 1f, 0, 0, 0, 0.00f, 0, 0 } };
    /**
     * Same timing as the lance keys, with a shallower pitch, a slightly higher lift and a longer
     * reach in z.
     */
    private static final float[][] FP_THRUST_SPEAR = {
            { 0f, 0, 0, 0, 0, 0, 0 },
            { 0.20f, -30, 0, 0, 0.00f, 0.425f, 0.00f },
            { 0.40f, -30, 0, 0, -0.05f, 0.425f, -0.38f },
            { 0.58f, -30, 0, 0, -0.05f, 0.425f, -0.36f },
            { 1f, 0, 0, 0, 0.00f, 0, 0 } };
    /**
     * Pitch rises to 40 at 0.28, then drops to -85 by 0.56 and stays near there until 0.72.
     */
    private static final float[][] FP_CHOP = {
            { 0f, 0, 0, 0, 0, 0, 0 },
            { 0.28f, 40, 0, 0, -0.05f, 0.14f, 0.10f },
            { 0.42f, 20, 0, 5, -0.10f, 0.18f, 0.00f },
            { 0.56f, -85, 0, 15, -0.18f, -0.12f, -0.28f },
            { 0.72f, -80, 0, 15, -0.18f, -0.10f, -0.25f },
            { 1f, 0, 0, 0, 0.00f, 0, 0 } };
    /**
     * Yaw and roll sweep from -40 and -55 at 0.30 to 50 and 45 at 0.60.
     */
    private static final float[][] FP_MOW = {
            { 0f, 0, 0, 0, 0, 0, 0 },
            { 0.30f, -20, -40, -55, 0.05f, -0.10f, 0.00f },
            { 0.60f, -30, 50, 45, -0.35f, -0.12f, -0.05f },
            { 0.75f, -30, 50, 45, -0.35f, -0.10f, -0.05f },
            { 1f, 0, 0, 0, 0.00f, 0, 0 } };
    private static final float[][] FP_FLAIL = {
            { 0f, 0, 0, 0, 0, 0, 0 },
            { 0.30f, 70, 0, 0, 0.00f, 0.42f, 0.10f },
            { 0.45f, 40, 0, 0, -0.05f, 0.50f, 0.00f },
            { 0.55f, -45, 0, 10, -0.10f, 0.20f, -0.30f },
            { 0.68f, -40, 0, 10, -0.10f, 0.14f, -0.25f },
            { 1f, 0, 0, 0, 0.00f, 0, 0 } };
    private static final float[][] FP_HACK = {
            { 0f, 0, 0, 0, 0, 0, 0 },
            { 0.28f, 45, 0, 0, 0.00f, 0.20f, 0.10f },
            { 0.50f, -75, 0, 8, -0.10f, -0.08f, -0.25f },
            { 0.66f, -65, 0, 8, -0.10f, -0.10f, -0.20f },
            { 1f, 0, 0, 0, 0.00f, 0, 0 } };
    /**
     * Pitch and roll hold at -155 and -78 through the middle keys while yaw sweeps from -135 to
     * -35. Like every table here, it starts and ends at all zeros.
     */
    private static final float[][] FP_SLASH = {
            { 0f, 0, 0, 0, 0, 0, 0 },
            { 0.28f, -155, -135, -78, 0.14f, -0.06f, 0.00f },
            { 0.52f, -155, -35, -78, -0.42f, -0.08f, -0.10f },
            { 0.66f, -155, -30, -78, -0.44f, -0.08f, -0.08f },
            { 1f, 0, 0, 0, 0.00f, 0, 0 } };

    /**
     * Matches by array identity, so a table equal in content but held in a different array object
     * falls through to null.
     */
    private static float[][] firstPersonKeys(ToolType type) {
        float[][] swing = swingTable(type);
        if (swing == SwingAnimations.HACK)
            return FP_HACK;
        if (swing == SwingAnimations.SLASH)
            return FP_SLASH;
        if (swing == SwingAnimations.FLAIL)
            return FP_FLAIL;
        if (swing == SwingAnimations.CHOP)
            return FP_CHOP;
        if (swing == SwingAnimations.MOW)
            return FP_MOW;
        if (swing == SwingAnimations.THRUST1)
            return FP_THRUST_LANCE;
        if (swing == SwingAnimations.THRUST2)
            return FP_THRUST_SPEAR;
        return null;
    }

    /** Piecewise smoothstep lerp over swing-progress keys -> {pitch, yaw, roll, x, y, z}. */
    private static float[] sampleKeys(float[][] keys, float t) {
        // Keys must be sorted by progress and start at 0; t at or below a key's progress uses the
        // segment ending there. For FP_CHOP at t 0.35: u = (0.35-0.28)/0.14 = 0.5, smoothstep
        // keeps 0.5, giving pitch 30, roll 2.5, x -0.075, y 0.16, z 0.05.
        for (int i = 0; i < keys.length - 1; i++) {
            float[] a = keys[i];
            float[] b = keys[i + 1];
            if (t <= b[0]) {
                // The clamp makes a t below the first key's progress return the first row.
                float u = Mth.m_14036_((t - a[0]) / (b[0] - a[0]), 0.0F, 1.0F);
                u = u * u * (3.0F - 2.0F * u);
                float[] out = new float[6]; // 3 rotations + 3 translations
                for (int k = 0; k < 6; k++)
                    out[k] = a[k + 1] + (b[k + 1] - a[k + 1]) * u;
                return out;
            }
        }
        // A t beyond the last key yields all zeros, the rest pose.
        return new float[6];
    }

    /** True while breaking a block, or while a mining tool is aimed at a block. */
    private static boolean isMiningBlock(ToolType type) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91072_ != null && mc.f_91072_.m_105296_())
            return true; // currently destroying a block
        // With no tool type, only an ongoing block break counts.
        if (type == null)
            return false;
        HitResult hit = mc.f_91077_;
        // Tools without a mineable tag never count as mining from aim alone.
        if (type.getMineableTag() != null)
            return mc.f_91077_ != null && hit.m_6662_() == HitResult.Type.BLOCK;
        return false;
    }

    public static final IClientItemExtensions TOOL_EXTENSIONS =
            new IClientItemExtensions() {
                @Override
                public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                    // Checked before the hand test, so both hands get DAGGER_CROSS.
                    if (ToolItem.getToolType(stack) == ToolType.DAGGER && daggerCrossBlocking(entity))
                        return DAGGER_CROSS;
                    // Every other custom pose applies to the main hand only; null defers to the
                    // default pose choice.
                    if (hand != InteractionHand.MAIN_HAND)
                        return null;
                    ToolType tool = ToolItem.getToolType(stack);
                    if (tool == ToolType.LANZE)
                        return LANCE;
                    // These four share FLAIL, which then picks each tool's own table through
                    // swingTable.
                    if (tool == ToolType.KRIEGSFLEGEL || tool == ToolType.TOMAHAWK || tool == ToolType.WARPICK
                            || tool == ToolType.SICHEL)
                        return FLAIL;
                    if (tool == ToolType.KUSARIGAMA)
                        return KusarigamaHookEntity.activeHook(entity) != null ? HOOK : null;
                    if (tool == null || !tool.isTwoHanded() || tool == ToolType.KUSARIGAMA)
                        return null;
                    // A reference comparison: guarding holds only when the stack in use is this
                    // very stack object.
                    boolean guarding = entity.m_6117_() && entity.m_21211_() == stack;
                    // KAMPFSTAB has its own block pose, and otherwise uses HAFT, which plays CHOP.
                    if (tool == ToolType.KAMPFSTAB)
                        return guarding ? STAFF_BLOCK : HAFT;
                    // Two-handers that can block use the sword poses; the rest use HAFT.
                    return tool.canBlock() ? (guarding ? SWORD_BLOCK : SWORD_GUARD) : HAFT;
                }

                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    // Every item using these extensions is given FlailItemRenderer.get() as its
                    // custom renderer.
                    return FlailItemRenderer.get();
                }

                @Override
                public boolean applyForgeHandTransform(PoseStack poseStack,
                        LocalPlayer player, HumanoidArm arm, ItemStack stack,
                        float partialTick, float equipProcess, float swingProcess) {
                    ToolType tool = ToolItem.getToolType(stack);
                    // dir mirrors x translations and the non-pitch rotations for the left arm.
                    int dir = arm == HumanoidArm.RIGHT ? 1 : -1;
                    // Every branch starts from the vanilla first-person hand rest position.
                    if (tool == ToolType.DAGGER && TwoHandedPoses.daggerCrossBlocking(player)) {
                        // The first translate is the base hand position; equipProcess 1 lowers its
                        // y by 0.6, to -1.12.
                        poseStack.m_252880_(dir * 0.56F, -0.52F + equipProcess * -0.6F, -0.72F);
                        poseStack.m_252880_(dir * -0.24F, 0.16F, 0.02F);
                        poseStack.m_252781_(Axis.f_252403_.m_252977_(dir * 40F));
                        poseStack.m_252781_(Axis.f_252436_.m_252977_(dir * -12F));
                        return true;
                    }
                    // Couched lance: shift, turn slightly inward and tilt forward by the couch blend.
                    if (arm == player.m_5737_() && tool == ToolType.LANZE) {
                        float couched = TwoHandedPoses.couchBlend(player);
                        if (couched > 0.001F) {
                            poseStack.m_252880_(dir * 0.56F, -0.52F + equipProcess * -0.6F, -0.72F);
                            // Every offset scales with couched, so at blend 0.5 the hand rises
                            // 0.1335 and pitches -20 degrees.
                            poseStack.m_252880_(dir * -0.06F * couched, 0.267F * couched, 0F);
                            poseStack.m_252781_(Axis.f_252436_.m_252977_(dir * 8.0F * couched));
                            poseStack.m_252781_(Axis.f_252529_.m_252977_(-40.0F * couched));
                            return true;
                        }
                    }
                    // Kusarigama hand poses while this player's hook is active.
                    if (arm == player.m_5737_() && tool == ToolType.KUSARIGAMA) {
                        KusarigamaHookEntity owned = KusarigamaHookEntity.activeHook(player);
                        if (owned != null) {
                            // The phase uses the supplied partialTick, not the value the
                            // third-person pose reads from Minecraft.
                            float wall = owned.f_19797_ + partialTick;
                            poseStack.m_252880_(dir * 0.56F, -0.52F + equipProcess * -0.6F, -0.72F);
                            switch (owned.getState()) {
                                case 0 -> { // raised, rocking side to side
                                    poseStack.m_252880_(dir * -0.1F, 0.30F, 0.0F);
                                    poseStack.m_252781_(Axis.f_252403_.m_252977_(
                                            Mth.m_14031_(wall * 1.25F) * 15.0F));
                                }
                                case 1, 4 -> { // pulled in and tilted forward
                                    poseStack.m_252880_(dir * -0.15F, 0.08F, -0.2F);
                                    poseStack.m_252781_(Axis.f_252529_.m_252977_(-35.0F));
                                }
                                default -> { // held low, gently bobbing
                                    poseStack.m_252880_(0.0F, -0.05F, 0.1F + Mth.m_14031_(wall * 0.9F) * 0.08F);
                                }
                            }
                            return true;
                        }
                    }
                    // Block mining: a small forward punch instead of the full swing animation.
                    if (swingProcess > 0.0F && !player.m_6117_() && isMiningBlock(tool)) {
                        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
                        // rawLift drives the translation and the pitch; rawPush drives only the
                        // last, small rotation.
                        float rawLift = Mth.m_14031_(Mth.m_14116_(swingProcess) * 3.1415927F);
                        float rawPush = Mth.m_14031_(swingProcess * swingProcess * 3.1415927F);
                        poseStack.m_252880_(side * 0.56F, -0.52F + equipProcess * -0.6F, -0.72F);
                        poseStack.m_252880_(side * -0.03F * rawLift, 0.02F * rawLift, -0.05F * rawLift);
                        poseStack.m_252781_(Axis.f_252529_.m_252977_(-28.0F * rawLift));
                        poseStack.m_252781_(Axis.f_252403_.m_252977_(side * -6.0F * rawPush));
                        return true;
                    }
                    // Keyframed first-person swing for tool families that have one.
                    float[][] keys = firstPersonKeys(tool);
                    // Returning false leaves Forge's default hand transform in place when there is
                    // no table, no swing, or an item in use.
                    if (keys == null || swingProcess <= 0.0F || player.m_6117_())
                        return false;
                    int side = arm == HumanoidArm.RIGHT ? 1 : -1;
                    float[] k = sampleKeys(keys, swingProcess);
                    poseStack.m_252880_(side * 0.56F, -0.52F + equipProcess * -0.6F, -0.72F);
                    poseStack.m_252880_(side * k[3], k[4], k[5]);
                    // Applied as yaw, roll, then pitch; yaw and roll are mirrored by side and
                    // pitch is not, so both arms pitch the same way.
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(side * k[1]));
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(side * k[2]));
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(k[0]));
                    return true;
                }
            };
}
