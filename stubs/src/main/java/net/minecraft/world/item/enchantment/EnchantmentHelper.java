// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.enchantment.EnchantmentHelper: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

/** Reads enchantment levels from stacks ("Enchantments": [{id, lvl}] in the tag). */
public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    private static Registry<Enchantment> registry() {
        Enchantment loaded = Enchantments.f_44965_; // the vanilla enchantments register when Enchantments loads
        return BuiltInRegistries.registry("enchantment");
    }

    public static ResourceLocation m_182432_(Enchantment enchantment) { return registry().m_7981_(enchantment); }

    public static CompoundTag m_182443_(ResourceLocation id, int level) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("id", String.valueOf(id));
        t.m_128405_("lvl", level);
        return t;
    }

    /** Level as the item reports it (Forge lets the item change it). */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return stack.m_41619_() ? 0 : stack.getEnchantmentLevel(enchantment);
    }

    /** Level stored in the stack's tag, 0..255. */
    public static int getTagEnchantmentLevel(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = m_182432_(enchantment);
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            ResourceLocation eid;
            try {
                eid = new ResourceLocation(e.m_128461_("id"));
            } catch (IllegalArgumentException ex) {
                continue;
            }
            if (eid.equals(id)) return Math.max(0, Math.min(255, e.m_128451_("lvl")));
        }
        return 0;
    }

    /** Enchantment -> level for every known id in the list. */
    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            Enchantment ench;
            try {
                ench = registry().m_7745_(new ResourceLocation(e.m_128461_("id")));
            } catch (IllegalArgumentException ex) {
                continue;
            }
            if (ench != null) out.put(ench, Math.max(0, Math.min(255, e.m_128451_("lvl"))));
        }
        return out;
    }

    /** Total protection points of the stacks against the source. */
    public static int m_44856_(Iterable<ItemStack> stacks, DamageSource source) {
        int total = 0;
        for (ItemStack s : stacks) {
            if (s.m_41619_()) continue;
            for (Map.Entry<Enchantment, Integer> e : s.getAllEnchantments().entrySet()) {
                total += e.getKey().m_7205_(e.getValue(), source);
            }
        }
        return total;
    }
}
