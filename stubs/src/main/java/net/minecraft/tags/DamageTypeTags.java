// Stand-in for Minecraft 1.20.1 net.minecraft.tags.DamageTypeTags: plain replacement so torrarel builds and runs here.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Vanilla damage type tags. Members are filled by the host (see TagKey). */
public final class DamageTypeTags {
    private DamageTypeTags() {}

    private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("damage_type"));

    /**
     * Only ten of Minecraft's damage type tags are defined in this stub; others, such as
     * is_drowning, have no field here.
     */
    public static final TagKey<DamageType> f_268413_ = tag("bypasses_enchantments");
    public static final TagKey<DamageType> f_268415_ = tag("is_explosion");
    public static final TagKey<DamageType> f_268490_ = tag("bypasses_armor");
    public static final TagKey<DamageType> f_268524_ = tag("is_projectile");
    public static final TagKey<DamageType> f_268549_ = tag("is_fall");
    public static final TagKey<DamageType> f_268725_ = tag("is_lightning");
    public static final TagKey<DamageType> f_268731_ = tag("is_freezing");
    public static final TagKey<DamageType> f_268738_ = tag("bypasses_invulnerability");
    public static final TagKey<DamageType> f_268745_ = tag("is_fire");
    public static final TagKey<DamageType> f_276146_ = tag("bypasses_shield");

    private static TagKey<DamageType> tag(String id) {
        return TagKey.m_203882_(REGISTRY, new ResourceLocation(id));
    }
}
