/*
 * Checks what the mod's JEI plug-in registered, read through the plug-in loader set up once for
 * the class. It covers the category list and its order, the recipes and catalysts in each
 * category, the subtype strings, the casting recipe layouts, the extra screen area reported for
 * the smeltery flyout, and what is hidden when other mods' metals are absent. casting asks whether
 * a casting category holds a recipe with the given fluid, the exact amount in mB and a matching
 * output stack.
 */
package com.torrarel.jei;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.client.AlloyMixerScreen;
import com.torrarel.client.SmelteryControllerScreen;
import com.torrarel.farming.ModCrops;
import com.torrarel.farming.OreCrop;
import com.torrarel.item.CastItem;
import com.torrarel.item.PartItem;
import com.torrarel.item.PatternItem;
import com.torrarel.item.SpellCrystalItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModFluids;
import com.torrarel.registry.ModItems;
import com.torrarel.smeltery.FoundryRig;
import com.torrarel.smeltery.MoltenMaterial;
import com.torrarel.spell.Spell;

import java.util.Arrays;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.forge.ForgeTypes;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.gui.RecipeLayout;
import mezz.jei.library.load.PluginLoader;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** J71: what the JEI plug-in hands JEI, as the start ran it. */
class JeiPluginTest {
    private static final StandInLoader.Started S = StandInLoader.start();
    private static final PluginLoader JEI = S.jei();

    private static boolean casting(RecipeType<TorrarelJeiPlugin.Casting> type, Fluid fluid, int mb, ItemStack out) {
        // One matching recipe is enough. The fluid must be the same object and the amount must be
        // exact.
        return JEI.getRecipes(type).stream().anyMatch(r -> r.fluid() == fluid && r.amount() == mb
                && ItemStack.m_150942_(r.output(), out));
    }

    @Test
    void jeiGetsSevenCategoriesWithRecipesFromTheModsTablesAndTheirMachines() {
        // The comparison uses a list, so the categories must appear in exactly this order.
        assertEquals(List.of(TorrarelJeiPlugin.MELTING, TorrarelJeiPlugin.CASTING_TABLE, TorrarelJeiPlugin.CASTING_BASIN,
                        TorrarelJeiPlugin.ALLOY, TorrarelJeiPlugin.PART_BUILDING, TorrarelJeiPlugin.STENCIL, TorrarelJeiPlugin.MODIFIER),
                JEI.getCategories().stream().map(c -> c.getRecipeType()).toList());
        assertEquals("Casting Basin", JEI.getCategory(TorrarelJeiPlugin.CASTING_BASIN).getTitle().getString());
        assertTrue(JEI.getRecipes(TorrarelJeiPlugin.MELTING).stream().anyMatch(r ->
                r.input().m_150930_(Items.f_42416_) && r.fluid() == ModFluids.MOLTEN_IRON.get() && r.amount() == 144));
        assertTrue(casting(TorrarelJeiPlugin.CASTING_TABLE, ModFluids.MOLTEN_IRON.get(), 288, PartItem.of(PartType.PICKAXE_HEAD, TorrarelMaterial.IRON)));
        assertTrue(casting(TorrarelJeiPlugin.CASTING_BASIN, ModFluids.MOLTEN_IRON.get(), MoltenMaterial.IRON.getBasinAmount(),
                new ItemStack(MoltenMaterial.IRON.getBasinItem().orElseThrow())));
        // There is one stencil recipe for each part type.
        assertEquals(PartType.values().length, JEI.getRecipes(TorrarelJeiPlugin.STENCIL).size());
        assertFalse(JEI.getRecipes(TorrarelJeiPlugin.PART_BUILDING).isEmpty());
        assertFalse(JEI.getRecipes(TorrarelJeiPlugin.MODIFIER).isEmpty());
        // The faucet pours into both casting blocks; each machine is the catalyst of its own list.
        ItemStack faucet = new ItemStack(ModItems.SEARED_FAUCET.get());
        for (RecipeType<?> t : List.of(TorrarelJeiPlugin.CASTING_TABLE, TorrarelJeiPlugin.CASTING_BASIN)) {
            assertTrue(JEI.getCatalysts(t).stream().anyMatch(s -> ItemStack.m_150942_(s, faucet)), t.toString());
        }
        // Only the first catalyst is checked for the melting and modifier lists.
        assertSame(ModItems.SMELTERY_CONTROLLER.get(), JEI.getCatalysts(TorrarelJeiPlugin.MELTING).get(0).m_41720_());
        assertSame(ModItems.PART_ASSEMBLER.get(), JEI.getCatalysts(TorrarelJeiPlugin.MODIFIER).get(0).m_41720_());
    }

