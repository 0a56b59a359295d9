/*
 * Checks the palette look for tools and worn armor, and the key that turns it on and off. The tool
 * test places a one-quad model under the tool's inventory model key and posts ModifyBakingResult
 * so the mod can rework it. It then reads which sprite the item renderer's model returns for a
 * stack. The armor test gets the humanoid armor model through the item's client extensions, checks
 * its per-lane tints and per-slot caching, and records the textures it asks for while drawing.
 * PaletteToolLook.enabled is static state that both tests change, so each turns it back on before
 * leaving.
 */
package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.tool.ToolType;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.junit.jupiter.api.Test;

/** J65: the worn armor model with its material palettes, the palette tool look and its toggle key. */
class PaletteLookTest {

    /**
     * Press, release and one tick flip PaletteToolLook.enabled and show a message that names the
     * new mode.
     */
    private static void toggle() {
        Rig.press(PaletteToolLook.TOGGLE_KEY);
        Rig.release(PaletteToolLook.TOGGLE_KEY);
        Rig.tick(1);
    }

    /** A one-quad item model on the tool plate sheet, tint index 0. */
    private static BakedModel plateModel() {
        var sprite = Rig.MC.m_91304_().m_119428_(InventoryMenu.f_39692_).m_118316_(new ResourceLocation("torrarel", "item/tool_dreizack_3d"));
        // Holds 4 vertices of 8 ints each, the block vertex layout; ints 4 and 5 of each vertex
        // hold its u and v as float bits.
        int[] data = new int[32];
        for (int v = 0; v < 4; v++) {
            // u is 0 for vertices 0 and 1 and 16 for vertices 2 and 3; v is 0 for vertices 0 and 3
            // and 16 for vertices 1 and 2. The four vertices therefore go round the corners (0,0),
            // (0,16), (16,16), (16,0) of the sprite.
            data[v * 8 + 4] = Float.floatToRawIntBits(sprite.m_118367_(v < 2 ? 0 : 16));
            data[v * 8 + 5] = Float.floatToRawIntBits(sprite.m_118393_(v % 3 == 0 ? 0 : 16));
        }
        // Tint index 0 and shading on, facing north.
        BakedQuad quad = new BakedQuad(data, 0, Direction.NORTH, sprite, true);
        return new BakedModel() {
            // The quad is returned only for the null side, where general item quads are listed.
            @Override public List<BakedQuad> m_213637_(BlockState s, Direction side, RandomSource r) { return side == null ? List.of(quad) : List.of(); }
            @Override public boolean isGui3d() { return false; }
            @Override public ItemOverrides getOverrides() { return ItemOverrides.EMPTY; }
        };
    }

    private static ResourceLocation spriteOf(ItemStack stack) {
        BakedModel model = Rig.MC.m_91291_().m_174264_(stack, Rig.MC.f_91073_, Rig.MC.f_91074_, 0);
        // The fixed seed 42 keeps the quad list stable, and the name of the first quad's sprite
        // shows which texture the model chose.
        return model.m_213637_(null, null, RandomSource.m_216335_(42L)).get(0).getSprite().contents().name();
    }

    @Test
    void toolQuadsTakeTheMaterialPaletteUntilTheKeyTurnsItOff() {
        Rig.site(8190, 10);
        assertTrue(PaletteToolLook.enabled);
        var models = Rig.MC.m_91304_().getBakedRegistry();
        var key = new ModelResourceLocation(new ResourceLocation("torrarel", "tool"), "inventory");
        // Placed before the event is posted, so the mod finds this model when it reworks the
        // baking result.
        models.put(key, plateModel());
        try {
            // A resource reload bakes again and hands the models to the mod.
            Rig.S.context().getModEventBus().post(new ModelEvent.ModifyBakingResult(models));
            ItemStack tool = ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.IRON, TorrarelMaterial.WOOD, TorrarelMaterial.IRON);
            // Each material maps to its own sprite under item/pal/, named after the material.
            assertEquals(new ResourceLocation("torrarel", "item/pal/iron"), spriteOf(tool));
            ItemStack diamond = ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.DIAMOND, TorrarelMaterial.WOOD, TorrarelMaterial.IRON);
            assertEquals(new ResourceLocation("torrarel", "item/pal/diamond"), spriteOf(diamond));

