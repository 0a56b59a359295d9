// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.EntityModelSet: plain replacement so torrarel builds and runs here.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Every model layer by location; baking a layer that has no definition fails, as in the game. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new ConcurrentHashMap<>(LayerDefinitions.m_171110_());

    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.m_171564_();
    }

    /** Adds a mod's layer (the layers registered through EntityRenderersEvent.RegisterLayerDefinitions). */
    public void register(ModelLayerLocation location, LayerDefinition definition) {
        roots.put(location, definition);
    }
}
