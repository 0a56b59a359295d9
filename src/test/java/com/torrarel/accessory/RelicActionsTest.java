/*
 * Drives the wind feather's air jump and the forge chain's pull from end to end with a live
 * client. tick() sets the jump key, advances the server one tick and then ticks the client host,
 * so a held key reaches the server as an AirJumpPacket, as it would in play. The jump tests drop
 * the player from y 106 with fall() and check an upward speed of 0.55 and the one-jump-per-fall
 * rule. The chain tests build a floor with chainWearer, aim with lookAt, send ChainPullPacket
 * directly, then read the target's speed and the item cooldown. Packets sent straight through
 * ModNetwork show that the server applies the rules itself.
 */
package com.torrarel.accessory;

import static com.torrarel.accessory.T6Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.UndeadSmithEntity;
import com.torrarel.entity.monster.SlagCrawlerEntity;
import com.torrarel.network.AirJumpPacket;
import com.torrarel.network.ChainPullPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J43: the wind feather's air jump (AirJumpPacket) and the forge chain's pull (ChainPullPacket). */
class RelicActionsTest {

    private static final Minecraft MC = Minecraft.m_91087_();

    /** One game tick: the server's, then the client's with the jump key held or not. */
    private static void tick(boolean jumpKey) {
        // The key state is set before both ticks so that the client tick which follows the server
        // tick sees it.
        MC.f_91066_.f_92089_.m_7249_(jumpKey);
        ticks(1);
        MC.tickHost();
    }

    /** Lifts the player into the air and lets it fall a few ticks, the jump key up. */
    private static void fall(ServerPlayer p, double y) {
        p.m_6021_(p.m_20185_(), y, p.m_20189_());
        for (int i = 0; i < 5; i++) tick(false);
        // Callers can rely on fall() leaving the player off the ground and moving down, so a later
        // jump is a real jump in the air.
        assertFalse(p.m_20096_());
        assertTrue(p.m_20184_().f_82480_ < 0);
    }

    private static ServerPlayer onGround(int x) {
        ServerPlayer p = player(x, 100, 0);
        MC.m_91152_(null);
        tick(false);
        tick(false);
        return p;
    }

    @Test
    void airJumpLiftsAFallingWearerOncePerFall() {
        ServerPlayer p = onGround(6200);
        equip(p, ModItems.WIND_FEATHER.get());
        fall(p, 106);
        // A fall distance of 3 is set first so the jump can be seen resetting it to 0.
        p.f_19789_ = 3f;
        tick(true);                                      // the client sends the jump
        assertEquals(0.55, p.m_20184_().f_82480_, 1e-9);
        assertEquals(0f, p.f_19789_);

        // Holding the key, releasing it and pressing again within one fall must not give a second
        // lift, and a packet sent straight afterwards checks that the server refuses it too.
        tick(true);
        tick(false);
        tick(true);                                      // a fresh press in the same fall
        assertTrue(p.m_20184_().f_82480_ < 0.5);
        ModNetwork.sendToServer(new AirJumpPacket());    // and a packet sent anyway
        assertTrue(p.m_20184_().f_82480_ < 0.5, "a second jump in the same fall does nothing");

        // Standing on the ground again re-arms it.
        for (int i = 0; i < 80 && !p.m_20096_(); i++) tick(false);
        for (int i = 0; i < 5; i++) tick(false);
        fall(p, 106);
        tick(true);
        assertEquals(0.55, p.m_20184_().f_82480_, 1e-9);
    }

    @Test
    void airJumpNeedsTheFeatherAndTheAir() {
        ServerPlayer p = onGround(6210);
        fall(p, 106);
        tick(true);
        assertTrue(p.m_20184_().f_82480_ < 0, "no feather, no jump");

        onGround(6210);
        equip(p, ModItems.WIND_FEATHER.get());
        assertTrue(p.m_20096_());
        // A packet sent while standing must not lift the player, and the later fall proves it did
        // not spend the one jump either.
        ModNetwork.sendToServer(new AirJumpPacket());
        assertTrue(p.m_20184_().f_82480_ <= 0, "no air jump from the ground");
        fall(p, 106);
        tick(true);
        assertEquals(0.55, p.m_20184_().f_82480_, 1e-9, "the ground press did not use up the jump");
    }

