package com.torrarel.jei;

import com.torrarel.client.AlloyMixerScreen;
import com.torrarel.client.SmelteryControllerScreen;
import com.torrarel.farming.ModCrops;
import com.torrarel.farming.OreCrop;
import com.torrarel.item.CastItem;
import com.torrarel.item.PartItem;
import com.torrarel.item.PatternItem;
import com.torrarel.item.SpellCrystalItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.modifier.Modifier;
import com.torrarel.modifier.Modifiers;
import com.torrarel.partbuilder.PartBuilding;
import com.torrarel.partbuilder.PartType;
import com.torrarel.ranged.ArrowSpecial;
import com.torrarel.registry.ModFluids;
import com.torrarel.registry.ModItems;
import com.torrarel.smeltery.AlloyRecipes;
import com.torrarel.smeltery.MetalTags;
import com.torrarel.smeltery.MoltenMaterial;
import com.torrarel.smeltery.SmelteryMelting;
import com.torrarel.spell.Spell;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.forge.ForgeTypes;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

/**
 * Registers every Torrarel process as its own JEI category (see
 * {@link JeiCategories}).
 *
 * Recipes are built from the mod's own data sources (melting tables, molten
 * materials, alloy recipes and part materials).
 *
 * Each category also gets a catalyst - the machine or tool that runs its
 * recipes.
 */
@JeiPlugin
public class TorrarelJeiPlugin implements IModPlugin {
    public record Melting(ItemStack input, Fluid fluid, int amount) {}
    public record Casting(List<ItemStack> casts, boolean consumed, Fluid fluid, int amount, ItemStack output) {}
    public record Alloy(AlloyRecipes.AlloyRecipe recipe) {}
    public record Building(ItemStack pattern, List<ItemStack> material, ItemStack output) {}
    public record Stencil(ItemStack output) {}
    public record Modifying(Modifier modifier, List<Modifiers.Kind> kinds) {}

    public static final RecipeType<Melting> MELTING = RecipeType.create("torrarel", "melting", Melting.class);
    /**
     * Table and basin share the Casting record, so only these ids keep the two lists apart.
     */
    public static final RecipeType<Casting> CASTING_TABLE = RecipeType.create("torrarel", "casting_table", Casting.class);
    public static final RecipeType<Casting> CASTING_BASIN = RecipeType.create("torrarel", "casting_basin", Casting.class);
    public static final RecipeType<Alloy> ALLOY = RecipeType.create("torrarel", "alloy", Alloy.class);
    public static final RecipeType<Building> PART_BUILDING = RecipeType.create("torrarel", "part_building", Building.class);
    public static final RecipeType<Stencil> STENCIL = RecipeType.create("torrarel", "stencil", Stencil.class);
    public static final RecipeType<Modifying> MODIFIER = RecipeType.create("torrarel", "modifier", Modifying.class);

    @Override
    public ResourceLocation getPluginUid() {
        // This id must stay unique among JEI plugins.
        return new ResourceLocation("torrarel", "jei");
    }

    /*
     * Spell crystals, parts, patterns and casts come in variants. Each
     * interpreter names the spell, part type and/or material of a stack so
     * JEI tells the variants apart.
     */
    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        registration.registerSubtypeInterpreter(VanillaTypes.ITEM_STACK, ModItems.SPELL_CRYSTAL.get(),
                (stack, uidContext) -> {
                    Spell spell = SpellCrystalItem.getSpell(stack);
                    // Every crystal without a spell shares the empty id and shows as one entry.
                    return spell != null ? spell.getId() : "";
                });

        registration.registerSubtypeInterpreter(VanillaTypes.ITEM_STACK, ModItems.PART.get(),
                (stack, uidContext) -> {
                    var type = PartItem.getPartType(stack);
                    var material = PartItem.getMaterial(stack);
                    // The "/" keeps type and material apart, e.g. "PICKAXE_HEAD/WOOD". If either
                    // is missing, that side is empty, so a bare part reads "/".
                    return (type != null ? type.name() : "") + "/" + (material != null ? material.name() : "");
                });