    @Test
    void subtypesTellPartsPatternsCastsAndCrystalsApart() {
        UidContext ui = UidContext.Ingredient;
        // A part's subtype is "TYPE/MATERIAL", so a part stack without a tag gives just "/". A
        // shaped cast gives its part type and an unshaped cast an empty string. A crystal gives
        // its spell id, and an item from outside the mod gives null.
        assertEquals("PICKAXE_HEAD/IRON", JEI.getSubtypeInfo(VanillaTypes.ITEM_STACK, PartItem.of(PartType.PICKAXE_HEAD, TorrarelMaterial.IRON), ui));
        assertEquals("/", JEI.getSubtypeInfo(VanillaTypes.ITEM_STACK, new ItemStack(ModItems.PART.get()), ui));
        assertEquals("PICKAXE_HEAD", JEI.getSubtypeInfo(VanillaTypes.ITEM_STACK, PatternItem.of(PartType.PICKAXE_HEAD), ui));
        assertEquals("SWORD_BLADE", JEI.getSubtypeInfo(VanillaTypes.ITEM_STACK, CastItem.shaped(ModItems.GOLD_CAST.get(), PartType.SWORD_BLADE), ui));
        assertEquals("", JEI.getSubtypeInfo(VanillaTypes.ITEM_STACK, new ItemStack(ModItems.SAND_CAST.get()), ui));
        assertEquals(Spell.FEUERBALL.getId(), JEI.getSubtypeInfo(VanillaTypes.ITEM_STACK, SpellCrystalItem.of(Spell.FEUERBALL), ui));
        assertNull(JEI.getSubtypeInfo(VanillaTypes.ITEM_STACK, new ItemStack(Items.f_42416_), ui));
    }

    @Test
    void castingLayoutsShowKeptCastsAsCatalystsAndUsedOnesAsInputs() {
        TorrarelJeiPlugin.Casting part = JEI.getRecipes(TorrarelJeiPlugin.CASTING_TABLE).stream()
                .filter(r -> ItemStack.m_150942_(r.output(), PartItem.of(PartType.SWORD_BLADE, TorrarelMaterial.IRON))).findFirst().orElseThrow();
        RecipeLayout kept = JEI.layout(TorrarelJeiPlugin.CASTING_TABLE, part);
        // A casting that keeps its cast lists only the fluid as input and puts two stacks in the
        // catalyst role.
        assertEquals(List.of(new FluidStack(ModFluids.MOLTEN_IRON.get(), part.amount())), kept.getIngredients(RecipeIngredientRole.INPUT));
        assertEquals(2, kept.getIngredients(RecipeIngredientRole.CATALYST).size());
        TorrarelJeiPlugin.Casting goldCast = JEI.getRecipes(TorrarelJeiPlugin.CASTING_TABLE).stream()
                .filter(r -> ItemStack.m_150942_(r.output(), CastItem.shaped(ModItems.GOLD_CAST.get(), PartType.SWORD_BLADE))).findFirst().orElseThrow();
        RecipeLayout used = JEI.layout(TorrarelJeiPlugin.CASTING_TABLE, goldCast);
        // The shaped sand cast, then one part of each material, all used up under 144 mB of gold.
        assertEquals(2 + TorrarelMaterial.values().length, used.getIngredients(RecipeIngredientRole.INPUT).size());
        assertEquals(new FluidStack(ModFluids.MOLTEN_GOLD.get(), 144), used.getIngredients(RecipeIngredientRole.INPUT).get(0));
        assertTrue(used.getIngredients(RecipeIngredientRole.CATALYST).isEmpty());
        // An ingot poured on the bare table has no cast slot at all.
        TorrarelJeiPlugin.Casting ingot = JEI.getRecipes(TorrarelJeiPlugin.CASTING_TABLE).stream()
                .filter(r -> r.output().m_150930_(Items.f_42416_)).findFirst().orElseThrow();
        // A bare-table casting has two slots: the fluid and the output.
        assertEquals(2, JEI.layout(TorrarelJeiPlugin.CASTING_TABLE, ingot).getSlots().size());
    }

