// Stand-in for Forge 47 net.minecraftforge.network.NetworkHooks: plain replacement so torrarel builds and runs here.
package net.minecraftforge.network;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.core.NonNullList;

public final class NetworkHooks {
    /** Window ids per player, counting 1 to 100 like the game's container counter. */
    private static final Map<ServerPlayer, Integer> CONTAINER_COUNTERS = new WeakHashMap<>();
    /** Host: told about every opened screen (the client side builds its screen from it). */
    private static volatile Consumer<OpenedScreen> screenOpener = s -> {};
    private static volatile OpenedScreen lastOpened;

    private NetworkHooks() {}

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) {
        openScreen(player, containerSupplier, buf -> {});
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    /**
     * Opens the provider's menu on the server player, then builds the client copy from the menu
     * type's factory with the extra data (written here, read back from a fresh buffer).
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        int windowId = nextContainerCounter(player);
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        Component title = containerSupplier.m_5446_();
        player.f_36096_ = menu;
        AbstractContainerMenu clientMenu = menu.m_6772_().create(windowId, player.m_150109_(), new FriendlyByteBuf(extraData.toByteArray()));
        menu.setSynchronizer(new ClientCopy(clientMenu));
        OpenedScreen opened = new OpenedScreen(player, menu, clientMenu, title);
        lastOpened = opened;
        screenOpener.accept(opened);
    }

    private static synchronized int nextContainerCounter(ServerPlayer player) {
        // HOST: the game keeps this counter on ServerPlayer (containerCounter).
        int next = CONTAINER_COUNTERS.getOrDefault(player, 0) % 100 + 1;
        CONTAINER_COUNTERS.put(player, next);
        return next;
    }

    /** Host: a screen opened through openScreen: server menu, its client copy and the title. */
    public record OpenedScreen(ServerPlayer player, AbstractContainerMenu serverMenu, AbstractContainerMenu clientMenu, Component title) {}

    /** Host: who builds the client screen for an opened menu. */
    public static void setScreenOpener(Consumer<OpenedScreen> opener) {
        screenOpener = opener == null ? s -> {} : opener;
    }

    /** Host: the last screen opened. */
    public static OpenedScreen lastOpened() {
        return lastOpened;
    }

    /** The server menu's changes, delivered in-process to its client copy as the game's packets would (a data value as a short). */
    private record ClientCopy(AbstractContainerMenu client) implements ContainerSynchronizer {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> slots, ItemStack carried, int[] data) {
            for (int i = 0; i < slots.size() && i < client.f_38839_.size(); i++) client.f_38839_.get(i).initialize(slots.get(i));
            client.m_142503_(carried);
            for (int i = 0; i < data.length; i++) client.setData(i, (short) data[i]);
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            client.setItem(slot, stack);
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            client.m_142503_(stack);
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            client.setData(id, (short) value);
        }
    }
}
