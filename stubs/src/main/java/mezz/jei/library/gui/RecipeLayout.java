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
        for (Ingredients<?> g : slots) {
            if (g.getRole() == role) out.addAll(g.getIngredients());
        }
        for (Ingredients<?> g : invisible) {
            if (g.getRole() == role) out.addAll(g.getIngredients());
        }
        return out;
    }

    private static FluidStack fluidStack(Fluid fluid, long amount) {
        // Forge's FluidStack holds an int amount, so the long is capped before narrowing:
        // 3_000_000_000 mB becomes 2_147_483_647 mB, while 1_000 mB stays 1_000.
        return new FluidStack(fluid, (int) Math.min(Integer.MAX_VALUE, amount));
    }

    /** What a slot and an invisible group share: a role and the ingredients added, in order. */
    public abstract static class Ingredients<T extends IIngredientAcceptor<T>> implements IIngredientAcceptor<T> {
        private final RecipeIngredientRole role;
        private final List<Object> ingredients = new ArrayList<>();

        Ingredients(RecipeIngredientRole role) {
            this.role = role;
        }

        abstract T self();

        @Override
        public T addItemStack(ItemStack itemStack) {
            ingredients.add(itemStack);
            return self();
        }

        @Override
        public T addItemStacks(List<ItemStack> itemStacks) {
            ingredients.addAll(itemStacks);
            return self();
        }

        @Override
        public T addFluidStack(Fluid fluid, long amount) {
            ingredients.add(fluidStack(fluid, amount));
            return self();
        }

        public RecipeIngredientRole getRole() {
            return role;
        }

        public List<Object> getIngredients() {
            return Collections.unmodifiableList(ingredients);
        }
    }

    public static final class Slot extends Ingredients<IRecipeSlotBuilder> implements IRecipeSlotBuilder {
        private final int x;
        private final int y;
        private IDrawable background;
        private int backgroundX;
        private int backgroundY;
        private long fluidCapacity = -1;
        private int fluidWidth;
        private int fluidHeight;

        Slot(RecipeIngredientRole role, int x, int y) {
            super(role);
            this.x = x;
            this.y = y;
        }

        @Override
        IRecipeSlotBuilder self() {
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

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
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

    public static final class Invisible extends Ingredients<Invisible> {
        Invisible(RecipeIngredientRole role) {
            super(role);
        }

        @Override
        Invisible self() {
            return this;
        }
    }
}
