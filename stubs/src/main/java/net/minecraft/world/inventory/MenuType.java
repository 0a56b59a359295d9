// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.MenuType: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

/** A kind of menu and how to build its client copy. */
public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39959_ = register("generic_9x3",
            (id, inv) -> new ChestMenu(f_39959_holder(), id, inv, new SimpleContainer(27), 3));

    private final MenuSupplier<T> constructor;

    /** Host: a menu type built by the supplier (Forge's IContainerFactory also takes extra data). */
    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    private static MenuType<ChestMenu> f_39959_holder() { return f_39959_; }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String id, MenuSupplier<T> supplier) {
        return BuiltInRegistries.<MenuType<?>>registry("menu").register(new ResourceLocation(id), new MenuType<>(supplier));
    }

    /** A client copy of the menu. */
    public T m_39985_(int id, Inventory inventory) { return constructor.m_39994_(id, inventory); }

    /** Host: a client copy with the extra data the server wrote when opening it. */
    public T create(int id, Inventory inventory, FriendlyByteBuf extraData) {
        return constructor.create(id, inventory, extraData);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int id, Inventory inventory);

        /** Host: with the opening's extra data; plain suppliers ignore it. */
        default T create(int id, Inventory inventory, FriendlyByteBuf extraData) { return m_39994_(id, inventory); }
    }
}
