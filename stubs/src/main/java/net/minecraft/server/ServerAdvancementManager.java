// Stand-in for Minecraft 1.20.1 net.minecraft.server.ServerAdvancementManager: plain replacement so torrarel builds and runs here.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

/** The server's advancements by id; the host adds the loaded ones. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    @Nullable
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }

    /** Host: adds an advancement under its id. */
    public void add(ResourceLocation id, Advancement advancement) {
        advancements.put(id, advancement);
    }

    /** Host: every advancement. */
    public Collection<Advancement> all() {
        return Collections.unmodifiableCollection(advancements.values());
    }
}
