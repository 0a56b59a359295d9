/*
 * Defines the JEI categories for this mod's smeltery melting, casting, alloying, part building,
 * stencil and modifier recipes. Each category extends Base, which holds the recipe type, a literal
 * title, a blank background of the category's size, an item icon and the shared slot frame. JEI
 * calls setRecipe to place the slots, and draw then paints an arrow and text lines over the
 * background. The static helpers are used by the categories: amountText turns millibuckets into a
 * readable label, arrow paints the EMBER marker between slots, and text writes one line in the
 * TEXT colour.
 */
package com.torrarel.jei;

import com.torrarel.modifier.Modifier;
import com.torrarel.modifier.Modifiers;
import com.torrarel.registry.ModItems;
import com.torrarel.smeltery.AlloyRecipes;
import com.torrarel.smeltery.MoltenMaterial;

import java.util.Map;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;

/**
 * The JEI recipe categories: each category has a blank background, vanilla slot frames
 * under the ingredients and a little pixel arrow between the slots.
 */
public final class JeiCategories {

    /**
     * Opaque ARGB colours: TEXT for the labels and EMBER for the arrow.
     */
    private static final int TEXT = 0xFF404040;
    private static final int EMBER = 0xFFE6782A;

    /**
     * Holds only static helpers and nested categories, so no instances are made.
     */
    private JeiCategories() { }

    /**
     * Labels a millibucket amount with a unit count, taking 144 mB per ingot, 16 mB per nugget and
     * nine ingots per block. Whole ingot multiples are checked first, and multiples of nine ingots
     * among them become blocks: 1296 gives "1296 mB (1 Block)" and 1440 gives "1440 mB (10
     * Ingots)". Multiples of 16 under 144 become nuggets, so 48 gives "48 mB (3 Nuggets)". Others,
     * such as 160, stay bare. Zero lands in the nugget branch as "0 mB (0 Nuggets)".
     */
    static String amountText(int mb) {
        if (mb >= 144 && mb % 144 == 0) {
            int blocks = mb / 144;
            if (blocks >= 9 && blocks % 9 == 0) {
                return mb + " mB (" + blocks / 9 + (blocks == 9 ? " Block)" : " Blocks)");
            }
            return mb + " mB (" + blocks + (blocks == 1 ? " Ingot)" : " Ingots)");
        }
        if (mb % 16 == 0 && mb < 144) {
            int nuggets = mb / 16;
            return mb + " mB (" + nuggets + (nuggets == 1 ? " Nugget)" : " Nuggets)");
        }
        return mb + " mB";
    }

    /** A little arrow-ish glyph between the input and output slots (y = slot top). */
    static void arrow(GuiGraphics g, int x, int y) {
        // The shaft spans 16 pixels across and rows y+3 to y+6. The loop adds five one-pixel
        // columns past it, each shrinking by one row at both ends, from y-1..y+10 down to
        // y+3..y+6, so the head tapers into the shaft and ends at x+21.
        g.m_280509_(x, y + 3, x + 16, y + 6, EMBER);
        for (int i = 0; i < 5; i++) {
            g.m_280509_(x + 16 + i, y - 1 + i, x + 17 + i, y + 10 - i, EMBER);
        }
    }

    static void text(GuiGraphics g, String text, int x, int y) {
        // The Font is fetched from the Minecraft client on each call rather than cached.
        Font font = Minecraft.m_91087_().f_91062_;
        g.m_280056_(font, text, x, y, TEXT, false);
    }

    /**
     * The constructor builds every drawable once and the getters only hand them back to JEI.
     * Subclasses supply setRecipe and draw and share the slot frame.
     */
    private abstract static class Base<T> implements IRecipeCategory<T> {

        private final RecipeType<T> type;
        private final Component title;
        private final IDrawable background;
        private final IDrawable icon;
        protected final IDrawable slot;

