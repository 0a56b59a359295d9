/*
 * Checks right-click abilities in area 2 by calling the held item's use directly. It covers the
 * spear dash, the kusarigama hook pulling a mob in or the player up a wall, and the trident and
 * tomahawk throws. After each use the tests tick the server and then check the player's or mob's
 * motion and position, mob health and tool wear. They also check projectile entities near the
 * area, and whether the thrown trident comes back to its slot or drops when its thrower is dead.
 */
package com.torrarel.tool;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.DreizackEntity;
import com.torrarel.entity.KusarigamaHookEntity;
import com.torrarel.entity.TomahawkEntity;
import com.torrarel.entity.monster.RustKnightEntity;
import com.torrarel.entity.monster.SlagCrawlerEntity;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModEntities;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J23 right-click specials: spear dash, kusarigama hook, trident throw, tomahawk throw. */
class RightClickSpecialsTest {
    private static final TorrarelMaterial WOOD = TorrarelMaterial.WOOD, STONE = TorrarelMaterial.STONE, IRON = TorrarelMaterial.IRON;

    /**
     * Returns the interaction result of a main-hand use, so a cooldown shows up as FAIL.
     */
    private static InteractionResult use(ItemStack stack) {
        return stack.m_41720_().m_7203_(Gear.LEVEL, Gear.PLAYER, InteractionHand.MAIN_HAND).m_19089_();
    }

    @Test
    void spearDashLungesAndPiercesTheFirstMobInReach() {
        BlockPos c = Gear.area(2);
        ItemStack spear = Gear.hold(ToolType.SPEER.assemble(IRON, IRON, STONE, null));
        SlagCrawlerEntity mob = Gear.spawn(ModEntities.SLAG_CRAWLER.get(), c, 0, 3.0);
        // The dash sets the player's velocity along the look, which points toward +z after the
        // area reset.
        assertTrue(use(spear).m_19077_());
        assertTrue(Gear.PLAYER.m_20184_().f_82481_ > 0.8, "pushed along the look");
        assertEquals(InteractionResult.FAIL, use(spear), "cooldown");
        // The crawler starts three blocks ahead, and eight ticks let the lunge reach it.
        Gear.tick(8);
        assertTrue(mob.m_21223_() < mob.m_21233_());
        // The dash hit costs 2 wear.
        assertEquals(2, spear.m_41773_());
    }

    @Test
    void kusarigamaHookPullsTheHookedMobToThePlayer() {
        BlockPos c = Gear.area(2);
        ItemStack kama = Gear.hold(ToolType.KUSARIGAMA.assemble(IRON, STONE, null));
        RustKnightEntity mob = Gear.spawn(ModEntities.RUST_KNIGHT.get(), c, 0, 8.0);
        assertTrue(use(kama).m_19077_());
        // Exactly one hook entity is in flight after one use.
        assertEquals(1, Gear.LEVEL.m_6443_(KusarigamaHookEntity.class, new AABB(c).m_82400_(16), e -> true).size());
        Gear.tick(40);
        // The knight started eight blocks ahead and must end within three of the player.
        assertTrue(Gear.dist(mob, Gear.PLAYER) < 3.0, "pulled in: " + Gear.dist(mob, Gear.PLAYER));
        assertTrue(kama.m_41773_() > 0);
    }

    @Test
    void kusarigamaHookedOnAWallPullsThePlayerUpOntoIt() {
        BlockPos c = Gear.area(2);
        // A wall three wide and two high across the player's path at z+6.
        for (int x = -1; x <= 1; x++) for (int y = 0; y <= 1; y++) {
            Gear.LEVEL.m_7731_(c.m_7918_(x, y, 6), net.minecraft.world.level.block.Blocks.f_50652_.m_49966_(), 3);
        }
        Gear.hold(ToolType.KUSARIGAMA.assemble(IRON, STONE, null));
        assertTrue(use(Gear.PLAYER.m_21205_()).m_19077_());
        Gear.tick(30);
        // 6.5 is the centre of the wall's z column, the area's z 0 plus 6.5. The tolerance is 0.7.
        assertEquals(6.5, Gear.PLAYER.m_20189_(), 0.7, "over the wall's column");
        // The wall's top surface is at the centre's y plus 2.
        assertTrue(Gear.PLAYER.m_20186_() >= c.m_123342_() + 2 - 0.01, "standing on top: " + Gear.PLAYER.m_20186_());
    }

