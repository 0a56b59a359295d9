// Stand-in for JEI 15 mezz.jei.library.gui.RecipeLayout: plain replacement so torrarel builds and runs here.
package mezz.jei.library.gui;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

/** Records the slots a category lays out and the ingredients (ItemStack / FluidStack) put in them. */
public final class RecipeLayout implements IRecipeLayoutBuilder, IRecipeSlotsView {
    private final List<Slot> slots = new ArrayList<>();
    private final List<Invisible> invisible = new ArrayList<>();

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y);
        slots.add(slot);
        return slot;
    }

    @Override
    public IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role) {
        Invisible group = new Invisible(role);
        invisible.add(group);
        return group;
    }

    public List<Slot> getSlots() {
        return Collections.unmodifiableList(slots);
    }

    public List<Invisible> getInvisibleIngredients() {
        return Collections.unmodifiableList(invisible);
    }

    /** Every ingredient of the given role, shown or invisible, in the order added. */
    public List<Object> getIngredients(RecipeIngredientRole role) {
        List<Object> out = new ArrayList<>();
        for (Slot s : slots) {
            if (s.role == role) out.addAll(s.ingredients);
        }
        for (Invisible g : invisible) {
            if (g.role == role) out.addAll(g.ingredients);
        }
        return out;
    }

    private static FluidStack fluidStack(Fluid fluid, long amount) {
        return new FluidStack(fluid, (int) Math.min(Integer.MAX_VALUE, amount));
    }

    public static final class Slot implements IRecipeSlotBuilder {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final List<Object> ingredients = new ArrayList<>();
        private IDrawable background;
        private int backgroundX;
        private int backgroundY;
        private long fluidCapacity = -1;
        private int fluidWidth;
        private int fluidHeight;

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
            ingredients.add(itemStack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks) {
            ingredients.addAll(itemStacks);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount) {
            ingredients.add(fluidStack(fluid, amount));
            return this;
        }

        @Override
        public IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset) {
            this.background = background;
            this.backgroundX = xOffset;
            this.backgroundY = yOffset;
            return this;
        }

        @Override
        public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) {
            this.fluidCapacity = capacity;
            this.fluidWidth = width;
            this.fluidHeight = height;
            return this;
        }

        public RecipeIngredientRole getRole() {
            return role;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public List<Object> getIngredients() {
            return Collections.unmodifiableList(ingredients);
        }

        public IDrawable getBackground() {
            return background;
        }

        public int getBackgroundX() {
            return backgroundX;
        }

        public int getBackgroundY() {
            return backgroundY;
        }

        /** The fluid renderer capacity in mB, or -1 when none was set. */
        public long getFluidCapacity() {
            return fluidCapacity;
        }

        public int getFluidWidth() {
            return fluidWidth;
        }

        public int getFluidHeight() {
            return fluidHeight;
        }
    }

    public static final class Invisible implements IIngredientAcceptor<Invisible> {
        private final RecipeIngredientRole role;
        private final List<Object> ingredients = new ArrayList<>();

        Invisible(RecipeIngredientRole role) {
            this.role = role;
        }

        @Override
        public Invisible addItemStack(ItemStack itemStack) {
            ingredients.add(itemStack);
            return this;
        }

        @Override
        public Invisible addItemStacks(List<ItemStack> itemStacks) {
            ingredients.addAll(itemStacks);
            return this;
        }

        @Override
        public Invisible addFluidStack(Fluid fluid, long amount) {
            ingredients.add(fluidStack(fluid, amount));
            return this;
        }

        public RecipeIngredientRole getRole() {
            return role;
        }

        public List<Object> getIngredients() {
            return Collections.unmodifiableList(ingredients);
        }
    }
}