        Base(IGuiHelper gui, RecipeType<T> type, String title, ItemStack icon, int width, int height) {
            this.type = type;
            this.title = Component.m_237113_(title);
            // The background is blank, so everything visible comes from the slot frames and from
            // draw. The width and height set the area that the subclasses' slot and text
            // coordinates must fit inside.
            this.background = gui.createBlankDrawable(width, height);
            this.icon = gui.createDrawableIngredient(VanillaTypes.ITEM_STACK, icon);
            // One slot frame drawable is reused for every slot. setRecipe places it at -1,-1
            // relative to each slot so it surrounds the 16-pixel ingredient.
            this.slot = gui.getSlotDrawable();
        }

        @Override
        public RecipeType<T> getRecipeType() {
            return type;
        }

        @Override
        public Component getTitle() {
            return title;
        }

        @Override
        public IDrawable getBackground() {
            return background;
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }
    }

    public static class MeltingCategory extends Base<TorrarelJeiPlugin.Melting> {

        /**
         * Fixed to the MELTING type with the smeltery controller as icon. The 130 by 34 area
         * leaves a slot row and one text row at y 23.
         */
        public MeltingCategory(IGuiHelper gui) {
            super(gui, TorrarelJeiPlugin.MELTING, "Smeltery",
                    new ItemStack((ItemLike) ModItems.SMELTERY_CONTROLLER.get()), 130, 34);
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, TorrarelJeiPlugin.Melting recipe, IFocusGroup focuses) {
            // The solid input sits at x 1 and the molten result at x 49, leaving room for the
            // arrow from x 23. The fluid renderer's capacity equals the recipe amount, so the
            // output tank is always drawn full.
            builder.addSlot(RecipeIngredientRole.INPUT, 1, 1)
                    .setBackground(slot, -1, -1)
                    .addItemStack(recipe.input());
            builder.addSlot(RecipeIngredientRole.OUTPUT, 49, 1)
                    .setBackground(slot, -1, -1)
                    .setFluidRenderer(recipe.amount(), false, 16, 16)
                    .addFluidStack(recipe.fluid(), recipe.amount());
        }

        @Override
        public void draw(TorrarelJeiPlugin.Melting recipe, IRecipeSlotsView view, GuiGraphics g,
                         double mouseX, double mouseY) {
            // The arrow runs from x 23 to 44, between the input slot and the output at 49. The
            // amount label goes below the slots.
            arrow(g, 23, 5);
            text(g, amountText(recipe.amount()), 1, 23);
        }
    }

    public static class CastingCategory extends Base<TorrarelJeiPlugin.Casting> {

        /**
         * Type, title and icon are parameters, so one class serves several casting recipe types,
         * each with a 150 by 46 area for two text rows.
         */
        public CastingCategory(IGuiHelper gui, RecipeType<TorrarelJeiPlugin.Casting> type,
                               String title, ItemStack icon) {
            super(gui, type, title, icon, 150, 46);
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, TorrarelJeiPlugin.Casting recipe, IFocusGroup focuses) {
            // The molten input is sized so its tank shows full, like the melting output.
            builder.addSlot(RecipeIngredientRole.INPUT, 1, 1)
                    .setBackground(slot, -1, -1)
                    .setFluidRenderer(recipe.amount(), false, 16, 16)
                    .addFluidStack(recipe.fluid(), recipe.amount());
            // The cast slot at x 23 appears only when the recipe lists casts. Its role follows
            // consumed: a cast that is used up counts as an input, and one that is kept counts as
            // a catalyst. The output stays at x 71 either way.
            if (!recipe.casts().isEmpty()) {
                builder.addSlot(recipe.consumed() ? RecipeIngredientRole.INPUT : RecipeIngredientRole.CATALYST, 23, 1)
                        .setBackground(slot, -1, -1)
                        .addItemStacks(recipe.casts());
            }
            builder.addSlot(RecipeIngredientRole.OUTPUT, 71, 1)
                    .setBackground(slot, -1, -1)
                    .addItemStack(recipe.output());
        }

        @Override
        public void draw(TorrarelJeiPlugin.Casting recipe, IRecipeSlotsView view, GuiGraphics g,
                         double mouseX, double mouseY) {
            // The arrow from x 45 to 66 sits before the output at 71. The second text line appears
            // only with a cast, and its wording follows the same consumed flag as the slot role.
            arrow(g, 45, 5);
            text(g, amountText(recipe.amount()), 1, 23);
            if (!recipe.casts().isEmpty()) {
                text(g, recipe.consumed() ? "Template/cast is consumed" : "Gold Cast stays, Sand Cast breaks",
                        1, 35);
            }
        }
    }

