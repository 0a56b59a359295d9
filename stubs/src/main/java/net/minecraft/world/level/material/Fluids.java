// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.Fluids: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.material;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluids {
    private static final Map<String, Fluid> BY_ID = new LinkedHashMap<>();

    public static final Fluid f_76191_ = register("empty", new Fluid() {
    });
    /**
     * The game also defines flowing water and flowing lava; this stub has only the three fluids
     * here, so no flowing form exists.
     */
    public static final FlowingFluid f_76193_ = register("water", new FlowingFluid() {
        @Override
        protected BlockState m_5804_(FluidState state) {
            return Blocks.f_49990_.m_49966_();
        }
    });
    public static final FlowingFluid f_76195_ = register("lava", new FlowingFluid() {
        @Override
        protected BlockState m_5804_(FluidState state) {
            return Blocks.f_49991_.m_49966_();
        }
    });

    private static <T extends Fluid> T register(String id, T fluid) {
        BY_ID.put("minecraft:" + id, fluid);
        return fluid;
    }

    /** Host: the vanilla fluids by id ("minecraft:water"), for the fluid registry. */
    public static Map<String, Fluid> byId() {
        return Collections.unmodifiableMap(BY_ID);
    }

    static String idOf(Fluid fluid) {
        for (Map.Entry<String, Fluid> e : BY_ID.entrySet()) if (e.getValue() == fluid) return e.getKey();
        return null;
    }
}
