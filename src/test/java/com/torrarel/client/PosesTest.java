/*
 * Checks three client-side parts of the mod's tool items: the arm pose that each tool type and
 * hand gets, the first-person hand lift during a swing while a block is targeted, and the flail's
 * custom renderer. Each test clears its own site through Rig.site and builds stacks with tool().
 * The flail test depends on call order: the item property call notes the holder and a seed before
 * each draw, and the renderer draws the chain only while that note matches the context it is
 * drawing.
 */
package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.tool.ToolType;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.junit.jupiter.api.Test;

/** J66: the tools' arm poses, their first-person hand transforms and the flail's renderer. */
class PosesTest {

    /**
     * Every stack uses the same three materials in assemble's order, iron, wood and iron, so the
     * stacks differ only by tool type.
     */
    private static ItemStack tool(ToolType type) {
        return ToolItem.assemble(type, TorrarelMaterial.IRON, TorrarelMaterial.WOOD, TorrarelMaterial.IRON);
    }

    @Test
    void twoHandedToolsPoseBothArmsAndGuardWhileBlocking() {
        // The three tests use z 10, 30 and 50 at x 8210, so their cleared 9-wide boxes never
        // overlap.
        Rig.site(8210, 10);
        ItemStack sword = tool(ToolType.LONGSWORD);
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, sword);
        var ext = IClientItemExtensions.of(sword);
        LivingEntity me = Rig.PLAYER;
        assertSame(TwoHandedPoses.SWORD_GUARD, ext.getArmPose(me, InteractionHand.MAIN_HAND, sword));
        // The same longsword in the off hand yields null, so only the main hand gets a two-handed
        // pose.
        assertNull(ext.getArmPose(me, InteractionHand.OFF_HAND, sword));
        assertSame(TwoHandedPoses.LANCE, ext.getArmPose(me, InteractionHand.MAIN_HAND, tool(ToolType.LANZE)));
        assertSame(TwoHandedPoses.FLAIL, ext.getArmPose(me, InteractionHand.MAIN_HAND, tool(ToolType.KRIEGSFLEGEL)));
        assertSame(TwoHandedPoses.HAFT, ext.getArmPose(me, InteractionHand.MAIN_HAND, tool(ToolType.KRIEGSHAMMER)));
        // A pickaxe is not two-handed, and the null result leaves the default pose in place.
        assertNull(ext.getArmPose(me, InteractionHand.MAIN_HAND, tool(ToolType.PICKAXE)));

        // Raising the longsword's block turns the guard into the block pose.
        Rig.useButton(true);
        assertTrue(Rig.PLAYER.m_6117_());
        HumanoidModel.ArmPose pose = ext.getArmPose(me, InteractionHand.MAIN_HAND, sword);
        assertSame(TwoHandedPoses.SWORD_BLOCK, pose);
        // The player model applies it: both arms swing up and in, as the pose says.
        @SuppressWarnings("unchecked")
        HumanoidModel<LivingEntity> model = (HumanoidModel<LivingEntity>) (HumanoidModel<?>) ArmorModels.get(EquipmentSlot.HEAD);
        // The model is shared, so the test sets one arm-pose field to the block pose and the other
        // to EMPTY. It then runs the model's setup with every input at 0, so the rotations checked
        // below come from the pose alone.
        model.f_102816_ = pose;
        model.f_102815_ = HumanoidModel.ArmPose.EMPTY;
        model.m_6973_(me, 0, 0, 0, 0, 0);
        assertEquals(-1.35f, model.f_102811_.f_104203_, 1e-5);
        assertEquals(-1.45f, model.f_102812_.f_104203_, 1e-5);
        // The test resets the shared model and releases the use button, then ticks once so the
        // item is let go and later tests start unblocked.
        model.f_102816_ = HumanoidModel.ArmPose.EMPTY;
        Rig.useButton(false);
        Rig.tick(1);
    }

    @Test
    void miningSwingPunchesForwardInFirstPerson() {
        Rig.site(8210, 30);
        ItemStack pick = tool(ToolType.PICKAXE);
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, pick);
        Rig.tick(1);
        var ext = IClientItemExtensions.of(pick);
        // A block hit result puts a targeted block in front of the client, which the hand
        // transform needs; the finally below clears it again.
        Rig.MC.f_91077_ = new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.f_82478_,
                net.minecraft.core.Direction.UP, Rig.PLAYER.m_20183_().m_7495_(), false);
        try {
            PoseStack pose = new PoseStack();
            assertTrue(ext.applyForgeHandTransform(pose, Rig.MC.f_91074_, HumanoidArm.RIGHT, pick, 0f, 0f, 0.25f));
            // sin(pi * sqrt(0.25)) = 1: the hand lifts by 0.02 over the rest height -0.52.
            assertEquals(-0.50f, pose.m_85850_().m_252922_().m31(), 1e-4);
            // At swing progress 0 the transform returns false, so the default hand placement is
            // kept.
            assertFalse(ext.applyForgeHandTransform(new PoseStack(), Rig.MC.f_91074_, HumanoidArm.RIGHT, pick, 0f, 0f, 0f));
        } finally {
            Rig.MC.f_91077_ = null;
        }
    }

    @Test
    void flailInHandSwingsOnAChainElsewhereItIsTheStaticModel() {
        Rig.site(8210, 50);
        ItemStack flail = tool(ToolType.KRIEGSFLEGEL);
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, flail);
        Rig.tick(1);
        var renderer = IClientItemExtensions.of(flail).getCustomRenderer();
        assertSame(FlailItemRenderer.get(), renderer);
        var chainTex = new ResourceLocation("minecraft", "textures/block/chain.png");
        var ctx = ItemProperties.m_117829_(flail.m_41720_(), new ResourceLocation("torrarel", "flail_ctx"));

        // The item renderer reads the properties (noting holder and seed) before the draw.
        ctx.call(flail, Rig.MC.f_91073_, Rig.MC.f_91074_, Rig.MC.f_91074_.m_19879_() + ItemDisplayContext.FIRST_PERSON_RIGHT_HAND.ordinal());
        Rig.Drawn drawn = new Rig.Drawn();
        renderer.m_108829_(flail, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), drawn, 0xF000F0, 0);
        var chain = drawn.of("entity_cutout_no_cull", chainTex);
        // Drawn records every vertex call, so 80 = 10 * 2 * 4 vertices under the chain texture's
        // cutout type.
        assertEquals(10 * 2 * 4, chain.size());
        // The ball hangs below the handle's tip: the chain runs downward.
        assertTrue(chain.get(chain.size() - 1)[1] < chain.get(0)[1]);

        // In the GUI, or noted for another context, only the static model is drawn.
        drawn = new Rig.Drawn();
        renderer.m_108829_(flail, ItemDisplayContext.GUI, new PoseStack(), drawn, 0xF000F0, 0);
        // asked checks whether that render type was requested at all, so even a buffer with no
        // vertices would fail this check.
        assertFalse(drawn.asked("entity_cutout_no_cull", chainTex));
        ctx.call(flail, Rig.MC.f_91073_, Rig.MC.f_91074_, Rig.MC.f_91074_.m_19879_() + ItemDisplayContext.GUI.ordinal());
        drawn = new Rig.Drawn();
        renderer.m_108829_(flail, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), drawn, 0xF000F0, 0);
        assertFalse(drawn.asked("entity_cutout_no_cull", chainTex));
    }
}
