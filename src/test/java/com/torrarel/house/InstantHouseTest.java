/*
 * Tests the instant house kit. The first use on a free spot locks an outline into the stack's tag
 * under "Lock". A second use builds the house and its foundation and spends one kit. site lays a
 * stone floor at y 100 with open space above and below it, and puts a player 8 blocks north of the
 * target. aim then turns that player towards the target's top face so every use hits it. The tests
 * cover the build, where the template's door ends up, the refusal messages, and turning or
 * releasing a locked outline. The level, server, player, fill, use and lastMessage helpers come
 * from the static T6Host import.
 */
package com.torrarel.house;

import static com.torrarel.accessory.T6Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.registry.ModItems;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J49: instant house kits - lock an outline on a free spot, build inside it, refuse blocked spots. */
class InstantHouseTest {

    /**
     * The kit item is picked from the registered list by the house's enum ordinal, so the list
     * order must match the order of the InstantHouse constants.
     */
    private static ItemStack kit(InstantHouse house, int count) {
        return new ItemStack(ModItems.INSTANT_HOUSES.get(house.ordinal()).get(), count);
    }

    /** A stone ground layer at y 100 around (x, z), air above and below; the player 8 blocks north of it. */
    private static ServerPlayer site(int x, int z) {
        // The cleared band from y 88 to 99 leaves room for a foundation down to y 90, with y 89
        // still empty. In x and z the box reaches 8 blocks east and west of the target, 12 blocks
        // north and 8 south. That covers the 9 x 9 footprint and the player's spot at z - 8.
        fill(x - 8, 88, z - 12, x + 8, 99, z + 8, Blocks.f_50016_);
        fill(x - 8, 100, z - 12, x + 8, 100, z + 8, Blocks.f_50069_);
        fill(x - 8, 101, z - 12, x + 8, 112, z + 8, Blocks.f_50016_);
        ServerPlayer p = player(x, 101, z - 8);
        aim(p, x, z);
        return p;
    }

