// Stand-in for JEI 15 mezz.jei.library.load.PluginLoader: plain replacement so torrarel builds and runs here.
package mezz.jei.library.load;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.IIngredientTypeWithSubtypes;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.library.gui.GuiHelper;
import mezz.jei.library.gui.RecipeLayout;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;

/**
 * Runs JEI plugins through JEI's registration phases and keeps everything they register,
 * for the host to read back.
 */
public final class PluginLoader implements ISubtypeRegistration, IRecipeCategoryRegistration, IRecipeRegistration,
        IRecipeCatalystRegistration, IGuiHandlerRegistration, IJeiHelpers, IJeiRuntime, IIngredientManager {

    private static final IFocusGroup NO_FOCUS = new IFocusGroup() { };

    private final IGuiHelper guiHelper = new GuiHelper();
    private final List<IModPlugin> plugins = new ArrayList<>();
    private final Map<IIngredientType<?>, Map<Object, IIngredientSubtypeInterpreter<?>>> interpreters = new LinkedHashMap<>();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final Map<Class<?>, IGuiContainerHandler<?>> guiHandlers = new LinkedHashMap<>();
    private final Map<IIngredientType<?>, List<Object>> removed = new LinkedHashMap<>();

    /** Registration phases in JEI's order, then the runtime. */
    public void load(Collection<? extends IModPlugin> toLoad) {
        // Only these six IModPlugin hooks run here; phases such as registerIngredients and
        // registerRecipeTransferHandlers are never called. The runtime hook also comes straight
        // after registration. An exception from any plugin propagates and stops the remaining
        // phases, whereas JEI catches and logs each plugin's failure and carries on.
        plugins.addAll(toLoad);
        for (IModPlugin p : toLoad) p.registerItemSubtypes(this);
        for (IModPlugin p : toLoad) p.registerCategories(this);
        for (IModPlugin p : toLoad) p.registerRecipes(this);
        for (IModPlugin p : toLoad) p.registerRecipeCatalysts(this);
        for (IModPlugin p : toLoad) p.registerGuiHandlers(this);
        for (IModPlugin p : toLoad) p.onRuntimeAvailable(this);
    }

    public List<IModPlugin> getPlugins() {
        return Collections.unmodifiableList(plugins);
    }

    // ---- registrations ----

    @Override
    public <B, I> void registerSubtypeInterpreter(IIngredientTypeWithSubtypes<B, I> type, B base,
                                                  IIngredientSubtypeInterpreter<I> interpreter) {
        Map<Object, IIngredientSubtypeInterpreter<?>> byBase = interpreters.computeIfAbsent(type, t -> new LinkedHashMap<>());
        if (byBase.containsKey(base)) {
            throw new IllegalArgumentException("An interpreter is already registered for " + base);
        }
        byBase.put(base, interpreter);
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return guiHelper;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            RecipeType<?> type = category.getRecipeType();
            if (categories.containsKey(type)) {
                throw new IllegalArgumentException("Duplicate recipe category " + type);
            }
            categories.put(type, category);
        }
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(list);
    }

    @Override
    public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) {
            catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(ingredient);
        }
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass,
                                                                              IGuiContainerHandler<T> guiHandler) {
        guiHandlers.put(guiClass, guiHandler);
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
        // The ingredients are only recorded for getRemovedIngredients; unlike JEI, nothing is
        // taken out of an ingredient list or index. Repeated calls append, so duplicates are kept.
        removed.computeIfAbsent(ingredientType, t -> new ArrayList<>()).addAll(ingredients);
    }

    // ---- read back ----

    /** The subtype uid the interpreter registered for the ingredient's base gives, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <B, I> String getSubtypeInfo(IIngredientTypeWithSubtypes<B, I> type, I ingredient, UidContext context) {
        Map<Object, IIngredientSubtypeInterpreter<?>> byBase = interpreters.get(type);
        IIngredientSubtypeInterpreter<I> interpreter =
                byBase == null ? null : (IIngredientSubtypeInterpreter<I>) byBase.get(type.getBase(ingredient));
        return interpreter == null ? null : interpreter.apply(ingredient, context);
    }

    public boolean hasSubtypeInterpreter(IIngredientType<?> type, Object base) {
        Map<Object, IIngredientSubtypeInterpreter<?>> byBase = interpreters.get(type);
        return byBase != null && byBase.containsKey(base);
    }

    public List<IRecipeCategory<?>> getCategories() {
        return List.copyOf(categories.values());
    }

    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> getCategory(RecipeType<T> type) {
        return (IRecipeCategory<T>) categories.get(type);
    }

    public List<RecipeType<?>> getRecipeTypes() {
        return List.copyOf(recipes.keySet());
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> type) {
        return (List<T>) Collections.unmodifiableList(recipes.getOrDefault(type, List.of()));
    }

    public List<ItemStack> getCatalysts(RecipeType<?> type) {
        return Collections.unmodifiableList(catalysts.getOrDefault(type, List.of()));
    }

    public Map<Class<?>, IGuiContainerHandler<?>> getGuiContainerHandlers() {
        return Collections.unmodifiableMap(guiHandlers);
    }

    /** The extra areas every handler registered for the screen's class (or a superclass) reports. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Rect2i> getGuiExtraAreas(AbstractContainerScreen<?> screen) {
        List<Rect2i> out = new ArrayList<>();
        for (Map.Entry<Class<?>, IGuiContainerHandler<?>> e : guiHandlers.entrySet()) {
            if (e.getKey().isInstance(screen)) {
                out.addAll(((IGuiContainerHandler) e.getValue()).getGuiExtraAreas(screen));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public <V> List<V> getRemovedIngredients(IIngredientType<V> type) {
        return (List<V>) Collections.unmodifiableList(removed.getOrDefault(type, List.of()));
    }

    /** Lays one recipe out through its category, as JEI does when showing it. */
    public <T> RecipeLayout layout(RecipeType<T> type, T recipe) {
        IRecipeCategory<T> category = getCategory(type);
        if (category == null) {
            throw new IllegalArgumentException("No category for " + type);
        }
        RecipeLayout layout = new RecipeLayout();
        // The category always gets the empty NO_FOCUS group, unlike JEI, which passes the focus
        // the user looked the recipe up by.
        category.setRecipe(layout, recipe, NO_FOCUS);
        return layout;
    }
}
