/*
 * Each menu type is built by IForgeMenuType.create from a factory that takes a window id, the
 * player's inventory and an extra data buffer. When a screen opens, that factory builds the
 * client's copy of the menu from the buffer the opening side sent. Each supplier runs only during
 * the registry event, after MENUS has been attached to the mod event bus.
 */
package com.torrarel.registry;

import com.torrarel.menu.AccessoryMenu;
import com.torrarel.menu.AlloyMixerMenu;
import com.torrarel.menu.MaterialCrateMenu;
import com.torrarel.menu.PartAssemblerMenu;
import com.torrarel.menu.PartBuilderMenu;
import com.torrarel.menu.PatternCabinetMenu;
import com.torrarel.menu.SmelteryControllerMenu;
import com.torrarel.menu.StencilTableMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Menu types for the mod's screens under the torrarel namespace. They exist only once MENUS is
 * attached to the mod event bus.
 */
public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "torrarel");

    /**
     * SmelteryControllerMenu::new resolves to a constructor that takes the id, the inventory and
     * the buffer. Changing that constructor's parameters breaks this reference at compile time.
     */
    public static final RegistryObject<MenuType<SmelteryControllerMenu>> SMELTERY_CONTROLLER_MENU =
            MENUS.register("smeltery_controller",
                    () -> IForgeMenuType.create(SmelteryControllerMenu::new));

    public static final RegistryObject<MenuType<PartBuilderMenu>> PART_BUILDER_MENU =
            MENUS.register("part_builder",
                    () -> IForgeMenuType.create(PartBuilderMenu::new));

    public static final RegistryObject<MenuType<StencilTableMenu>> STENCIL_TABLE_MENU =
            MENUS.register("stencil_table",
                    () -> IForgeMenuType.create(StencilTableMenu::new));

    public static final RegistryObject<MenuType<PartAssemblerMenu>> PART_ASSEMBLER_MENU =
            MENUS.register("part_assembler",
                    () -> IForgeMenuType.create(PartAssemblerMenu::new));

    public static final RegistryObject<MenuType<AlloyMixerMenu>> ALLOY_MIXER_MENU =
            MENUS.register("alloy_mixer",
                    () -> IForgeMenuType.create(AlloyMixerMenu::new));
    
    public static final RegistryObject<MenuType<PatternCabinetMenu>> PATTERN_CABINET_MENU =
            MENUS.register("pattern_cabinet",
                    () -> IForgeMenuType.create(PatternCabinetMenu::new));

    public static final RegistryObject<MenuType<MaterialCrateMenu>> MATERIAL_CRATE_MENU =
            MENUS.register("material_crate",
                    () -> IForgeMenuType.create(MaterialCrateMenu::new));

    /**
     * The registry id here is "accessories" rather than the field's singular name. The lambda
     * ignores the buffer, so any extra data written when this menu is opened is never read on the
     * client.
     */
    public static final RegistryObject<MenuType<AccessoryMenu>> ACCESSORY_MENU =
            MENUS.register("accessories",
                    () -> IForgeMenuType.create((id, inv, buf) -> new AccessoryMenu(id, inv)));
}
