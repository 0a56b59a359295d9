// Stand-in for Apotheosis 7 dev.shadowsoffire.apotheosis.adventure.event.GetItemSocketsEvent: plain replacement so torrarel builds and runs here.
package dev.shadowsoffire.apotheosis.adventure.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the Forge bus whenever Apotheosis asks how many gem sockets a stack has; listeners may change the count. */
public class GetItemSocketsEvent extends Event {
    private final ItemStack stack;
    private int sockets;

    public GetItemSocketsEvent(ItemStack stack, int sockets) {
        this.stack = stack;
        this.sockets = sockets;
    }

    public ItemStack getStack() {
        return stack;
    }

    public int getSockets() {
        return sockets;
    }

    public void setSockets(int sockets) {
        this.sockets = sockets;
    }
}
