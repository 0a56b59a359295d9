// Stand-in for Forge 47 net.minecraftforge.client.event.RegisterColorHandlersEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client.event;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** Tint functions for items and blocks, on the mod bus. */
public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    protected RegisterColorHandlersEvent() {
    }

    /** Mods add item tint functions to the game's item colours. */
    public static class Item extends RegisterColorHandlersEvent {
        private final ItemColors itemColors;

        public Item(ItemColors itemColors) {
            this.itemColors = itemColors;
        }

        public ItemColors getItemColors() {
            return itemColors;
        }

        public void register(ItemColor itemColor, ItemLike... items) {
            itemColors.m_92689_(itemColor, items);
        }
    }
}
