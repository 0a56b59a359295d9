// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.block.model.ItemOverrides: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.block.model;

import java.util.List;
import java.util.function.Function;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * The model overrides of an item model. Item models are not loaded or baked here, so there are no
 * override models to switch to: resolving gives back the model itself, as the game does for a
 * model without overrides.
 */
public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();

    protected ItemOverrides() {
    }

    public ItemOverrides(ModelBaker baker, UnbakedModel model, List<ItemOverride> overrides,
                         Function<Material, TextureAtlasSprite> spriteGetter) {
    }

    public BakedModel resolve(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return model;
    }
}
