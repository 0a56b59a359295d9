// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ProjectileWeaponItem: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import java.util.function.Predicate;

/** A weapon that shoots ammunition found in the inventory. */
public abstract class ProjectileWeaponItem extends Item {
    /** Arrows of any kind. */
    public static final Predicate<ItemStack> f_43005_ = s -> s.m_41720_() instanceof ArrowItem;

    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    /** Ammunition it can take from the inventory. */
    public Predicate<ItemStack> m_6437_() { return f_43005_; }

    /** Ammunition it can take from the hands. */
    public Predicate<ItemStack> m_6442_() { return m_6437_(); }
}
