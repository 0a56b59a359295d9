package com.torrarel.compat;

import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

/**
 * Makes Torrarel armor and tools act as Apotheosis gear for gem sockets: armor gets sockets
 * scaling with its core material's mining level (one at level 2, two at level 4); tools and weapons get
 * the same from their main material. Apotheosis reads these through its GetItemSocketsEvent, which
 * we handle via reflection so the integration needs no compile-time dependency.
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ApotheosisCompat {

    /**
     * Shared by both hooks below and only written during setup.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String EVENT_CLASS = "dev.shadowsoffire.apotheosis.adventure.event.GetItemSocketsEvent";

    /**
     * Resolved once in setup so each event costs three reflective calls and no lookups.
     */
    private static Method getStack;
    private static Method getSockets;
    private static Method setSockets;

    private ApotheosisCompat() {}

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Skipping here keeps a missing Apotheosis from logging the warning below.
        if (!ModList.get().isLoaded("apotheosis")) return;

        try {
            Class<?> type = Class.forName(EVENT_CLASS);
            getStack = type.getMethod("getStack");
            getSockets = type.getMethod("getSockets");
            setSockets = type.getMethod("setSockets", int.class);
            // The listener goes on only after all three methods resolved, so onGetSockets never
            // sees them unset.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, (Class<Event>) type,
                    ApotheosisCompat::onGetSockets);
            LOGGER.info("Torrarel: Apotheosis gem sockets for Torrarel armor, tools and weapons enabled");
        } catch (ReflectiveOperationException | ClassCastException e) {
            LOGGER.warn("Torrarel: Apotheosis found, but its socket event is not where expected"
                    + " - no sockets for Torrarel armor", e);
        }
    }

    /**
     * Only ever raises the socket count. A stack worth zero, or one already at or above our count,
     * is left as Apotheosis set it.
     */
    private static void onGetSockets(Event event) {
        try {
            // A null stack, or a count that is not an int, ends in the catch below.
            ItemStack stack = (ItemStack) getStack.invoke(event);
            int ours = socketsFor(stack);
            // Returning before reading the current count spares a reflective call for items that
            // get nothing.
            if (ours <= 0) return;
            int current = (int) getSockets.invoke(event);
            if (ours > current) setSockets.invoke(event, ours);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // never break Apotheosis for a stray item
        }
    }

    /** Sockets granted to a stack: scales with its main material's mining level. */
    public static int socketsFor(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        return socketsForMaterial(mainMaterial(stack));
    }

    /** The material that governs sockets: armor core, tool head, bow upper limb, crossbow prod, or shield core. */
    private static TorrarelMaterial mainMaterial(ItemStack stack) {
        if (stack.m_41720_() instanceof ArmorPieceItem) return ArmorPieceItem.getCoreMaterial(stack);
        if (stack.m_41720_() instanceof ToolItem) return ToolItem.getHeadMaterial(stack);
        if (stack.m_41720_() instanceof TorrarelBowItem) return TorrarelBowItem.getUpperLimbMaterial(stack);
        if (stack.m_41720_() instanceof TorrarelCrossbowItem) return TorrarelCrossbowItem.getProdMaterial(stack);
        if (stack.m_41720_() instanceof TorrarelShieldItem) return TorrarelShieldItem.getCoreMaterial(stack);
        return null;
    }

    /** Curve by mining level: below 2 = none, 2 and 3 = one, 4 and up = two. */
    public static int socketsForMaterial(TorrarelMaterial material) {
        if (material == null) return 0;
        if (material.getMiningLevel() >= 4) return 2;
        if (material.getMiningLevel() >= 2) return 1;
        return 0;
    }
}