    /** Turns the player's view onto the top face of the ground block at (x, 100, z). */
    private static void aim(ServerPlayer p, int x, int z) {
        // d runs from the player's eyes to the middle of the target's top face. Yaw is atan2(-dx,
        // dz) in degrees, which is the game's convention where 0 faces positive z, so a player
        // north of the target gets a yaw near 0. Pitch is minus the elevation angle, so looking
        // down gives a positive pitch.
        Vec3 d = new Vec3(x + 0.5, 101.0, z + 0.5).m_82546_(p.m_146892_());
        p.m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
        p.m_146926_((float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_))));
    }

    private static boolean is(int x, int y, int z, Block block) {
        return LEVEL.m_8055_(new BlockPos(x, y, z)).m_60713_(block);
    }

    @Test
    void buildsOnAFreeSpotWithItsFoundationAndUsesOneKit() {
        ServerPlayer p = site(6700, 0);
        LEVEL.m_7731_(new BlockPos(6702, 97, 2), Blocks.f_50069_.m_49966_(), 3);   // ground deeper down
        LEVEL.m_7731_(new BlockPos(6704, 100, 4), Blocks.f_50016_.m_49966_(), 3);  // a hole in the ground layer
        LEVEL.m_7731_(new BlockPos(6700, 103, 2), Blocks.f_50191_.m_49966_(), 3);  // a vine in the way
        ItemStack kits = kit(InstantHouse.CABIN, 2);

        // The first use only locks the outline: it returns CONSUME, adds the "Lock" tag and keeps
        // both kits. If the lock is missing, the player's last message is shown in the failure.
        assertEquals(InteractionResult.CONSUME, use(p, kits).m_19089_());
        assertTrue(kits.m_41783_().m_128441_("Lock"), lastMessage(p));
        assertEquals(2, kits.m_41613_());

        // The second use on the same spot builds the house and takes one kit.
        assertEquals(InteractionResult.CONSUME, use(p, kits).m_19089_());
        assertEquals("Welcome home!", lastMessage(p));
        assertEquals(1, kits.m_41613_());
        assertNull(kits.m_41783_(), "the lock is gone and the kit stacks with fresh ones again");

        // Foundation under the 9 x 9 footprint: 10 deep, stopping on ground, none under holes.
        for (int[] c : new int[][] {{6696, -4}, {6704, -4}, {6696, 4}, {6700, 0}}) {
            assertTrue(is(c[0], 99, c[1], Blocks.f_50652_) && is(c[0], 90, c[1], Blocks.f_50652_), c[0] + "," + c[1]);
            assertTrue(is(c[0], 89, c[1], Blocks.f_50016_));
        }
        // At (6702, 2) the stone placed at y 97 ends the foundation early: foundation at 98, the
        // stone kept at 97, and nothing at 96.
        assertTrue(is(6702, 98, 2, Blocks.f_50652_) && is(6702, 97, 2, Blocks.f_50069_) && is(6702, 96, 2, Blocks.f_50016_));
        // Under the hole cut at (6704, 100, 4), no foundation is placed at y 99.
        assertTrue(is(6704, 99, 4, Blocks.f_50016_));
        assertTrue(is(6695, 99, 0, Blocks.f_50016_) && is(6705, 99, 0, Blocks.f_50016_), "nothing outside the footprint");
        assertTrue(is(6700, 103, 2, Blocks.f_50016_), "the footprint is cleared above the ground");
    }

    @Test
    void theTemplateIsPlacedWithTheDoorTowardsThePlayer() {
        StructureTemplateManager manager = SERVER.m_236738_();
        ResourceLocation id = new ResourceLocation("torrarel", "instant_house/cabin");
        Optional<StructureTemplate> blank = manager.m_230407_(id);
        // The replacement template is 9 x 9 x 9 and holds one marker block at the cabin's door
        // coordinates, so the door's world position can be read from the build.
        StructureTemplate marked = new StructureTemplate(new Vec3i(9, 9, 9));
        marked.addBlock(new BlockPos(InstantHouse.CABIN.doorX, InstantHouse.CABIN.doorY, InstantHouse.CABIN.doorZ),
                Blocks.f_50074_.m_49966_());
        try {
            manager.register(id, marked);
            ServerPlayer p = site(6750, 0);
            ItemStack kit = kit(InstantHouse.CABIN, 1);
            use(p, kit);
            // The outline is read after the first use and before the second, because building
            // removes the lock from the kit.
            InstantHouseItem.Placement locked = ((InstantHouseItem) kit.m_41720_()).locked(LEVEL, p, kit);
            use(p, kit);
            assertTrue(kit.m_41619_());
            // The player looks south: the door side (template z 7) faces north, towards them.
            assertTrue(is(6750, 101, -3, Blocks.f_50074_));
            assertEquals(new BlockPos(6750, 101, -3), locked.door(), "the outline's door is where the build put it");
        } finally {
            // The cabin's original template is registered again if there was one, so later tests
            // build the real house.
            blank.ifPresent(t -> manager.register(id, t));
        }
    }

    @Test
    void refusesBlockedSpotsAndKeepsTheKit() {
        ServerPlayer p = site(6800, 0);
        ItemStack kit = kit(InstantHouse.CABIN, 1);

        // The same ground spot at (6803, 100, 2) is swapped to a different block three times, once
        // for each refusal message.
        LEVEL.m_7731_(new BlockPos(6803, 100, 2), Blocks.f_50752_.m_49966_(), 3);
        refused(p, kit, "Something unbreakable or a container is in the way");
        LEVEL.m_7731_(new BlockPos(6803, 100, 2), Blocks.f_49990_.m_49966_(), 3);
        refused(p, kit, "Water or lava is in the way");
        LEVEL.m_7731_(new BlockPos(6803, 100, 2), Blocks.f_50069_.m_49966_(), 3);
        // Two blocks above the floor inside the footprint give the "2 blocks are in the way"
        // count. The fill afterwards clears them again.
        LEVEL.m_7731_(new BlockPos(6797, 104, -3), Blocks.f_50069_.m_49966_(), 3);
        LEVEL.m_7731_(new BlockPos(6800, 108, 4), Blocks.f_50069_.m_49966_(), 3);
        refused(p, kit, "2 blocks are in the way - find a flat, open spot");
        fill(6797, 104, -3, 6800, 108, 4, Blocks.f_50016_);

        // Standing at z -2.5 puts the player inside the outline around the target, so they are
        // re-aimed at the target from there.
        p.m_6021_(6800.5, 101, -2.5);                    // inside the outline
        aim(p, 6800, 0);
        refused(p, kit, "Step out of the outline first");

        // site rebuilds the floor and gives a new player outside the outline. Plain stone has no
        // water under it, so the raft kit is refused.
        ServerPlayer q = site(6800, 0);
        refused(q, kit(InstantHouse.RAFT_HOUSE, 1), "The raft needs open, still water under the whole outline");
    }

    /**
     * Every refusal must return FAIL, show exactly the given message, leave no tag on the kit and
     * keep its single item.
     */
    private static void refused(ServerPlayer p, ItemStack kit, String why) {
        assertEquals(InteractionResult.FAIL, use(p, kit).m_19089_());
        assertEquals(why, lastMessage(p));
        assertNull(kit.m_41783_(), "no outline is locked");
        assertEquals(1, kit.m_41613_());
    }

    @Test
    void sneakRotatesAndAClickOutsideReleasesTheOutline() {
        ServerPlayer p = site(6850, 0);
        ItemStack kit = kit(InstantHouse.CABIN, 1);
        // While sneaking with no lock, each use steps the "RotOff" value instead of locking. After
        // four uses it comes back round to 0, and the tag is then removed completely.
        p.m_20260_(true);
        use(p, kit);
        assertEquals(1, kit.m_41783_().m_128451_("RotOff"));
        use(p, kit);
        use(p, kit);
        use(p, kit);
        assertNull(kit.m_41783_(), "a full turn leaves a plain kit");

        p.m_20260_(false);
        // A normal use locks and stores "Rot" inside "Lock". A sneaking use then advances it by
        // one modulo 4, so 3 becomes 0.
        use(p, kit);
        int rot = kit.m_41783_().m_128469_("Lock").m_128451_("Rot");
        p.m_20260_(true);
        use(p, kit);
        assertEquals((rot + 1) % 4, kit.m_41783_().m_128469_("Lock").m_128451_("Rot"), "the locked outline turns");

        p.m_20260_(false);
        p.m_146926_(90f);                                  // looks at its own feet, outside the outline
        // Clicking outside the outline still returns CONSUME, but it only releases the lock and
        // keeps the kit.
        assertEquals(InteractionResult.CONSUME, use(p, kit).m_19089_());
        assertTrue(lastMessage(p).startsWith("Outline released"));
        assertNull(kit.m_41783_());
        assertEquals(1, kit.m_41613_());
    }
}
