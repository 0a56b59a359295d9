// Stand-in for Apotheosis 7 dev.shadowsoffire.apotheosis.adventure.socket.SocketHelper: plain replacement so torrarel builds and runs here.
package dev.shadowsoffire.apotheosis.adventure.socket;

import dev.shadowsoffire.apotheosis.adventure.event.GetItemSocketsEvent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

/** The socket lookup: the count stored on the stack's affix data, then whatever the event's listeners make of it. */
public final class SocketHelper {
    public static final String AFFIX_DATA = "affix_data";
    public static final String SOCKETS = "sockets";

    private SocketHelper() {}

    public static int getSockets(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        int sockets = tag != null ? tag.m_128469_(AFFIX_DATA).m_128451_(SOCKETS) : 0;
        GetItemSocketsEvent event = new GetItemSocketsEvent(stack, sockets);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getSockets();
    }
}
