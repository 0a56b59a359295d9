// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.Sheets: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureAtlas;

/** Render types that draw from the block atlas. */
public class Sheets {
    public static RenderType m_110790_() {
        return RenderType.of("cutout_block_sheet", TextureAtlas.f_118259_);
    }

    public static RenderType m_110791_() {
        return RenderType.of("translucent_item_sheet", TextureAtlas.f_118259_);
    }
}