    public static class AlloyCategory extends Base<TorrarelJeiPlugin.Alloy> {

        public AlloyCategory(IGuiHelper gui) {
            super(gui, TorrarelJeiPlugin.ALLOY, "Alloy Mixer",
                    new ItemStack((ItemLike) ModItems.ALLOY_MIXER_CONTROLLER.get()), 150, 46);
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, TorrarelJeiPlugin.Alloy wrapped, IFocusGroup focuses) {
            // Each input takes one fluid slot at x 1, 21, 41 and so on. After the loop, x is one
            // step past the last input, and the output goes 28 further: two inputs end with x 41
            // and the output at 69. Each tank's capacity is its own amount, so every tank looks
            // full.
            AlloyRecipes.AlloyRecipe recipe = wrapped.recipe();
            int x = 1;
            for (AlloyRecipes.Ingredient in : recipe.inputs()) {
                builder.addSlot(RecipeIngredientRole.INPUT, x, 1)
                        .setBackground(slot, -1, -1)
                        .setFluidRenderer(in.amount(), false, 16, 16)
                        .addFluidStack(in.get(), in.amount());
                x += 20;
            }
            builder.addSlot(RecipeIngredientRole.OUTPUT, x + 28, 1)
                    .setBackground(slot, -1, -1)
                    .setFluidRenderer(recipe.outputAmount(), false, 16, 16)
                    .addFluidStack(recipe.getOutput(), recipe.outputAmount());
            // The table item, or else the basin item, of each fluid is added as an invisible
            // ingredient. Looking up that item in JEI then finds this recipe without drawing an
            // extra slot. Fluids with no such item add nothing.
            ItemStack outItem = itemFor(recipe.getOutput());
            if (!outItem.m_41619_()) {
                builder.addInvisibleIngredients(RecipeIngredientRole.OUTPUT).addItemStack(outItem);
            }
            for (AlloyRecipes.Ingredient in : recipe.inputs()) {
                ItemStack inItem = itemFor(in.get());
                if (!inItem.m_41619_()) {
                    builder.addInvisibleIngredients(RecipeIngredientRole.INPUT).addItemStack(inItem);
                }
            }
        }

        /** The table item (or else the basin item) of the molten material of a fluid, or an empty stack. */
        private static ItemStack itemFor(Fluid fluid) {
            // byFluid and both item getters yield Optionals, so a fluid with no molten material,
            // or with neither item, falls through to the empty stack.
            return MoltenMaterial.byFluid(fluid)
                    .flatMap(m -> m.getTableItem().or(m::getBasinItem))
                    .map(ItemStack::new)
                    .orElse(ItemStack.f_41583_);
        }

        /** mB as ingot fractions: 1, 2, "1 4/9", 3 — whole ingots plus ninths. */
        private static String ingots(int mb) {
            // 208 mB gives whole 1 and ninths 64/16 = 4, so "1 4/9". 72 mB gives "4/9". A
            // remainder that is not a multiple of 16 is cut down, so 150 mB shows as "1".
            int whole = mb / 144;
            int ninths = (mb % 144) / 16;
            if (ninths == 0) {
                return String.valueOf(whole);
            }
            return whole == 0 ? ninths + "/9" : whole + " " + ninths + "/9";
        }

        @Override
        public void draw(TorrarelJeiPlugin.Alloy wrapped, IRecipeSlotsView view, GuiGraphics g,
                         double mouseX, double mouseY) {
            AlloyRecipes.AlloyRecipe recipe = wrapped.recipe();
            // Recomputes where the last input slot sat, matching the x stepping in setRecipe. With
            // two inputs lastIn is 21, so the arrow starts at 44 and its head ends at 65, just
            // before the output slot at 69.
            int lastIn = 1 + (recipe.inputs().size() - 1) * 20;
            arrow(g, lastIn + 20 + 3, 5);
            // Builds the ingot sum. Inputs of 144 and 288 mB with a 432 mB output read "1 + 2
            // Ingots -> 3" followed by the recipe name.
            StringBuilder in = new StringBuilder();
            for (AlloyRecipes.Ingredient ing : recipe.inputs()) {
                if (in.length() > 0) {
                    in.append(" + ");
                }
                in.append(ingots(ing.amount()));
            }
            text(g, in + " Ingots -> " + ingots(recipe.outputAmount()) + " " + recipe.name(), 1, 23);
            text(g, "Amounts in Ingots (1 = 144 mB)", 1, 35);
        }
    }

