/*
 * Two JUnit checks of how the Handbuch book, item patchouli:guide_book, reaches players when they
 * log in, run on the server that StandInLoader.start() brings up. fresh builds a never-seen player
 * whose UUID comes from the name's UTF-8 bytes, marks patchouli as loaded and adds the player to
 * the overworld at the given x. books then filters that player's f_35974_ list for the book item.
 * Both checks change the shared ModList entry and the overworld, so each removes its players in
 * finally, and the second also restores patchouli as loaded.
 */
package com.torrarel.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.torrarel.HandbuchEvents;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** J69: the Handbuch guide book on a first login, with Patchouli installed (the lookup key: client.HandbookLookupTest). */
class HandbuchTest {
    /**
     * Started in the class's static initialiser, so the server, overworld and shared player come
     * up before any check reads them.
     */
    private static final StandInLoader.Started S = StandInLoader.start();
    private static final ResourceLocation BOOK = new ResourceLocation("patchouli", "guide_book");

    /** A player who never played here, standing in T9's region. */
    private static ServerPlayer fresh(String name, double x) {
        // Called on every build so each new player starts with patchouli listed as loaded,
        // whatever an earlier check left behind.
        ModList.get().addLoaded("patchouli");
        ServerPlayer p = new ServerPlayer(S.server(), S.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        p.m_6021_(x, 100, 0.5);
        S.overworld().m_7967_(p);
        return p;
    }

    private static List<ItemStack> books(ServerPlayer p) {
        // Matches by item alone, not by NBT, and searches only the f_35974_ list, so a book
        // elsewhere in the inventory is not counted.
        return p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ForgeRegistries.ITEMS.getValue(BOOK))).toList();
    }

    @Test
    void aNewPlayerGetsTheHandbuchOnceOverTwoLogins() {
        ServerPlayer p = fresh("Neuling", 9000.5);
        try {
            // Reassigned so that the finally block removes the player object the last rejoin
            // returned.
            p = p.rejoin().rejoin(); // joins, leaves and joins again
            List<ItemStack> books = books(p);
            // Two logins but exactly one book: the second login must not add another.
            assertEquals(1, books.size());
            assertEquals(1, books.get(0).m_41613_());
            // The book's patchouli:book tag has to name HandbuchEvents.BOOK_ID, or it is a plain
            // guide book.
            assertEquals(HandbuchEvents.BOOK_ID, books.get(0).m_41783_().m_128461_("patchouli:book"));
            // The start's own login handed the shared player theirs.
            assertTrue(S.player().getPersistentData().m_128469_("PlayerPersisted").m_128471_("TorrarelGotHandbuch"));
        } finally {
            p.m_146870_();
        }
    }

    @Test
    void aFullInventoryDropsTheBookAndAnAbsentPatchouliGivesItLater() {
        ServerPlayer full = fresh("Voll", 9010.5);
        ServerPlayer early = fresh("Frueh", 9020.5);
        try {
            // All 36 slots get a 64-stack, so no slot is left where the book could go.
            for (int i = 0; i < 36; i++) full.m_150109_().m_6836_(i, new ItemStack(Items.f_42594_, 64));
            full = full.rejoin().rejoin();
            // The box spans x 9005 to 9015 around Voll at 9010.5, so a book near Frueh at 9020.5
            // is not counted.
            List<ItemEntity> dropped = S.overworld().m_6443_(ItemEntity.class, new AABB(9005, 90, -5, 9015, 110, 5),
                    e -> e.m_32055_().m_41720_() == ForgeRegistries.ITEMS.getValue(BOOK));
            assertEquals(1, dropped.size(), "thrown once, counted as delivered");
            // The thrown books are removed so they cannot turn up in a later search of this area.
            dropped.forEach(ItemEntity::m_146870_);

            // A login while Patchouli is missing leaves no mark: the book comes with the first login that has it.
            ModList.get().removeLoaded("patchouli");
            early = early.rejoin();
            assertTrue(books(early).isEmpty());
            ModList.get().addLoaded("patchouli");
            early = early.rejoin();
            assertEquals(1, books(early).size());
        } finally {
            // Repeated in finally so patchouli is listed as loaded again even when an assertion
            // fails after removeLoaded.
            ModList.get().addLoaded("patchouli");
            full.m_146870_();
            early.m_146870_();
        }
    }
}
