// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageTypes: plain replacement so torrarel builds and runs here.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("damage_type"));

    ResourceKey<DamageType> f_268440_ = key("thorns");
    ResourceKey<DamageType> f_268515_ = key("magic");
    ResourceKey<DamageType> f_268530_ = key("indirect_magic");
    ResourceKey<DamageType> f_268546_ = key("lava");
    ResourceKey<DamageType> f_268724_ = key("fell_out_of_world");

    /** The key of a vanilla damage type by its path. */
    static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(name));
    }
}
