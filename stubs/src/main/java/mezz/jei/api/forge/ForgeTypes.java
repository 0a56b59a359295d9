// Stand-in for JEI 15 mezz.jei.api.forge.ForgeTypes: plain replacement so torrarel builds and runs here.
package mezz.jei.api.forge;
import mezz.jei.api.ingredients.IIngredientTypeWithSubtypes;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

public final class ForgeTypes {
    /**
     * Unlike JEI's, this type cannot report its base class, Fluid.
     */
    public static final IIngredientTypeWithSubtypes<Fluid, FluidStack> FLUID_STACK =
            new IIngredientTypeWithSubtypes<>() {
                @Override
                public Class<? extends FluidStack> getIngredientClass() {
                    return FluidStack.class;
                }

                @Override
                public Fluid getBase(FluidStack ingredient) {
                    return ingredient.getFluid();
                }

                @Override
                public String toString() {
                    return "fluid_stack";
                }
            };

    private ForgeTypes() {
    }
}
