/*
 * Checks the item colour handlers and item property functions registered for the mod's items,
 * through the client's ItemColors and ItemProperties registries. The tint index selects a layer:
 * for tools, indexes 0 and 1 follow the first two materials, index 2 takes a fixed grey when the
 * third material is null, and index 4 is a lifted polish colour. Armor and bow layers with no
 * material stay white. The bow test holds the real use button across ticks, then reads pulling and
 * pull for the client player.
 */
package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.item.ToolItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModItems;
import com.torrarel.tool.ToolType;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J62: the item tints and model properties that Torrarel.ClientModEvents registers. */
class ItemLookTest {
    private static final ItemColors COLORS = Rig.MC.m_91291_().getItemColors();

    private static float property(ItemStack stack, String name) {
        // Looks up the property function by mod id and name, then calls it with the client level
        // and the client player; the last argument is derived from that player.
        return ItemProperties.m_117829_(stack.m_41720_(), new ResourceLocation("torrarel", name))
                .call(stack, Rig.MC.f_91073_, Rig.MC.f_91074_, Rig.MC.f_91074_.m_19879_() + 1);
    }

    @Test
    void toolLayersTakeTheirMaterialsTheMissingBindingGreyAndThePolishLift() {
        ItemStack tool = ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.IRON, TorrarelMaterial.WOOD, null);
        assertEquals(TorrarelMaterial.IRON.getTintColor(), COLORS.m_92676_(tool, 0));
        assertEquals(TorrarelMaterial.WOOD.getTintColor(), COLORS.m_92676_(tool, 1));
        // A null third material gives this fixed grey instead of a material tint.
        assertEquals(0x6A6A70, COLORS.m_92676_(tool, 2));
        assertEquals(TorrarelMaterial.IRON.getTintColor(), COLORS.m_92676_(tool, 3));
        // 0xD8D8E0 lifted 45% toward white.
        assertEquals(0xE9E9ED, COLORS.m_92676_(tool, 4));

        ItemStack chest = new ItemStack(ModItems.CHESTPLATE.get());
        assertEquals(0xFFFFFF, COLORS.m_92676_(chest, 1)); // no plates material
        ItemStack bow = TorrarelBowItem.assemble(TorrarelMaterial.COPPER, TorrarelMaterial.IRON);
        assertEquals(TorrarelMaterial.COPPER.getTintColor(), COLORS.m_92676_(bow, 0));
        assertEquals(TorrarelMaterial.IRON.getTintColor(), COLORS.m_92676_(bow, 1));
        // Bow tint index 3 has no material and stays white.
        assertEquals(0xFFFFFF, COLORS.m_92676_(bow, 3));
    }

    @Test
    void bowPullFollowsTheDrawOfTheClientPlayer() {
        Rig.site(8130, 10);
        ItemStack bow = TorrarelBowItem.assemble(TorrarelMaterial.WOOD, TorrarelMaterial.WOOD);
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, bow);
        Rig.PLAYER.m_150109_().m_6836_(5, new ItemStack(Items.f_42412_, 8));
        assertEquals(0f, property(bow, "pulling"));
        Rig.useButton(true);
        Rig.tick(5);
        assertEquals(1f, property(bow, "pulling"));
        int full = ((TorrarelBowItem) bow.m_41720_()).getFullDrawTicks(bow);
        // Pull is the ticks drawn over the full draw time, capped at 1; for example, full = 20
        // gives 5 / 20 = 0.25.
        assertEquals(Math.min(1f, 5f / full), property(bow, "pull"), 1e-4);
        // A copy is not the stack in use.
        assertEquals(0f, property(bow.m_41777_(), "pulling"));
        Rig.useButton(false);
        Rig.tick(1);
        // After release and one tick, the bow no longer counts as pulled.
        assertEquals(0f, property(bow, "pulling"));
    }
}
