// Stand-in for Minecraft 1.20.1 net.minecraft.stats.Stats: plain replacement so torrarel builds and runs here.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** The statistic kinds and custom statistics the mod awards. */
public final class Stats {
    private Stats() {}

    public static final StatType<ResourceLocation> f_12988_ = new StatType<>("custom");
    public static final StatType<Item> f_12982_ = new StatType<>("used");
    public static final ResourceLocation f_12969_ = new ResourceLocation("sleep_in_bed");
    public static final ResourceLocation f_12992_ = new ResourceLocation("time_since_rest");
}