    @Test
    void tridentIsThrownHitsAndComesBackToItsSlot() {
        BlockPos c = Gear.area(2);
        Gear.hold(ToolType.DREIZACK.assemble(IRON, STONE, null));
        RustKnightEntity mob = Gear.spawn(ModEntities.RUST_KNIGHT.get(), c, 0, 4.0);
        assertTrue(use(Gear.PLAYER.m_21205_()).m_19077_());
        // The thrown trident leaves the selected slot empty until it returns.
        assertTrue(Gear.PLAYER.m_21205_().m_41619_(), "the hand is empty while it flies");
        assertEquals(1, Gear.LEVEL.m_6443_(DreizackEntity.class, new AABB(c).m_82400_(16), e -> true).size());
        Gear.tick(40);
        assertTrue(mob.m_21223_() < mob.m_21233_());
        ItemStack back = Gear.PLAYER.m_21205_();
        assertEquals(ToolType.DREIZACK, com.torrarel.item.ToolItem.getToolType(back));
        // The trident comes back as the same tool type with 2 wear from its hit.
        assertEquals(2, back.m_41773_());
    }

    @Test
    void tridentWhoseThrowerDiedDropsWhereItTurnsBack() {
        BlockPos c = Gear.area(2);
        // A second player throws from x+4.5, toward a knight spawned four blocks ahead of it.
        ServerPlayer thrower = new ServerPlayer(Gear.SERVER, Gear.LEVEL, new GameProfile(UUID.randomUUID(), "T3-thrower"));
        thrower.m_6021_(c.m_123341_() + 4.5, c.m_123342_(), c.m_123343_() + 0.5);
        Gear.LEVEL.m_7967_(thrower);
        Gear.spawn(ModEntities.RUST_KNIGHT.get(), c, 4, 4.0);
        thrower.m_21008_(InteractionHand.MAIN_HAND, ToolType.DREIZACK.assemble(IRON, STONE, null));
        thrower.m_21205_().m_41720_().m_7203_(Gear.LEVEL, thrower, InteractionHand.MAIN_HAND);
        // A 1000-point hit kills the thrower while the trident is in flight.
        thrower.m_6469_(thrower.m_269291_().m_269425_(), 1000f);
        Gear.tick(10);
        // Gear.area discards only non-player entities, so the extra player is removed here.
        Gear.LEVEL.forgetEntity(thrower);
        // Exactly one dropped trident means it was neither lost nor duplicated once its thrower
        // died.
        assertEquals(1, Gear.LEVEL.m_6443_(ItemEntity.class, new AABB(c).m_82400_(16),
                e -> com.torrarel.item.ToolItem.getToolType(e.m_32055_()) == ToolType.DREIZACK).size());
    }

    @Test
    void tomahawkThrowCostsThreeAndHits() {
        BlockPos c = Gear.area(2);
        ItemStack axe = Gear.hold(ToolType.TOMAHAWK.assemble(IRON, STONE, null));
        RustKnightEntity mob = Gear.spawn(ModEntities.RUST_KNIGHT.get(), c, 0, 4.0);
        assertTrue(use(axe).m_19077_());
        // A single throw costs exactly COST_PER_THROW wear.
        assertEquals(TomahawkThrowHandler.COST_PER_THROW, axe.m_41773_());
        // The hand counts as empty at the current game time while the tomahawk flies.
        assertTrue(TomahawkThrowHandler.isHandEmpty(axe, Gear.LEVEL.m_46467_()));
        assertEquals(InteractionResult.FAIL, use(axe), "cooldown");
        assertEquals(1, Gear.LEVEL.m_6443_(TomahawkEntity.class, new AABB(c).m_82400_(16), e -> true).size());
        Gear.tick(20);
        assertTrue(mob.m_21223_() < mob.m_21233_());
        // One hit in flight sets the player's throw combo to 1.
        assertEquals(1, TomahawkThrowHandler.combo(Gear.PLAYER, Gear.LEVEL.m_46467_()));
    }
}