            toggle();
            assertFalse(PaletteToolLook.enabled);
            assertEquals("Torrarel textures: OLD (simple tint)", Rig.lastMessage());
            // With palettes off, the quad keeps the sheet sprite the test model was built on.
            assertEquals(new ResourceLocation("torrarel", "item/tool_dreizack_3d"), spriteOf(tool));
        } finally {
            // Turns palettes back on if they are still off and removes the injected model, even
            // when an assertion fails.
            if (!PaletteToolLook.enabled) toggle();
            models.remove(key);
        }
        // The message from the restoring toggle proves that palettes ended up on.
        assertEquals("Torrarel textures: NEW (material palettes)", Rig.lastMessage());
    }

    @Test
    void wornArmorBakesItsLayersAndDrawsMaterialLanesWithTheirPalettes() {
        Rig.site(8190, 30);
        ItemStack chest = ArmorPieceItem.assemble(com.torrarel.armor.ArmorPieceType.CHESTPLATE,
                TorrarelMaterial.IRON, TorrarelMaterial.COPPER, TorrarelMaterial.STEEL);
        var ext = IClientItemExtensions.of(chest);
        var model = (TorrarelArmorModel) ext.getHumanoidArmorModel(Rig.MC.f_91074_, chest, EquipmentSlot.CHEST, null);
        // Reads the model's private colors field, which holds one armor tint per material in
        // assemble order.
        int[] colors = Rig.field(model, "colors");
        assertArrayEquals(new int[]{ArmorModels.armorTint(TorrarelMaterial.IRON), ArmorModels.armorTint(TorrarelMaterial.COPPER),
                ArmorModels.armorTint(TorrarelMaterial.STEEL)}, colors);
        ItemStack helmet = ArmorPieceItem.assemble(com.torrarel.armor.ArmorPieceType.HELMET,
                TorrarelMaterial.IRON, TorrarelMaterial.IRON, TorrarelMaterial.IRON);
        var head = ext.getHumanoidArmorModel(Rig.MC.f_91074_, helmet, EquipmentSlot.HEAD, null);
        // Different slots give different model objects, while asking again for the same slot and
        // item returns the same cached one.
        assertNotSame(model, head);
        assertSame(head, ext.getHumanoidArmorModel(Rig.MC.f_91074_, helmet, EquipmentSlot.HEAD, null));

        // The chest wears the spiked layer; each material lane asks for its palette texture.
        ext.getHumanoidArmorModel(Rig.MC.f_91074_, chest, EquipmentSlot.CHEST, null);
        // drawnByClient records what the client's own buffers are asked for during the draw, apart
        // from the throwaway buffer passed in.
        Rig.Drawn drawn = Rig.drawnByClient(() -> model.m_7695_(new PoseStack(), new Rig.Drawn().m_6299_(null), 0xF000F0, 0, 1, 1, 1, 1));
        for (TorrarelMaterial m : new TorrarelMaterial[]{TorrarelMaterial.IRON, TorrarelMaterial.COPPER, TorrarelMaterial.STEEL})
            assertTrue(drawn.asked("armor_cutout_no_cull", PaletteArmorTextures.get(m, ArmorModels.SPIKED_TEXTURE)), m.name());
        // The blank mid-grey bases sit at 0.05 of a ramp: iron's two darkest colours blended (ABGR).
        for (ResourceLocation base : new ResourceLocation[]{PaletteArmorTextures.BASE, ArmorModels.SPIKED_TEXTURE}) {
            var tex = Rig.MC.m_91097_().m_118506_(PaletteArmorTextures.get(TorrarelMaterial.IRON, base));
            // Reads pixel (5, 7) of the generated iron texture for each base, in ABGR order: alpha
            // FF, blue 4D, green 3D, red 3B.
            assertEquals(0xFF4D3D3B, assertInstanceOf(DynamicTexture.class, tex).m_117991_().m_84985_(5, 7), base.toString());
        }

        // With the palettes off, the model is drawn flat-tinted into the given buffer only.
        toggle();
        try {
            ext.getHumanoidArmorModel(Rig.MC.f_91074_, chest, EquipmentSlot.CHEST, null);
            drawn = Rig.drawnByClient(() -> model.m_7695_(new PoseStack(), new Rig.Drawn().m_6299_(null), 0xF000F0, 0, 1, 1, 1, 1));
            // Nothing reaches the client's buffers, because the flat-tinted draw goes only into
            // the buffer passed in.
            assertTrue(drawn.vertices.isEmpty());
        } finally {
            // Toggles palettes back on, even if an assertion fails.
            toggle();
        }
    }
}
