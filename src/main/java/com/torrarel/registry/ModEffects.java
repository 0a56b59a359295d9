/*
 * Registers the hooked mob effect in its own DeferredRegister for Forge's mob-effect registry, in
 * the torrarel namespace.
 */
package com.torrarel.registry;

import com.torrarel.effect.HookedEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Custom mob effects. Currently just {@code torrarel:hooked}.
 */
public final class ModEffects {

    private ModEffects() {
    }

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "torrarel");

    /**
     * HookedEffect::new runs only when Forge fires mob-effect registration, so HOOKED.get() is
     * unusable before then.
     */
    public static final RegistryObject<MobEffect> HOOKED =
            EFFECTS.register("hooked", HookedEffect::new);
}
