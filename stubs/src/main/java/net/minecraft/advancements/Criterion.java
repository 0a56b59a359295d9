// Stand-in for Minecraft 1.20.1 net.minecraft.advancements.Criterion: plain replacement so torrarel builds and runs here.
package net.minecraft.advancements;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

/** One condition of an advancement; here only its trigger id is kept (granting is done by code). */
public class Criterion {
    @Nullable private final ResourceLocation trigger;

    public Criterion(@Nullable ResourceLocation trigger) { this.trigger = trigger; }

    /** Host: the trigger id from the data, e.g. minecraft:impossible. */
    @Nullable public ResourceLocation trigger() { return trigger; }
}
