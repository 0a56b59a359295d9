package com.torrarel.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Turns a tool running dry into a client-side warning: a message on the
 * action bar plus a sound - once per tool, when it drops below 10%, and once more
 * when it breaks.
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DurabilityWarning {
    private DurabilityWarning() {}

    /** Warn below 10% durability left. */
    private static final float LOW = 0.1F;

    /** (0 = fine, 1 = low, 2 = broken) last remembered per slot - warn on each step, stay quiet sideways. */
    private record Seen(Item item, int maxDamage, int state) {}
    /**
     * Keyed by slot. An entry exists only for a slot whose last seen stack was a damageable item
     * from this mod.
     */
    private static final Map<EquipmentSlot, Seen> LAST = new EnumMap<>(EquipmentSlot.class);

    @SubscribeEvent
    public static void onDurabilityClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            // Dropped whenever there is no player, so states from one session never carry into the
            // next.
            LAST.clear();
            return;
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            // Forgetting the slot means the next matching tool there starts without a baseline,
            // and its first tick never warns. Broken gear reports itself as not damageable, so the
            // check is on a durability to wear at all.
            if (stack.m_41619_() || stack.m_41776_() <= 0 || !isOurs(stack)) {
                LAST.remove(slot);
                continue;
            }
            int max = stack.m_41776_();
            int left = max - stack.m_41773_();
            // With max 250 the low mark is 25.0. Then 25 left is 0, 24 left is 1, and 0 or less is
            // 2.
            int state = left <= 0 ? 2 : (left < max * LOW ? 1 : 0);
            // put stores the new state and returns the old one in one step.
            Seen before = LAST.put(slot, new Seen(stack.m_41720_(), max, state));
            // Same tool, worse condition = warn; a fresh tool (different item/max) never trips it.
            if (before == null || before.item != stack.m_41720_() || before.maxDamage != max || state <= before.state) {
                continue;
            }
            if (state == 2) {
                // Red: this one is done.
                player.m_5661_(Component.m_237119_()
                        .m_7220_(stack.m_41786_())
                        .m_7220_(Component.m_237113_(" is broken - repair it at the Part Assembler"))
                        .m_130940_(ChatFormatting.RED), true);
                player.m_5496_(SoundEvents.f_12018_, 0.8F, 0.8F);
            } else {
                // Gold and a higher pitch so the two warnings do not blur into one.
                player.m_5661_(Component.m_237119_()
                        .m_7220_(stack.m_41786_())
                        .m_7220_(Component.m_237113_(" is almost broken (" + left + " left)"))
                        .m_130940_(ChatFormatting.GOLD), true);
                // Quieter and higher than the broken sound, so the two warnings sound distinct.
                player.m_5496_(SoundEvents.f_11668_, 0.35F, 1.7F);
            }
        }
    }

    /** Only items from this mod. */
    private static boolean isOurs(ItemStack stack) {
        // An item without a registry key counts as not ours.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && "torrarel".equals(id.m_135827_());
    }
}
