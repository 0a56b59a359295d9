/*
 * Tests the deep eye, a thrown item that points towards the nearest Deep Hall found on the
 * DEEP_HALL feature's grid. The first test throws one eye and checks that one item was used, the
 * cooldown, the distance message and that the flying eye closes in. It then waits out the cooldown
 * and uses the last eye next to the hall. The second test moves the player into another dimension,
 * where the use fails and nothing is thrown, and moves them back in a finally.
 */
package com.torrarel.item;

import static com.torrarel.accessory.T6Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.registry.ModFeatures;
import com.torrarel.registry.ModItems;
import com.torrarel.worldgen.RuinFeature;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J48: the deep eye flies towards the nearest Deep Hall, in the overworld only. */
class DeepEyeTest {

    private static List<EyeOfEnder> eyesNear(ServerPlayer p) {
        // Collects every eye entity within 4 blocks of the player's bounding box.
        return p.m_9236_().m_6443_(EyeOfEnder.class, p.m_20191_().m_82400_(4), e -> true);
    }

    @Test
    void thrownEyeHeadsForTheNearestHall() {
        ServerPlayer p = player(6500, 100, 0);
        RuinFeature hall = (RuinFeature) ModFeatures.DEEP_HALL.get();
        BlockPos target = hall.nearestGridPos(LEVEL.m_7328_(), p.m_20183_(), -30);
        // The horizontal distance to the centre of the hall's column must be over 14, so the first
        // throw is not already answered with the "beneath you" message.
        double dist = Math.hypot(target.m_123341_() + 0.5 - p.m_20185_(), target.m_123343_() + 0.5 - p.m_20189_());
        assertTrue(dist > 14, "pick a start away from the hall: " + target);

        ItemStack eyes = new ItemStack(ModItems.DEEP_EYE.get(), 2);
        assertEquals(InteractionResult.SUCCESS, use(p, eyes).m_19089_());
        assertEquals(1, eyes.m_41613_());
        assertTrue(p.m_36335_().m_41519_(ModItems.DEEP_EYE.get()));
        // The message rounds the distance to the nearest 10. For example, 137 becomes 13.7, rounds
        // to 14, and gives "About 140 blocks to go."
        assertEquals("About " + Math.round(dist / 10.0) * 10 + " blocks to go.", lastMessage(p));
        List<EyeOfEnder> thrown = eyesNear(p);
        assertEquals(1, thrown.size());
        EyeOfEnder eye = thrown.get(0);
        assertTrue(eye.m_7846_().m_150930_(ModItems.DEEP_EYE.get()));
        double before = Math.hypot(target.m_123341_() - eye.m_20185_(), target.m_123343_() - eye.m_20189_());
        ticks(10);
        double after = Math.hypot(target.m_123341_() - eye.m_20185_(), target.m_123343_() - eye.m_20189_());
        // Over 10 ticks the eye's horizontal distance to the target must shrink by more than half
        // a block. It is removed afterwards so that it does not count near the player later.
        assertTrue(after < before - 0.5, before + " -> " + after);
        eye.m_146870_();

        // Right above the hall it says so.
        for (int i = 0; i < 2000 && p.m_36335_().m_41519_(ModItems.DEEP_EYE.get()); i++) ticks(1);
        // A 5 x 5 stone floor at y 99 around the hall's column lets the player stand at y 100, 5
        // blocks east of it, when the last eye is used.
        fill(target.m_123341_() - 2, 99, target.m_123343_() - 2, target.m_123341_() + 2, 99, target.m_123343_() + 2,
                net.minecraft.world.level.block.Blocks.f_50069_);
        p.m_6021_(target.m_123341_() + 5.5, 100, target.m_123343_() + 0.5);
        use(p, eyes);
        assertEquals("The Deep Hall lies beneath you.", lastMessage(p));
        assertTrue(eyes.m_41619_());
        eyesNear(p).forEach(EyeOfEnder::m_146870_);
    }

    @Test
    void staysStillOutsideTheOverworld() {
        ServerPlayer p = player(6520, 100, 0);
        try {
            // The finally moves the player back into LEVEL even if an assertion fails, so later
            // tests find them in the overworld.
            p.m_8999_(SERVER.m_129880_(Level.f_46429_), 6520.5, 100, 0.5, 0, 0);
            ItemStack eyes = new ItemStack(ModItems.DEEP_EYE.get(), 2);
            assertEquals(InteractionResult.FAIL, use(p, eyes).m_19089_());
            assertEquals(2, eyes.m_41613_());
            assertTrue(eyesNear(p).isEmpty());
            assertEquals("The Deep Eye does not stir.", lastMessage(p));
        } finally {
            p.m_8999_(LEVEL, 6520.5, 100, 0.5, 0, 0);
        }
    }
}