    public static class BuildingCategory extends Base<TorrarelJeiPlugin.Building> {

        public BuildingCategory(IGuiHelper gui) {
            super(gui, TorrarelJeiPlugin.PART_BUILDING, "Part Builder",
                    new ItemStack((ItemLike) ModItems.PART_BUILDER.get()), 130, 34);
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, TorrarelJeiPlugin.Building recipe, IFocusGroup focuses) {
            // The pattern is a catalyst, matching the "Pattern is not consumed" note. All stacks
            // from recipe.material() share the one input slot at x 21 as alternatives, and the
            // output sits at x 69.
            builder.addSlot(RecipeIngredientRole.CATALYST, 1, 1)
                    .setBackground(slot, -1, -1)
                    .addItemStack(recipe.pattern());
            builder.addSlot(RecipeIngredientRole.INPUT, 21, 1)
                    .setBackground(slot, -1, -1)
                    .addItemStacks(recipe.material());
            builder.addSlot(RecipeIngredientRole.OUTPUT, 69, 1)
                    .setBackground(slot, -1, -1)
                    .addItemStack(recipe.output());
        }

        @Override
        public void draw(TorrarelJeiPlugin.Building recipe, IRecipeSlotsView view, GuiGraphics g,
                         double mouseX, double mouseY) {
            // The arrow spans x 43 to 64, ending before the output slot.
            arrow(g, 43, 5);
            text(g, "Pattern is not consumed", 1, 23);
        }
    }

    public static class StencilCategory extends Base<TorrarelJeiPlugin.Stencil> {

        public StencilCategory(IGuiHelper gui) {
            super(gui, TorrarelJeiPlugin.STENCIL, "Stencil Table",
                    new ItemStack((ItemLike) ModItems.STENCIL_TABLE.get()), 110, 20);
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, TorrarelJeiPlugin.Stencil recipe, IFocusGroup focuses) {
            // The input is the blank pattern item for every recipe, so only the output differs
            // between stencil recipes.
            builder.addSlot(RecipeIngredientRole.INPUT, 1, 1)
                    .setBackground(slot, -1, -1)
                    .addItemStack(new ItemStack((ItemLike) ModItems.BLANK_PATTERN.get()));
            builder.addSlot(RecipeIngredientRole.OUTPUT, 49, 1)
                    .setBackground(slot, -1, -1)
                    .addItemStack(recipe.output());
        }

        @Override
        public void draw(TorrarelJeiPlugin.Stencil recipe, IRecipeSlotsView view, GuiGraphics g,
                         double mouseX, double mouseY) {
            // There is no text row, because the 20-pixel height holds only the slots.
            arrow(g, 23, 5);
        }
    }

    public static class ModifierCategory extends Base<TorrarelJeiPlugin.Modifying> {

        /**
         * Wrap width for the text. It repeats the 178 passed to the constructor, so both must
         * change together.
         */
        private static final int WIDTH = 178;

        public ModifierCategory(IGuiHelper gui) {
            super(gui, TorrarelJeiPlugin.MODIFIER, "Modifiers", new ItemStack(Items.f_42451_), 178, 84);
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, TorrarelJeiPlugin.Modifying recipe, IFocusGroup focuses) {
            // Adds one input slot per key of the modifier's item map, 20 pixels apart from x 1, in
            // the map's iteration order. The part assembler is a catalyst pinned at x 161.
            int x = 1;
            for (Item item : recipe.modifier().getItems().keySet()) {
                builder.addSlot(RecipeIngredientRole.INPUT, x, 1)
                        .setBackground(slot, -1, -1)
                        .addItemStack(new ItemStack(item));
                x += 20;
            }
            builder.addSlot(RecipeIngredientRole.CATALYST, 161, 1)
                    .setBackground(slot, -1, -1)
                    .addItemStack(new ItemStack((ItemLike) ModItems.PART_ASSEMBLER.get()));
        }

