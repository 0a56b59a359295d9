// Stand-in for JEI 15 mezz.jei.api.recipe.RecipeType: plain replacement so torrarel builds and runs here.
package mezz.jei.api.recipe;
import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

/** Identifies a recipe category: its uid and the class of the recipes it shows. */
public final class RecipeType<T> {
    private final ResourceLocation uid;
    private final Class<? extends T> recipeClass;

    public RecipeType(ResourceLocation uid, Class<? extends T> recipeClass) {
        this.uid = uid;
        this.recipeClass = recipeClass;
    }

    public static <T> RecipeType<T> create(String nameSpace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(new ResourceLocation(nameSpace, path), recipeClass);
    }

    public ResourceLocation getUid() {
        return uid;
    }

    public Class<? extends T> getRecipeClass() {
        return recipeClass;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecipeType<?> other && uid.equals(other.uid) && recipeClass == other.recipeClass;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, recipeClass);
    }

    @Override
    public String toString() {
        return "RecipeType[" + uid + ", " + recipeClass.getName() + "]";
    }
}
