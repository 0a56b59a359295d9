// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.model.ModelManager: plain replacement so torrarel builds and runs here.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The baked models by id and the texture atlases. Model files are not read here: the registry
 * holds whatever models were put in it (for example through ModelEvent.ModifyBakingResult), and
 * any other id gives the empty missing model.
 */
public class ModelManager {
    private final Map<ResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
    private final Map<ResourceLocation, TextureAtlas> atlases = new ConcurrentHashMap<>();
    private final BakedModel missingModel = new BakedModel() {
        @Override
        public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
            return List.of();
        }

        @Override
        public boolean isGui3d() {
            return false;
        }

        @Override
        public ItemOverrides getOverrides() {
            return ItemOverrides.EMPTY;
        }
    };

    public BakedModel getModel(ResourceLocation location) {
        return bakedRegistry.getOrDefault(location, missingModel);
    }

    public BakedModel m_119409_() {
        return missingModel;
    }

    public TextureAtlas m_119428_(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }

    /** The baked models by id; model loading (the host) fills it and fires ModifyBakingResult on it. */
    public Map<ResourceLocation, BakedModel> getBakedRegistry() {
        return bakedRegistry;
    }
}
