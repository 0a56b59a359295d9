package com.torrarel.client;

import com.torrarel.entity.DragonEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

/**
 * Model, texture and animations for the dragons.
 * <p>
 * On top of the animations: the head look is spread along the neck chain, the
 * tail sways, the body banks and tilts, and the eyelids blink.
 */
public class DragonGeoModel extends GeoModel<DragonEntity> {
    private static final ResourceLocation MODEL =
            new ResourceLocation("torrarel", "geo/dragon.geo.json");
    private static final ResourceLocation MODEL_EVIL =
            new ResourceLocation("torrarel", "geo/dragon_evil.geo.json");
    private static final ResourceLocation ANIMATIONS =
            new ResourceLocation("torrarel", "animations/dragon.animation.json");
    private static final ResourceLocation ANIMATIONS_EVIL =
            new ResourceLocation("torrarel", "animations/dragon_evil.animation.json");

    /** Share of the look rotation per bone: neck1, neck2, neck3, neck4, neck5, head. */
    private static final float[] LOOK_SHARE = {0.08F, 0.14F, 0.18F, 0.2F, 0.18F, 0.22F};

    @Override
    public ResourceLocation getModelResource(DragonEntity dragon) {
        return dragon.isEvil() ? MODEL_EVIL : MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(DragonEntity dragon) {
        return new ResourceLocation("torrarel", "textures/entity/" + dragon.getTextureName() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(DragonEntity dragon) {
        return dragon.isEvil() ? ANIMATIONS_EVIL : ANIMATIONS;
    }

    @Override
    public void setCustomAnimations(DragonEntity dragon, long instanceId, AnimationState<DragonEntity> state) {
        super.setCustomAnimations(dragon, instanceId, state);
        float partial = state.getPartialTick();
        // Any positive value of f_20919_ counts as dying; it freezes the look and the tail and
        // closes the eyes.
        boolean dying = dragon.f_20919_ > 0;

        // Head look, spread along the neck; none while dying.
        float yaw = 0;
        float pitch = 0;
        EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
        if (data != null && !dying) {
            // Yaw is wrapped first, then clamped to +-75. Pitch is only clamped, to +-45.
            yaw = Mth.m_14036_(Mth.m_14177_(data.netHeadYaw()), -75.0F, 75.0F);
            pitch = Mth.m_14036_(data.headPitch(), -45.0F, 45.0F);
        }
        for (int i = 0; i < LOOK_SHARE.length; i++) {
            // Indices 0 to 4 map to neck1_p..neck5_p and every later index to head_p. A seventh
            // share would therefore rotate the head again.
            CoreGeoBone bone = bone(i < 5 ? "neck" + (i + 1) + "_p" : "head_p");
            // A bone missing from the model is skipped, so a model without it still renders.
            if (bone == null) continue;
            // Degrees to radians.
            bone.setRotY(-yaw * LOOK_SHARE[i] * 0.017453292F);
            bone.setRotX(-pitch * LOOK_SHARE[i] * 0.017453292F);
        }

        // Tail sway, stiff at the base and growing toward the tip; still while dying.
        float sway = dying ? 0 : dragon.getTailSway(partial);
        for (int i = 1; i <= 9; i++) {
            CoreGeoBone bone = bone("tail" + i + "_p");
            // The share grows 0.025 per segment: tail1 takes 0.075 of the sway and tail9 0.275.
            if (bone != null) bone.setRotY(sway * (0.05F + 0.025F * i) * 0.017453292F);
        }

        // Bank and tilt of the whole body.
        CoreGeoBone tilt = bone("tilt");
        if (tilt != null) {
            // Bank is negated on Z, while tilt goes through unchanged on X.
            tilt.setRotZ(-dragon.getBank(partial) * 0.017453292F);
            tilt.setRotX(dragon.getTilt(partial) * 0.017453292F);
        }

        // Blinking: the lids show for a few ticks on a per-dragon rhythm, and stay
        // shown while dying.
        int t = dragon.f_19797_ + dragon.m_19879_() * 37;
        // && binds before ||. The lids close for 3 ticks in every 97 (remainder 0-2) and for 2
        // ticks in every 263 (remainder 41-42).
        boolean closed = dying || t % 97 < 3 || t % 263 > 40 && t % 263 < 43;
        CoreGeoBone lidL = bone("eyelid_l");
        CoreGeoBone lidR = bone("eyelid_r");
        // The lid bones are shown only while closed and hidden while the eyes are open.
        if (lidL != null) lidL.setHidden(!closed);
        if (lidR != null) lidR.setHidden(!closed);
    }

    /**
     * Yields null for a name the loaded model lacks; every caller above checks for that.
     */
    private CoreGeoBone bone(String name) {
        return this.getAnimationProcessor().getBone(name);
    }
}