        registration.registerSubtypeInterpreter(VanillaTypes.ITEM_STACK, ModItems.PATTERN.get(),
                (stack, uidContext) -> {
                    var type = PatternItem.getPartType(stack);
                    return type != null ? type.name() : "";
                });

        // Both cast items are keyed by part type only. Casts with no type all collapse into one
        // entry per item.
        registration.registerSubtypeInterpreter(VanillaTypes.ITEM_STACK, ModItems.SAND_CAST.get(),
                (stack, uidContext) -> {
                    var type = CastItem.getPartType(stack);
                    return type != null ? type.name() : "";
                });
        registration.registerSubtypeInterpreter(VanillaTypes.ITEM_STACK, ModItems.GOLD_CAST.get(),
                (stack, uidContext) -> {
                    var type = CastItem.getPartType(stack);
                    return type != null ? type.name() : "";
                });
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        var helper = registration.getJeiHelpers().getGuiHelper();
        // The two CastingCategory instances share a class and are told apart by their recipe
        // types, CASTING_TABLE and CASTING_BASIN.
        registration.addRecipeCategories(
                new JeiCategories.MeltingCategory(helper),
                new JeiCategories.CastingCategory(helper, CASTING_TABLE, "Casting Table",
                        new ItemStack(ModItems.CASTING_TABLE.get())),
                new JeiCategories.CastingCategory(helper, CASTING_BASIN, "Casting Basin",
                        new ItemStack(ModItems.CASTING_BASIN.get())),
                new JeiCategories.AlloyCategory(helper),
                new JeiCategories.BuildingCategory(helper),
                new JeiCategories.StencilCategory(helper),
                new JeiCategories.ModifierCategory(helper)
        );
    }

    /*
     * The smeltery controller and alloy mixer screens have flyout panels
     * outside the main GUI; they are reported as occupied so JEI does not
     * draw over them.
     */
    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGuiContainerHandler(SmelteryControllerScreen.class, new IGuiContainerHandler<SmelteryControllerScreen>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(SmelteryControllerScreen screen) {
                // Whatever the screen reports is treated as occupied space, so the screen has to
                // keep these rectangles current.
                return screen.flyoutAreas();
            }
        });

        registration.addGuiContainerHandler(AlloyMixerScreen.class, new IGuiContainerHandler<AlloyMixerScreen>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(AlloyMixerScreen screen) {
                return screen.flyoutAreas();
            }
        });
    }

    /*
     * Links each machine or tool to the categories of recipes it runs.
     */
    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Each item below becomes a catalyst for the listed categories.
        registration.addRecipeCatalyst(new ItemStack(ModItems.SMELTERY_CONTROLLER.get()), MELTING);
        registration.addRecipeCatalyst(new ItemStack(ModItems.CASTING_TABLE.get()), CASTING_TABLE);
        // The faucet pours into both tables and basins.
        registration.addRecipeCatalyst(new ItemStack(ModItems.SEARED_FAUCET.get()), CASTING_TABLE, CASTING_BASIN);
        registration.addRecipeCatalyst(new ItemStack(ModItems.CASTING_BASIN.get()), CASTING_BASIN);
        registration.addRecipeCatalyst(new ItemStack(ModItems.ALLOY_MIXER_CONTROLLER.get()), ALLOY);
        registration.addRecipeCatalyst(new ItemStack(ModItems.PART_BUILDER.get()), PART_BUILDING);
        registration.addRecipeCatalyst(new ItemStack(ModItems.STENCIL_TABLE.get()), STENCIL);
        registration.addRecipeCatalyst(new ItemStack(ModItems.PART_ASSEMBLER.get()), MODIFIER);
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        registration.addRecipes(MELTING, meltingRecipes());
        registration.addRecipes(CASTING_TABLE, tableRecipes());
        registration.addRecipes(CASTING_BASIN, basinRecipes());

        // Only alloys whose input and output fluids are all obtainable are shown.
        List<Alloy> alloys = new ArrayList<>();
        for (AlloyRecipes.AlloyRecipe recipe : AlloyRecipes.RECIPES) {
            // One absent foreign fluid, whether an input or the output, drops the whole alloy.
            boolean available = recipe.inputs().stream()
                    .allMatch(in -> foreignPresent(in.fluid().get()))
                    && foreignPresent(recipe.output().get());
            if (available) {
                alloys.add(new Alloy(recipe));
            }
        }
        registration.addRecipes(ALLOY, alloys);

        registration.addRecipes(PART_BUILDING, buildingRecipes());

        // Nine shards of a foreign crop craft into its ingot; shown as JEI-only shapeless recipes.
        List<CraftingRecipe> shardCrafting = new ArrayList<>();
        for (OreCrop crop : OreCrop.values()) {
            // Non-foreign crops yield null here, so only foreign crops that have an ingot get a
            // shard recipe.
            Item out = crop.isForeign() ? crop.foreignIngot() : null;
            if (out != null) {
                NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
                // Nine identical ingredients, with no shape, because the recipe is shapeless.
                for (int i = 0; i < 9; i++) {
                    ingredients.add(Ingredient.m_43929_(ModCrops.shard(crop)));
                }
                shardCrafting.add(new ShapelessRecipe(
                        new ResourceLocation("torrarel", "jei/" + crop.id() + "_from_shards"),
                        "", CraftingBookCategory.MISC, new ItemStack(out), ingredients));
            }
        }
        // These recipes are only registered for JEI display.
        registration.addRecipes(RecipeTypes.CRAFTING, shardCrafting);

        List<Stencil> stencils = new ArrayList<>();
        for (PartType type : PartType.values()) {
            // Each part type gets exactly one stencil recipe.
            stencils.add(new Stencil(PatternItem.of(type)));
        }
        registration.addRecipes(STENCIL, stencils);

        registration.addRecipes(MODIFIER, modifierRecipes());
    }

    /**
     * One recipe per distinct modifier reading: the kinds a modifier applies
     * to are grouped when they share display name, description and max level.
     */
    private static List<Modifying> modifierRecipes() {
        List<Modifying> out = new ArrayList<>();
        for (Modifier m : Modifier.values()) {
            // Kinds that agree on name, description and max level share one recipe.
            Map<String, List<Modifiers.Kind>> groups = new LinkedHashMap<>();
            for (Modifiers.Kind kind : Modifiers.Kind.values()) {
                // A modifier that applies to no kind produces no recipe at all.
                if (!m.appliesTo(kind)) continue;
                // Kinds are compared on the level-1 description only. Kinds that differ only at
                // higher levels still merge into one recipe.
                String key = m.getDisplayName(kind) + "|" + m.describe(kind, 1) + "|" + m.getMaxLevel(kind);
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(kind);
            }
            for (List<Modifiers.Kind> kinds : groups.values()) {
                out.add(new Modifying(m, kinds));
            }
        }
        return out;
    }

    /*
     * Hides molten fluids whose metal is not obtainable.
     */
    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        List<FluidStack> hidden = new ArrayList<>();
        for (MoltenMaterial m : MoltenMaterial.values()) {
            if (!foreignPresent(m.getFluid())) {
                // The stack only names the fluid to remove; its amount is not read here.
                hidden.add(new FluidStack(m.getFluid(), 1000));
            }
        }
        // The removal call is skipped when nothing needs hiding.
        if (!hidden.isEmpty()) {
            jeiRuntime.getIngredientManager().removeIngredientsAtRuntime(ForgeTypes.FLUID_STACK, hidden);
        }

        // Seeds and shards of unavailable crops are hidden as well.
        List<ItemStack> hiddenItems = new ArrayList<>();
        for (OreCrop c : OreCrop.values()) {
            // Crops use isAvailable, not foreignPresent, and both the seed and the shard are
            // removed.
            if (!c.isAvailable()) {
                hiddenItems.add(new ItemStack(ModCrops.seed(c)));
                hiddenItems.add(new ItemStack(ModCrops.shard(c)));
            }
        }
        if (!hiddenItems.isEmpty()) {
            jeiRuntime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hiddenItems);
        }
    }

    /**
     * Whether a molten fluid should read as obtainable.
     *
     * Fluids that are not foreign always are. A foreign fluid is only when its
     * metal is known and present.
     */
    private static boolean foreignPresent(Fluid fluid) {
        Optional<MoltenMaterial> m = MoltenMaterial.byFluid(fluid);
        // A fluid that is not a known molten material, or is not foreign, always counts as
        // obtainable. Only foreign metals can be hidden.
        if (m.isEmpty() || !m.get().isForeign()) return true;
        String id = MetalTags.metalOf(fluid);
        // A foreign fluid with no metal id is treated as absent.
        return id != null && MetalTags.isPresent(id);
    }

    private static List<Melting> meltingRecipes() {
        List<Melting> list = new ArrayList<>();
        for (var e : SmelteryMelting.allRecipes().entrySet()) {
            list.add(new Melting(new ItemStack(e.getKey()), e.getValue().fluid(), e.getValue().amount()));
        }
        // Items melted through their metal tags.
        for (var e : MetalTags.allTagMeltings().entrySet()) {
            list.add(new Melting(new ItemStack(e.getKey()), e.getValue().fluid(), e.getValue().amount()));
        }
        // Entries are sorted by fluid id, then amount, then item id. String.valueOf turns a
        // missing key into "null" instead of throwing.
        list.sort(Comparator.comparing((Melting m) -> String.valueOf(BuiltInRegistries.f_257020_.m_7981_(m.fluid())))
                .thenComparing(Melting::amount)
                .thenComparing(m -> String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m.input().m_41720_()))));

        /*
         * For each obtainable tool material, a pickaxe head shows how a part
         * melts back into its fluid.
         */
        for (MoltenMaterial m : MoltenMaterial.values()) {
            if (m.getToolMaterial().isEmpty() || !foreignPresent(m.getFluid())) continue;
            PartType type = PartType.PICKAXE_HEAD;
            list.add(new Melting(PartItem.of(type, m.getToolMaterial().get()),
                    m.getFluid(), PartBuilding.requiredAmount(type) * 144));
        }
        return list;
    }

    private static List<Casting> tableRecipes() {
        List<Casting> list = new ArrayList<>();
        // This variable holds molten gold, the fluid every cast-making recipe below pours.
        Fluid redstone = ModFluids.MOLTEN_GOLD.get();

        // Table items: one ingot's worth of molten metal on an empty table.
        final int ingot = 144;
        for (MoltenMaterial m : MoltenMaterial.values()) {
            // An empty cast list with consumed false means the item is cast straight onto the
            // empty table.
            m.getTableItem().ifPresent(out -> list.add(new Casting(List.of(), false, m.getFluid(), ingot, new ItemStack(out))));
        }

        /*
         * Nuggets: any nugget is consumed under molten gold to make the nugget
         * cast, and the nugget cast then turns a small amount of each metal's
         * fluid into that metal's nugget.
         */
        List<ItemStack> nuggets = new ArrayList<>();
        for (Item it : BuiltInRegistries.f_257033_) {
            if (SmelteryMelting.isNugget(it)) nuggets.add(new ItemStack(it));
        }
        ItemStack nuggetCast = new ItemStack(ModItems.NUGGET_CAST.get());
        // Any registered nugget can be the template, and it is used up to make the nugget cast.
        list.add(new Casting(nuggets, true, redstone, ingot, nuggetCast));
        for (MoltenMaterial m : MoltenMaterial.values()) {
            SmelteryMelting.nuggetItemFor(m.getFluid()).ifPresent(out ->
                    list.add(new Casting(List.of(nuggetCast), false, m.getFluid(), 16, new ItemStack(out))));
        }

        /*
         * Gold casts: a sand cast, or for a shaped cast the matching sand cast
         * or any part of that type, is consumed under molten gold.
         */
        list.add(new Casting(
                List.of(new ItemStack(ModItems.SAND_CAST.get())), true, redstone, ingot,
                new ItemStack(ModItems.GOLD_CAST.get())));
        for (PartType type : PartType.values()) {
            List<ItemStack> templates = new ArrayList<>();
            // The shaped sand cast comes first, followed by one part of this type for every
            // material.
            templates.add(CastItem.shaped(ModItems.SAND_CAST.get(), type));
            for (TorrarelMaterial m : TorrarelMaterial.values()) {
                templates.add(PartItem.of(type, m));
            }
            list.add(new Casting(templates, true, redstone, ingot,
                    CastItem.shaped(ModItems.GOLD_CAST.get(), type)));
        }

        /*
         * Each available crop's molten fluid turns wheat seeds into that
         * crop's seed.
         */
        ItemStack wheatSeeds = new ItemStack(Items.f_42404_);
        for (OreCrop c : OreCrop.values()) {
            if (!c.isAvailable()) continue;
            list.add(new Casting(List.of(wheatSeeds), true, c.fluid().get(), OreCrop.SEED_COST,
                    new ItemStack(ModCrops.seed(c))));
        }

        /*
         * Each obtainable tool metal casts every part type in a gold or sand
         * cast of that shape.
         */
        for (MoltenMaterial m : MoltenMaterial.values()) {
            // Metals with no tool material, or foreign metals that are absent, cast no parts.
            if (m.getToolMaterial().isEmpty() || !foreignPresent(m.getFluid())) continue;
            TorrarelMaterial mat = m.getToolMaterial().get();
            for (PartType type : PartType.values()) {
                list.add(new Casting(
                        List.of(CastItem.shaped(ModItems.GOLD_CAST.get(), type),
                                CastItem.shaped(ModItems.SAND_CAST.get(), type)),
                        false, m.getFluid(),
                        PartBuilding.requiredAmount(type) * ingot,
                        PartItem.of(type, mat)));
            }
        }
        return list;
    }

    private static List<Casting> basinRecipes() {
        List<Casting> list = new ArrayList<>();
        for (MoltenMaterial m : MoltenMaterial.values()) {
            // Basin recipes use each material's own basin amount instead of the ingot amount.
            m.getBasinItem().ifPresent(out ->
                    list.add(new Casting(List.of(), false, m.getFluid(), m.getBasinAmount(), new ItemStack(out))));
        }
        return list;
    }

    private static List<Building> buildingRecipes() {
        List<Building> list = new ArrayList<>();
        for (PartType type : PartType.values()) {
            ItemStack pattern = PatternItem.of(type);
            int amount = PartBuilding.requiredAmount(type);
            for (TorrarelMaterial mat : TorrarelMaterial.values()) {
                // Materials without a raw item get no part-builder recipe.
                if (mat.getRawItem() == null) continue;
                List<ItemStack> acceptedMaterials = new ArrayList<>();
                // The stack count shows how many raw items the part type needs.
                acceptedMaterials.add(new ItemStack(mat.getRawItem(), amount));
                // Every plank that counts as wood is accepted for wooden parts.
                if (mat == TorrarelMaterial.WOOD) {
                    for (Holder<Item> h : BuiltInRegistries.f_257033_.m_206058_(ItemTags.f_13168_)) {
                        // Tag members that PartBuilding does not map to WOOD, or does not map at
                        // all, are skipped.
                        if (PartBuilding.materialFor(h.m_203334_()).orElse(null) == TorrarelMaterial.WOOD) {
                            acceptedMaterials.add(new ItemStack((ItemLike) h.m_203334_(), amount));
                        }
                    }
                }
                list.add(new Building(pattern, acceptedMaterials, PartItem.of(type, mat)));
            }
            // The pattern also shapes a sand cast of its part type.
            list.add(new Building(pattern, List.of(new ItemStack(Items.f_41830_)), CastItem.shaped(ModItems.SAND_CAST.get(), type)));

            // Arrow specials build their own parts from the pattern of their part type.
            for (ArrowSpecial s : ArrowSpecial.values()) {
                // Only specials whose part type matches the current pattern are added.
                if (s.getPartType() == type) {
                    list.add(new Building(pattern, List.of(new ItemStack(s.getItem())), s.createPart()));
                }
            }
        }
        return list;
    }
}
