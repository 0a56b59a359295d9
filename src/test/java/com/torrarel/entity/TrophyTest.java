/*
 * Tests boss trophies: slay() kills a guardian smith with one player hit, trophies() counts and
 * removes the trophy items dropped nearby, and TrophyEvents records which bosses a player has
 * beaten. The first kill drops a trophy whatever bosses.trophyChance says, later kills follow the
 * chance, and a player too far away gets no credit. The second test places a trophy block from the
 * held item, compares the server's block entity with a client copy that builds the boss figure,
 * and uses the block to check its particle burst.
 */
package com.torrarel.entity;

import static com.torrarel.entity.Creatures.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.TrophyBlock;
import com.torrarel.block.entity.TrophyBlockEntity;
import com.torrarel.registry.ModBlockEntities;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J55: trophies dropped by bosses; trophy blocks show their boss and roar on use. */
class TrophyTest {
    @AfterEach
    void cleanUp() {
        clear();
    }


    /**
     * Removing the counted items means the next call counts only the next kill's drop; the result
     * adds stack sizes, not entities.
     */
    private static int trophies(BlockPos c, Item trophy) {
        List<ItemEntity> items = LEVEL.m_6443_(ItemEntity.class, new AABB(c).m_82400_(12),
                e -> e.m_32055_().m_150930_(trophy));
        items.forEach(Entity::m_146870_);
        return items.stream().mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    private static void slay(UndeadSmithEntity boss) {
        // Leaves the boss on 1 health and waits six ticks, so the player's hit, boosted by the
        // attribute each test sets, must kill it.
        boss.m_21153_(1.0F);
        tick(6);
        PLAYER.m_5706_(boss);
        assertFalse(boss.m_6084_());
    }

    @Test
    void aFirstDefeatAlwaysDropsATrophyLaterOnesByChance() {
        var chance = balance("bosses.trophyChance");
        Double old = chance.get();
        try {
            BlockPos c = floor(7760);
            PLAYER.setGameMode(1);
            PLAYER.m_21051_(Attributes.f_22281_).m_22100_(50.0);
            Item trophy = ModItems.TROPHY_GUARDIAN_SMITH.get();
            // At chance 0 only the first-defeat rule can give a trophy.
            chance.set(0.0);
            assertFalse(TrophyEvents.hasDefeated(PLAYER, "guardian_smith"));
            slay(spawn(ModEntities.GUARDIAN_SMITH.get(), c.m_123341_() + 2.5, 100, c.m_123343_() + 0.5));
            assertEquals(1, trophies(c, trophy), "the first kill");
            assertTrue(TrophyEvents.hasDefeated(PLAYER, "guardian_smith"));

            slay(spawn(ModEntities.GUARDIAN_SMITH.get(), c.m_123341_() + 2.5, 100, c.m_123343_() + 0.5));
            assertEquals(0, trophies(c, trophy), "no second one at chance 0");
            chance.set(1.0);
            slay(spawn(ModEntities.GUARDIAN_SMITH.get(), c.m_123341_() + 2.5, 100, c.m_123343_() + 0.5));
            assertEquals(1, trophies(c, trophy), "one at chance 1");

            // a player more than 48 away is not credited
            PLAYER.getPersistentData().m_128473_("PlayerPersisted");
            UndeadSmithEntity far = spawn(ModEntities.GUARDIAN_SMITH.get(), c.m_123341_() + 2.5, 100, c.m_123343_() + 0.5);
            // With the boss at x + 2.5, z + 0.5 the player is sqrt(2² + 60²) ≈ 60.03 away, past
            // 48.
            place(c.m_123341_() + 0.5, 100, c.m_123343_() + 60.5);
            far.m_21153_(1.0F);
            // The lethal hit comes from a damage source taken from the level, not from the player.
            far.m_6469_(LEVEL.m_269111_().m_269425_(), 5.0F);
            assertFalse(far.m_6084_());
            assertFalse(TrophyEvents.hasDefeated(PLAYER, "guardian_smith"));
        } finally {
            chance.set(old);
        }
    }

    @Test
    void trophyBlockFacesItsPlacerShowsItsBossAndRoarsOnUse() {
        BlockPos c = floor(7810);
        PLAYER.setGameMode(0);
        // Yaw 90 is the west-facing placer; the rotation of 12 and the figure yaw of 270 below
        // agree at 22.5 degrees per step, since 12 × 22.5 = 270.
        PLAYER.m_146922_(90.0F);
        PLAYER.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TROPHY_DEEP_WARDEN.get()));
        BlockPos floorBlock = c.m_7918_(2, -1, 0);
        // The click lands on the UP face of floorBlock, so the trophy is expected in the block at
        // at.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(floorBlock).m_82520_(0, 0.5, 0), Direction.UP, floorBlock, false);
        ItemStack held = PLAYER.m_21120_(InteractionHand.MAIN_HAND);
        held.m_41720_().m_6225_(new UseOnContext(PLAYER, InteractionHand.MAIN_HAND, hit));
        BlockPos at = floorBlock.m_7494_();
        BlockState state = LEVEL.m_8055_(at);
        assertTrue(state.m_60713_(ModBlocks.TROPHY_DEEP_WARDEN.get()));
        assertEquals(12, state.m_61143_(TrophyBlock.ROTATION), "turned back toward a placer facing west");

        TrophyBlockEntity be = (TrophyBlockEntity) LEVEL.m_7702_(at);
        assertNull(be.getFigure(), "the server keeps no figure");
        // the client's own copy of the block entity, as chunk data would make it there
        TrophyBlockEntity client = ModBlockEntities.TROPHY.get().m_155264_(at, state);
        // The client level is attached before getFigure builds the figure; the second call must
        // return that same instance.
        client.m_142339_(Minecraft.m_91087_().f_91073_);
        Entity figure = client.getFigure();
        assertInstanceOf(DeepWardenEntity.class, figure);
        assertSame(figure, client.getFigure());
        // The figure stands in the middle of the block on x and z, 0.4 up, with a height of 0.85.
        assertEquals(new Vec3(at.m_123341_() + 0.5, at.m_123342_() + 0.4, at.m_123343_() + 0.5), figure.m_20182_());
        assertEquals(270.0F, client.getFigureYaw(), 1.0E-4);
        assertEquals(0.85F, client.getFigureHeight(), 1.0E-6);

        // The count taken before use proves that new particles were sent; the last one sent is the
        // burst checked below.
        int sent = LEVEL.sentParticles().size();
        InteractionResult r = state.m_60664_(LEVEL, PLAYER, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(at), Direction.UP, at, false));
        assertTrue(r.m_19077_());
        List<ServerLevel.SentParticles> shown = LEVEL.sentParticles();
        ServerLevel.SentParticles burst = shown.get(shown.size() - 1);
        assertTrue(shown.size() > sent);
        assertEquals(ParticleTypes.f_235898_, burst.type());
        assertEquals(12, burst.count());
    }
}
