/*
 * Drives the summoning altar and the Primal Forge dimension end to end on the shared started
 * server. Helpers build an altar pad, lay seals by simulated right-clicks and walk the player
 * through the portal. The forge instance's origin is derived from where the player lands, and bars
 * and wing read gate blocks and tagged mobs relative to that origin. The first test covers seals,
 * protection, two traps, the way out and closing. The second clears every level, kills the boss
 * and opens the treasure. cleanUp restores attack damage, game mode and dimension and removes
 * every non-player entity in the forge, so the tests do not depend on their order.
 */
package com.torrarel.arena;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.SummoningAltarBlock;
import com.torrarel.entity.DungeonGhostEntity;
import com.torrarel.entity.PrimalSmithEntity;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J53: the summoning altar, the Primal Forge in torrarel:urschmiede, its rooms, traps, boss and treasure. */
class ArenaTest {
    private static final StandInLoader.Started START = StandInLoader.start();
    private static final MinecraftServer SERVER = START.server();
    private static final ServerLevel OVERWORLD = START.overworld();
    /**
     * The forge is a separate level, looked up by PrimalArena.KEY.
     */
    private static final ServerLevel FORGE = SERVER.m_129880_(PrimalArena.KEY);
    private static final ServerPlayer PLAYER = START.player();