    /** The chain wearer, sneaking, on a floor at (x, 100, 0) that runs 16 blocks along +z. */
    private static ServerPlayer chainWearer(int x) {
        ServerPlayer p = player(x, 100, 0);
        // Waits up to 2000 ticks for a forge chain cooldown left by an earlier test to run out, so
        // each chain test starts ready.
        for (int i = 0; i < 2000 && p.m_36335_().m_41519_(ModItems.FORGE_CHAIN.get()); i++) ticks(1);
        // The floor layer at y 99 runs z 0 to 16 and the filled space above it starts at z 1,
        // giving an open line to targets at z 8.5 until a test builds a wall.
        fill(x - 3, 99, 0, x + 3, 99, 16, Blocks.f_50069_);
        fill(x - 3, 100, 1, x + 3, 104, 16, Blocks.f_50016_);
        equip(p, ModItems.FORGE_CHAIN.get());
        p.m_20260_(true);
        return p;
    }

    /** Turns the player's view onto the middle of an entity. */
    private static void lookAt(ServerPlayer p, net.minecraft.world.entity.Entity e) {
        // d runs from the point m_146892_ gives to the middle of e's height; yaw is atan2(-dx, dz)
        // and pitch is minus atan2(dy, horizontal distance), both in degrees. Example: a mob 8.5
        // blocks straight along +z has dx 0, so the yaw is 0.
        Vec3 d = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0).m_82546_(p.m_146892_());
        p.m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
        p.m_146926_((float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_))));
    }

    private static double speed(net.minecraft.world.entity.Entity e) {
        return e.m_20184_().m_82553_();
    }

    private static <T extends Mob> T spawn(net.minecraft.world.entity.EntityType<T> type, double x, double z) {
        T mob = type.m_20615_(LEVEL);
        mob.m_7678_(x, 100, z, 0, 0);
        LEVEL.m_7967_(mob);
        return mob;
    }

    @Test
    void chainPullsTheLookedAtMobTowardsThePlayerThenCoolsDown() {
        ServerPlayer p = chainWearer(6220);
        SlagCrawlerEntity mob = spawn(ModEntities.SLAG_CRAWLER.get(), 6220.5, 8.5);
        lookAt(p, mob);
        ModNetwork.sendToServer(new ChainPullPacket());
        Vec3 v = mob.m_20184_();
        // With the mob straight along +z, a pull towards the player shows as z speed below -0.5
        // with no x part, plus an upward part of at least 0.35.
        assertTrue(v.f_82481_ < -0.5, "pulled towards the player: " + v);
        assertEquals(0.0, v.f_82479_, 1e-6);
        assertTrue(v.f_82480_ >= 0.35);
        assertTrue(p.m_36335_().m_41519_(ModItems.FORGE_CHAIN.get()));

        // The speed is zeroed first, so a reading of 0 afterwards proves the second packet, sent
        // during the cooldown, did nothing.
        mob.m_20256_(Vec3.f_82478_);
        ModNetwork.sendToServer(new ChainPullPacket());
        assertEquals(0.0, speed(mob), "on cooldown");
        mob.m_146870_();
    }

    @Test
    void chainNeedsSneakingAClearLineAndALightTarget() {
        ServerPlayer p = chainWearer(6230);
        SlagCrawlerEntity mob = spawn(ModEntities.SLAG_CRAWLER.get(), 6230.5, 8.5);
        lookAt(p, mob);
        p.m_20260_(false);
        ModNetwork.sendToServer(new ChainPullPacket());
        assertEquals(0.0, speed(mob), "not sneaking");

        p.m_20260_(true);
        fill(6229, 100, 4, 6231, 103, 4, Blocks.f_50069_);
        ModNetwork.sendToServer(new ChainPullPacket());
        assertEquals(0.0, speed(mob), "behind a wall");
        // A pull blocked by the wall must not start the cooldown.
        assertFalse(p.m_36335_().m_41519_(ModItems.FORGE_CHAIN.get()), "a miss costs no cooldown");
        mob.m_146870_();

        p = chainWearer(6240);
        UndeadSmithEntity boss = spawn(ModEntities.GUARDIAN_SMITH.get(), 6240.5, 8.5);
        lookAt(p, boss);
        ModNetwork.sendToServer(new ChainPullPacket());
        // The guardian smith is refused with a "Too heavy" message and is not moved.
        assertEquals(0.0, speed(boss), "guardians are too heavy");
        assertTrue(lastMessage(p).contains("Too heavy"));
        boss.m_146870_();

        // Players are never targets.
        p = chainWearer(6250);
        ServerPlayer other = freshPlayer("T6-chain", 6250.5, 100, 8.5);
        try {
            lookAt(p, other);
            ModNetwork.sendToServer(new ChainPullPacket());
            assertEquals(0.0, speed(other));
            // A player target is neither moved nor charges the cooldown.
            assertFalse(p.m_36335_().m_41519_(ModItems.FORGE_CHAIN.get()));
        } finally {
            remove(other);
        }
    }
}
