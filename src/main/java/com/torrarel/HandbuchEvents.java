/*
 * Listens for player logins and, on the server side only, hands out a guide book item once per
 * player when the patchouli mod is loaded. A flag in the player's persisted data records the
 * handout, so later logins return early before any stack is built.
 */
package com.torrarel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Gives the player the Patchouli guide book (Handbuch) once, on the first login,
 * if that mod is installed. With a full inventory the book is dropped.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class HandbuchEvents {

    public static final String BOOK_ID = "torrarel:handbuch";
    private static final String TAG_GOT_BOOK = "TorrarelGotHandbuch";

    private HandbuchEvents() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The event also fires for non-server players; only ServerPlayer instances carry on.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!ModList.get().isLoaded("patchouli")) {
            return;
        }
        CompoundTag persistent = player.getPersistentData();
        CompoundTag persisted = persistent.m_128469_(Player.PERSISTED_NBT_TAG);
        // A set flag means the book was already handed out on an earlier login.
        if (persisted.m_128471_(TAG_GOT_BOOK)) {
            return;
        }
        ItemStack book = createBook();
        // An empty stack from createBook means the item is not registered, so nothing is given and
        // the flag stays unset for a later try.
        if (book.m_41619_()) {
            return;
        }
        if (!player.m_150109_().m_36054_(book)) {
            player.m_36176_(book, false);
        }
        persisted.m_128379_(TAG_GOT_BOOK, true);
        // The compound is stored back under the same key so the flag lands in the player's
        // persistent data.
        persistent.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }

    /** A Handbuch stack, or {@link ItemStack#f_41583_} if Patchouli is missing. */
    public static ItemStack createBook() {
        Item guideBook = ForgeRegistries.ITEMS
                .getValue(new ResourceLocation("patchouli", "guide_book"));
        // Registry lookup may yield null or the empty item when patchouli's item is missing; both
        // are treated alike.
        if (guideBook == null || guideBook == Items.f_41852_) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = new ItemStack(guideBook);
        // The stack's tag names which book this item opens.
        stack.m_41784_().m_128359_("patchouli:book", BOOK_ID);
        return stack;
    }
}
