// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.enchantment.Enchantment: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

/** An enchantment kind: the items it fits, its level range and any protection it gives. */
public abstract class Enchantment {
    public final EnchantmentCategory f_44672_;
    private final int maxLevel;
    private final boolean curse;

    protected Enchantment(EnchantmentCategory category, int maxLevel, boolean curse) {
        this.f_44672_ = category;
        this.maxLevel = maxLevel;
        this.curse = curse;
    }

    /** Protection points against the source at this level (protection enchantments only). */
    public int m_7205_(int level, DamageSource source) { return 0; }

    public boolean m_6081_(ItemStack stack) { return f_44672_.m_7454_(stack.m_41720_()); }

    /** Forge: the item decides (default: the category). */
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return stack.m_41720_().canApplyAtEnchantingTable(stack, this);
    }

    public String m_44704_() {
        ResourceLocation id = BuiltInRegistries.<Enchantment>registry("enchantment").m_7981_(this);
        return id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    /** "Name IV" (no number for single-level enchantments), red for curses. */
    public Component m_44700_(int level) {
        MutableComponent c = Component.m_237115_(m_44704_());
        c.m_130940_(curse ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || maxLevel != 1) c.m_130946_(" " + roman(level));
        return c;
    }

    private static String roman(int n) {
        if (n <= 0 || n > 10) return String.valueOf(n);
        return new String[]{"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"}[n - 1];
    }

    @Override public String toString() { return "Enchantment{" + m_44704_() + "}"; }
}