    @AfterEach
    void cleanUp() {
        // The second test raises attack damage to 100000 for its one-hit kill, so it is set back
        // to 1.0 here.
        PLAYER.m_21051_(Attributes.f_22281_).m_22100_(1.0);
        PLAYER.setGameMode(0);
        if (PLAYER.m_9236_() != OVERWORLD) PLAYER.m_8999_(OVERWORLD, 7735.5, 100, 101.5, 0, 0);
        // Every entity in the forge except the player is removed, leaving no mobs for the next
        // test.
        FORGE.entities().stream().filter(e -> e != PLAYER).forEach(Entity::m_146870_);
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) SERVER.tickHost();
    }

    /**
     * Moves the player to the origin plus an offset, switching levels first if needed. It clears
     * motion and fall distance so the jump cannot hurt or carry the player on.
     */
    private static void at(ServerLevel level, BlockPos origin, double x, double y, double z) {
        if (PLAYER.m_9236_() != level) PLAYER.m_8999_(level, 0, 0, 0, 0, 0);
        PLAYER.m_20256_(Vec3.f_82478_);
        PLAYER.f_19789_ = 0;
        PLAYER.m_7678_(origin.m_123341_() + x, origin.m_123342_() + y, origin.m_123343_() + z, 0, 0);
    }

    /**
     * Sets health to the maximum and zeroes the hurt-cooldown counter, so the next hit in a trap
     * check registers.
     */
    private static void heal() {
        PLAYER.m_21153_(PLAYER.m_21233_());
        PLAYER.f_19802_ = 0;
    }

    /** An altar on a small stone floor in T7's region, the player reset beside it. */
    private static BlockPos altar(int x) {
        // Builds a 9×9 stone floor at y 99 with air from y 100 to 103 around the altar.
        BlockPos altar = new BlockPos(x, 100, 100);
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                OVERWORLD.m_7731_(altar.m_7918_(dx, -1, dz), Blocks.f_50069_.m_49966_(), 3);
                for (int dy = 0; dy <= 3; dy++) OVERWORLD.m_7731_(altar.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_(), 3);
            }
        }
        OVERWORLD.m_7731_(altar, ModBlocks.SUMMONING_ALTAR.get().m_49966_(), 3);
        at(OVERWORLD, altar, 0.5, 0, -1.5);
        PLAYER.setGameMode(0);
        // Empties the main inventory and drops the persisted tag, so no items or accessories from
        // earlier tests affect the seals.
        PLAYER.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
        PLAYER.getPersistentData().m_128473_("PlayerPersisted");
        PLAYER.m_21051_(Attributes.f_22281_).m_22100_(1.0);
        heal();
        for (int i = 0; i < 300 && PLAYER.m_20092_(); i++) tick(1); // a portal used just before is still cooling down
        return altar;
    }

    /**
     * Simulates a right-click on the altar's top face, with a null item meaning an empty hand.
     */
    private static void use(BlockPos altar, Item held) {
        PLAYER.m_21008_(InteractionHand.MAIN_HAND, held == null ? ItemStack.f_41583_ : new ItemStack(held));
        OVERWORLD.m_8055_(altar).m_60664_(OVERWORLD, PLAYER, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(altar), Direction.UP, altar, false));
    }

    /** Lays the three seals and opens the forge; walks into the portal; returns the instance origin. */
    private static BlockPos openAndEnter(BlockPos altar) {
        use(altar, ModItems.SEAL_SMITH.get());
        use(altar, ModItems.SEAL_WARDEN.get());
        use(altar, ModItems.SEAL_KNIGHT.get());
        // The empty-hand use after all three seals is what opens the forge.
        use(altar, null);
        // Standing on the altar puts the player's body into the portal, which sits two blocks
        // above it.
        at(OVERWORLD, altar, 0.5, 1, 0.5);
        tick(2);
        assertSame(FORGE, PLAYER.m_9236_(), "the portal leads into the forge");
        // The player arrives six blocks south of the instance origin, so landing at (512.5, 64,
        // 6.5) gives origin (512, 64, 0).
        return new BlockPos((int) Math.floor(PLAYER.m_20185_()), (int) PLAYER.m_20186_(), (int) Math.floor(PLAYER.m_20189_()) - 6);
    }

    /**
     * A gate counts as shut when the block at x 0 of the origin, at the gate room's y0 and z0, is
     * the bar block.
     */
    private static boolean bars(BlockPos origin, ArenaBuilder.Room gate) {
        return FORGE.m_8055_(origin.m_7918_(0, gate.y0(), gate.z0())).m_60713_(Blocks.f_50183_);
    }

    /**
     * Finds living mobs in a box reaching 255, 128 and 600 blocks from the origin whose
     * "EmberArenaWing" value is level + 1, so untagged mobs, which read 0, never match.
     */
    private static List<Mob> wing(BlockPos origin, int level) {
        return FORGE.m_6443_(Mob.class, new AABB(origin).m_82377_(255, 128, 600),
                m -> m.m_6084_() && m.getPersistentData().m_128451_("EmberArenaWing") == level + 1);
    }

    @Test
    void sealsOnTheAltarOpenTheForgeWhichIsGuardedAndCloses() {
        BlockPos altar = altar(7735);
        use(altar, ModItems.SEAL_SMITH.get());
        BlockState state = OVERWORLD.m_8055_(altar);
        assertTrue(state.m_61143_(SummoningAltarBlock.SMITH));
        assertTrue(PLAYER.m_21205_().m_41619_(), "the seal is laid down");
        use(altar, ModItems.SEAL_SMITH.get());
        // A second smith seal is refused, so the stack in hand stays at 1.
        assertEquals(1, PLAYER.m_21205_().m_41613_(), "each seal only once");
        use(altar, null);
        assertFalse(PrimalArena.isOpen(OVERWORLD, altar), "one seal of three opens nothing");

        BlockPos origin = openAndEnter(altar);
        assertTrue(PrimalArena.isOpen(OVERWORLD, altar));
        assertEquals(0, SummoningAltarBlock.seals(OVERWORLD.m_8055_(altar)), "the forge takes the seals");
        assertTrue(OVERWORLD.m_8055_(altar.m_6630_(2)).m_60713_(ModBlocks.PRIMAL_PORTAL.get()));
        // Instances sit on x multiples of 512 at y 64.
        assertEquals(0, origin.m_123341_() % 512);
        assertEquals(64, origin.m_123342_());
        assertTrue(bars(origin, ArenaBuilder.GATES[0]), "built with its gates shut");
        assertTrue(FORGE.m_8055_(origin.m_7918_(0, 1, 0)).m_60713_(ModBlocks.PRIMAL_PORTAL.get()), "and a way out");

        // nobody but a creative player changes the forge
        BlockPos wall = origin.m_7918_(6, 2, 5);
        BlockState before = FORGE.m_8055_(wall);
        // A survival player's attempt to break a forge wall fails, and the block state stays the
        // same object.
        assertFalse(PLAYER.f_8941_.m_9280_(wall));
        assertSame(before, FORGE.m_8055_(wall));

        // a void trap hurts and sends the player back to the last safe floor
        ArenaBuilder.Room bare = ArenaBuilder.ROOMS.get(9); // a level-2 room without cover
        ArenaBuilder.Trap voidTrap = ArenaBuilder.TRAPS.get(2 * 9);
        assertEquals(ArenaBuilder.TRAP_VOID, voidTrap.type());
        int[] cell = voidTrap.cells()[0];
        at(FORGE, origin, bare.centerX() + 0.5, bare.y0(), bare.centerZ() + 0.5);
        // Twenty ticks in the bare room, clearing mobs and healing each tick, let it become the
        // last safe floor, whose position is saved as back.
        for (int i = 0; i < 20; i++) {
            FORGE.m_6443_(Mob.class, new AABB(origin).m_82377_(255, 128, 600), m -> true).forEach(Entity::m_146870_);
            heal();
            tick(1);
        }
        Vec3 back = PLAYER.m_20182_();
        at(FORGE, origin, cell[0] + 0.5, voidTrap.y(), cell[1] + 0.5);
        tick(2);
        // 16 health is left after the trap's hit.
        assertEquals(16.0F, PLAYER.m_21223_(), 1.0E-4);
        assertTrue(PLAYER.m_20182_().m_82554_(back) < 0.6, "sent back to the safe spot");

        // a flame trap sets the player alight while it fires (its cycle is 60 ticks)
        ArenaBuilder.Trap flame = ArenaBuilder.TRAPS.stream().filter(t -> t.type() == ArenaBuilder.TRAP_FLAME).findFirst().orElseThrow();
        boolean burnt = false;
        // Sixty tries cover one full flame cycle, and the player is put back on the trap cell
        // before each tick.
        for (int i = 0; i < 60 && !burnt; i++) {
            FORGE.m_6443_(Mob.class, new AABB(origin).m_82377_(255, 128, 600), m -> true).forEach(Entity::m_146870_);
            heal();
            at(FORGE, origin, flame.cells()[0][0] + 0.5, flame.y(), flame.cells()[0][1] + 0.5);
            tick(1);
            burnt = PLAYER.m_6060_();
        }
        assertTrue(burnt);
        // Puts the fire out so it does not carry into the portal walk.
        PLAYER.m_20095_();

        // out through the entry portal once the portal cooldown is over: back beside the altar
        at(FORGE, origin, 0.5, 0, 6.5);
        // The player waits 300 ticks six blocks from the exit for the portal cooldown, then steps
        // in.
        tick(300);
        at(FORGE, origin, 0.5, 0, 0.5);
        tick(2);
        assertSame(OVERWORLD, PLAYER.m_9236_());
        // The exit lands on the block just south of the altar at y 100.
        assertEquals(new BlockPos(altar.m_123341_(), 100, altar.m_123343_() + 1), PLAYER.m_20183_());

        // taking the altar away removes its portal; the empty forge then closes
        OVERWORLD.m_7731_(altar, Blocks.f_50016_.m_49966_(), 3);
        assertTrue(OVERWORLD.m_8055_(altar.m_7494_()).m_60795_());
        // The forge stays open at first and closes only after the next ticks.
        assertTrue(PrimalArena.isOpen(OVERWORLD, altar));
        tick(10);
        assertFalse(PrimalArena.isOpen(OVERWORLD, altar));
    }

    @Test
    void roomsFillGatesOpenWhenClearedAndTheSmithGuardsTheTreasure() {
        BlockPos altar = altar(7755);
        BlockPos origin = openAndEnter(altar);
        // Creative mode keeps mobs and traps from killing the player while every room is visited.
        PLAYER.setGameMode(1);
        for (int level = 0; level < ArenaBuilder.LEVELS; level++) {
            List<Integer> rooms = ArenaBuilder.roomsOf(level);
            for (int ri : rooms) {
                ArenaBuilder.Room r = ArenaBuilder.ROOMS.get(ri);
                int before = wing(origin, level).size();
                at(FORGE, origin, r.centerX() + 0.5, r.y0(), r.centerZ() + 0.5);
                tick(10);
                // Each entered room must add at least one tagged mob per MOB_SPOTS entry to its
                // level's wing.
                assertTrue(wing(origin, level).size() >= before + ArenaBuilder.MOB_SPOTS.length, "a room fills as it is entered");
            }
            if (level == 2) {
                ArenaBuilder.Room last = ArenaBuilder.ROOMS.get(rooms.get(rooms.size() - 1));
                assertFalse(FORGE.m_6443_(DungeonGhostEntity.class, new AABB(origin.m_7918_(last.centerX(), last.y0(), last.centerZ())).m_82400_(8),
                        Entity::m_6084_).isEmpty(), "the last room always has a ghost");
            }
            tick(50);
            assertTrue(bars(origin, ArenaBuilder.GATES[level]), "the gate holds while its level is not cleared");
            // Each wing mob takes 100000 damage, which clears the level.
            for (Mob m : wing(origin, level)) m.m_6469_(FORGE.m_269111_().m_269425_(), 100000.0F);
            // Gives the gate up to 60 ticks to open after its level is cleared.
            for (int i = 0; i < 60 && bars(origin, ArenaBuilder.GATES[level]); i++) tick(1);
            assertFalse(bars(origin, ArenaBuilder.GATES[level]), "cleared, the gate opens");
        }

        ArenaBuilder.Room t = ArenaBuilder.TREASURE;
        at(FORGE, origin, 0.5, ArenaBuilder.ARENA_Y, ArenaBuilder.ARENA_Z - 6.5);
        tick(10);
        List<PrimalSmithEntity> bosses = FORGE.m_6443_(PrimalSmithEntity.class, new AABB(origin).m_82377_(255, 128, 600), Entity::m_6084_);
        assertEquals(1, bosses.size(), "the Primal Smith rises on the arena floor");
        PrimalSmithEntity boss = bosses.get(0);
        assertTrue(bars(origin, ArenaBuilder.TREASURE_GATE));
        tick(45);
        // Huge attack damage makes the single attack below fatal to the boss.
        PLAYER.m_21051_(Attributes.f_22281_).m_22100_(100000.0);
        tick(6);
        PLAYER.m_5706_(boss);
        assertFalse(boss.m_6084_());
        assertFalse(bars(origin, ArenaBuilder.TREASURE_GATE), "his fall opens the treasure");
        // The treasure drop is searched within one block of the hall's centre at its floor height.
        BlockPos spot = origin.m_7918_((t.x0() + t.x1()) / 2, t.y0(), (t.z0() + t.z1()) / 2);
        List<ItemEntity> loot = FORGE.m_6443_(ItemEntity.class, new AABB(spot).m_82400_(1), e -> true);
        assertEquals(1, loot.size());
        assertTrue(loot.get(0).m_32055_().m_150930_(ModItems.TROPHY_PRIMAL_SMITH.get()), "his trophy waits in the treasure hall");
        assertTrue(FORGE.m_6443_(ItemEntity.class, boss.m_20191_().m_82400_(4), e -> true).isEmpty(), "he drops nothing in the forge");

        // the treasure chest fills from its table as it is opened, then names it no more
        BlockPos chestAt = origin.m_7918_(-3, t.y0(), t.z1());
        FORGE.m_8055_(chestAt).m_60664_(FORGE, PLAYER, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(chestAt), Direction.UP, chestAt, false));
        RandomizableContainerBlockEntity chest = (RandomizableContainerBlockEntity) FORGE.m_7702_(chestAt);
        assertFalse(chest.m_8020_(0).m_41619_(), "it holds the treasure");
        assertFalse(chest.m_187482_().m_128441_("LootTable"));

        // the treasure hall's portal leads home
        at(FORGE, origin, 0.5, t.y0(), t.z1() - 2.5);
        // The same 300-tick cooldown wait comes before the treasure hall's portal.
        tick(300);
        at(FORGE, origin, 0.5, t.y0(), t.z1() + 0.5);
        tick(2);
        assertSame(OVERWORLD, PLAYER.m_9236_());
        // Removing the altar lets this forge close before other tests run.
        OVERWORLD.m_7731_(altar, Blocks.f_50016_.m_49966_(), 3);
        tick(10);
    }
}