        @Override
        public void draw(TorrarelJeiPlugin.Modifying recipe, IRecipeSlotsView view, GuiGraphics g,
                         double mouseX, double mouseY) {
            Modifier m = recipe.modifier();
            // Only the first kind drives the display name, the max level and the description,
            // while fits lists all kinds.
            Modifiers.Kind kind = recipe.kinds().get(0);
            Font font = Minecraft.m_91087_().f_91062_;
            int max = m.getMaxLevel(kind);

            Component name = Component.m_237113_(m.getDisplayName(kind)).m_130940_(ChatFormatting.BOLD);
            g.m_280614_(font, name, 1, 22, TEXT, false);
            // The level note's x is computed from the bold name through the font, plus a 12-pixel
            // gap. A max above 1 is written with Modifier.roman, and any other max reads "one
            // level".
            text(g, max > 1 ? "max " + Modifier.roman(max) : "one level", 1 + font.m_92852_(name) + 12, 22);

            text(g, "Fits: " + fits(recipe), 1, 33);
            // The cost reads, for example, "2 points per level", and is singular for 1. With more
            // than one item, each item's name and its map value follow in parentheses, such as "(A
            // = 1, B = 4)".
            StringBuilder cost = new StringBuilder(m.getCostPerLevel()
                    + (m.getCostPerLevel() == 1 ? " point" : " points") + " per level");
            if (m.getItems().size() > 1) {
                cost.append(" (");
                boolean first = true;
                for (Map.Entry<Item, Integer> e : m.getItems().entrySet()) {
                    cost.append(first ? "" : ", ").append(e.getKey().m_41466_().getString())
                            .append(" = ").append(e.getValue());
                    first = false;
                }
                cost.append(")");
            }
            // Wrapped cost lines start at y 44 and step 10 pixels, with no cap on how many are
            // drawn.
            int y = 44;
            for (FormattedCharSequence line : font.m_92923_(
                    Component.m_237113_(cost.toString()), WIDTH - 2)) {
                g.m_280649_(font, line, 1, y, TEXT, false);
                y += 10;
            }

            // The level-1 description continues below the cost and stops once y passes 76, so no
            // line starts below 76 inside the 84-pixel area, and any further lines are dropped. It
            // uses a colour different from TEXT.
            for (FormattedCharSequence line : font.m_92923_(
                    Component.m_237113_(m.describe(kind, 1)), WIDTH - 2)) {
                if (y > 76) {
                    break;
                }
                g.m_280649_(font, line, 1, y, 0xFF6A3A10, false);
                y += 10;
            }
        }

        /**
         * ERNTE returns a fixed list regardless of kinds. Otherwise each kind's label is joined
         * with ", " in the order of recipe.kinds(), and ARMOR is narrowed by the modifier's armor
         * slot to helmets, boots or plain armor. Because the switch expression has no default, it
         * must cover every Kind constant.
         */
        private static String fits(TorrarelJeiPlugin.Modifying recipe) {
            Modifier m = recipe.modifier();
            if (m == Modifier.ERNTE) {
                return "scythe, sickle, mattock";
            }
            StringBuilder out = new StringBuilder();
            for (Modifiers.Kind kind : recipe.kinds()) {
                String name = switch (kind) {
                    case TOOL -> "tools";
                    case WEAPON -> "weapons";
                    case BOW -> "bows";
                    case CROSSBOW -> "crossbows";
                    case ARMOR -> m.getArmorSlot() == EquipmentSlot.HEAD
                            ? "helmets"
                            : m.getArmorSlot() == EquipmentSlot.FEET ? "boots" : "armor";
                    case SHIELD -> "shields";
                };
                out.append(out.length() > 0 ? ", " : "").append(name);
            }
            return out.toString();
        }
    }
}
