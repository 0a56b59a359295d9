// Stand-in for Forge 47 net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;

/** A fluid type's client-side look: its textures and tint. */
public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
    };

    /** The extensions a fluid type hands out through its initializeClient, asked once per type. */
    static IClientFluidTypeExtensions of(FluidType type) {
        return Cache.BY_TYPE.computeIfAbsent(type, t -> {
            IClientFluidTypeExtensions[] found = {DEFAULT};
            t.initializeClient(ext -> found[0] = ext);
            return found[0];
        });
    }

    static IClientFluidTypeExtensions of(Fluid fluid) {
        return of(fluid.getFluidType());
    }

    /** ARGB tint; opaque white leaves the textures as they are. */
    default int getTintColor() {
        return 0xFFFFFFFF;
    }

    default ResourceLocation getStillTexture() {
        return null;
    }

    default ResourceLocation getFlowingTexture() {
        return null;
    }

    final class Cache {
        private static final Map<FluidType, IClientFluidTypeExtensions> BY_TYPE = new ConcurrentHashMap<>();

        private Cache() {
        }
    }
}
