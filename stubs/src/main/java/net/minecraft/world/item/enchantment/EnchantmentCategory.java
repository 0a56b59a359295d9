// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.enchantment.EnchantmentCategory: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;

/** Which items an enchantment fits. */
public enum EnchantmentCategory {
    ARMOR { @Override public boolean m_7454_(Item i) { return i instanceof ArmorItem; } },
    ARMOR_FEET { @Override public boolean m_7454_(Item i) { return i instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.FEET; } },
    ARMOR_LEGS { @Override public boolean m_7454_(Item i) { return i instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.LEGS; } },
    ARMOR_CHEST { @Override public boolean m_7454_(Item i) { return i instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.CHEST; } },
    ARMOR_HEAD { @Override public boolean m_7454_(Item i) { return i instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.HEAD; } },
    WEAPON { @Override public boolean m_7454_(Item i) { return i instanceof SwordItem; } },
    DIGGER { @Override public boolean m_7454_(Item i) { return i instanceof DiggerItem; } },
    /** No fishing rods exist here. */
    FISHING_ROD { @Override public boolean m_7454_(Item i) { return false; } },
    /** No tridents exist here. */
    TRIDENT { @Override public boolean m_7454_(Item i) { return false; } },
    BREAKABLE { @Override public boolean m_7454_(Item i) { return i.maxDamage() > 0; } },
    BOW { @Override public boolean m_7454_(Item i) { return i instanceof BowItem; } },
    /**
     * Only armor and shields count here, unlike Minecraft, where any equipable item or equipable
     * block item, such as elytra, heads or carved pumpkins, counts.
     */
    WEARABLE { @Override public boolean m_7454_(Item i) { return i instanceof ArmorItem || i instanceof ShieldItem; } },
    CROSSBOW { @Override public boolean m_7454_(Item i) { return i instanceof CrossbowItem; } },
    /**
     * Here this is any damageable or wearable item, while Minecraft also takes items marked
     * vanishable, such as compasses.
     */
    VANISHABLE { @Override public boolean m_7454_(Item i) { return i.maxDamage() > 0 || WEARABLE.m_7454_(i); } };

    public abstract boolean m_7454_(Item item);
}
