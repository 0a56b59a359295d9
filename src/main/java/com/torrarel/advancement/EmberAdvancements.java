package com.torrarel.advancement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Tiny helper for the forge advancement branch ("schmiede/..."). Granting an advancement that is already done does
 * nothing, and so does any call without a server or when the advancement is not loaded.
 */
public final class EmberAdvancements {

    /**
     * Each name is the path after "schmiede/" in the torrarel namespace. For example, TASCHE
     * resolves to torrarel:schmiede/tasche.
     */
    public static final String SCHMELZEREI = "schmelzerei";
    public static final String MIXER = "mixer";
    public static final String GUSS = "guss";
    public static final String REPARIEREN = "reparieren";
    public static final String MODIFIKATOR = "modifikator";
    public static final String ZAUBER = "zauber";
    public static final String TASCHE = "tasche";

    private EmberAdvancements() {}

    /** Grants one step of the forge branch by awarding all of its remaining criteria. */
    public static void grant(Player player, String name) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        MinecraftServer server = serverPlayer.m_20194_();
        if (server == null) return;
        Advancement advancement = server.m_129889_().m_136041_(
                new ResourceLocation("torrarel", "schmiede/" + name));
        if (advancement == null) return; // the advancement is not loaded
        PlayerAdvancements tracker = serverPlayer.m_8960_();
        AdvancementProgress progress = tracker.m_135996_(advancement);
        if (progress.m_8193_()) return;
        // The remaining criteria are copied into a list first, so awarding them does not change
        // the collection while it is being iterated.
        List<String> criteria = new ArrayList<>();
        for (String remaining : progress.m_8219_()) criteria.add(remaining);
        for (String remaining : criteria) tracker.m_135988_(advancement, remaining);
    }

    /** Grants the step to every player within range of the block's center. */
    public static void grantNearby(Level level, BlockPos pos, double range, String name) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Distances are compared squared, which avoids a square root: range 4 gives 16. A negative
        // range squares to a positive value and so acts like its absolute value.
        double maxDistanceSq = range * range;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            // Measured to the block's center, +0.5 on each axis.
            if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= maxDistanceSq) {
                grant(player, name);
            }
        }
    }
}