    @Test
    void theOpenSmelteryFlyoutIsKeptClearOfJei() {
        BlockPos c = new BlockPos(9300, 100, 0);
        Minecraft mc = Minecraft.m_91087_();
        try (FoundryRig rig = new FoundryRig(c)) {
            SmelteryControllerBlockEntity smeltery = rig.formedSmeltery(c);
            // 288 mB of molten iron is poured in through the pipe west of the controller, so the
            // smeltery has a molten bar to hover over.
            rig.pipe(c.m_121945_(Direction.WEST)).fill(new FluidStack(ModFluids.MOLTEN_IRON.get(), 288), FluidAction.EXECUTE);
            rig.use(smeltery.m_58899_());
            SmelteryControllerScreen screen = (SmelteryControllerScreen) mc.f_91080_;
            GuiGraphics g = new GuiGraphics(mc, mc.m_91269_().m_110104_());
            // With the mouse 5 px inside the window corner no flyout opens, so JEI gets no extra
            // areas.
            screen.m_88315_(g, screen.getGuiLeft() + 5, screen.getGuiTop() + 5, 0f);
            assertTrue(JEI.getGuiExtraAreas(screen).isEmpty());
            // Hovering the molten bar opens the flyout right of the window: JEI gets its area.
            screen.m_88315_(g, screen.getGuiLeft() + 210, screen.getGuiTop() + 142, 0f);
            var area = JEI.getGuiExtraAreas(screen);
            assertEquals(1, area.size());
            // The area must start 3 px to the right of the 232 px window, share its y with the
            // screen's own flyout area, and have a positive size.
            assertEquals(screen.getGuiLeft() + 232 + 3, area.get(0).m_110085_(), "3 px right of the 232 px window");
            assertEquals(screen.flyoutAreas().get(0).m_110090_(), area.get(0).m_110090_());
            assertTrue(area.get(0).m_110091_() > 0);
            assertTrue(JEI.getGuiContainerHandlers().containsKey(AlloyMixerScreen.class));
        } finally {
            mc.m_91152_(null);
        }
    }

    @Test
    void absentForeignMetalsAreHiddenWhileCreatesAndesiteShows() {
        // The hidden fluids must be exactly the MoltenMaterial constants from TIN to CONSTANTAN,
        // in declaration order.
        List<Fluid> hidden = JEI.getRemovedIngredients(ForgeTypes.FLUID_STACK).stream().map(FluidStack::getFluid).toList();
        List<Fluid> expected = Arrays.stream(MoltenMaterial.values())
                .filter(m -> m.ordinal() >= MoltenMaterial.TIN.ordinal() && m.ordinal() <= MoltenMaterial.CONSTANTAN.ordinal())
                .map(MoltenMaterial::getFluid).toList();
        assertEquals(expected, hidden);
        List<Item> hiddenItems = JEI.getRemovedIngredients(VanillaTypes.ITEM_STACK).stream().map(ItemStack::m_41720_).toList();
        assertTrue(hiddenItems.containsAll(List.of(ModCrops.seed(OreCrop.TIN), ModCrops.shard(OreCrop.TIN))));
        assertFalse(hiddenItems.contains(ModCrops.seed(OreCrop.IRON)));
        // 16 items are hidden in all, including the tin seed and shard but not the iron seed.
        assertEquals(16, hiddenItems.size());
        // Alloys: andesite alloy from andesite and iron shows (Create is here), the zinc way and bronze do not.
        List<String> alloys = JEI.getRecipes(TorrarelJeiPlugin.ALLOY).stream()
                .map(a -> a.recipe().name() + a.recipe().inputs().size()).toList();
        assertEquals(1, alloys.stream().filter(n -> n.startsWith("Andesite Alloy")).count());
        assertFalse(alloys.stream().anyMatch(n -> n.startsWith("Bronze")));
        assertTrue(alloys.stream().anyMatch(n -> n.startsWith("Steel")));
        // Casting parts only from metals one can have: no tin or brass parts, but the seed of an available crop.
        assertFalse(JEI.getRecipes(TorrarelJeiPlugin.CASTING_TABLE).stream().anyMatch(r -> r.fluid() == ModFluids.MOLTEN_BRASS.get()
                && r.output().m_150930_(ModItems.PART.get())));
        // 1296 mB of molten iron casts an iron seed, because iron is a metal one can have.
        assertTrue(casting(TorrarelJeiPlugin.CASTING_TABLE, ModFluids.MOLTEN_IRON.get(), 1296, new ItemStack(ModCrops.seed(OreCrop.IRON))));
        assertFalse(JEI.getRecipes(TorrarelJeiPlugin.CASTING_TABLE).stream().anyMatch(r -> r.output().m_150930_(ModCrops.seed(OreCrop.TIN))));
    }
}
