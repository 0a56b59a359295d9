// Stand-in for JEI 15 mezz.jei.api.runtime.IJeiRuntime: plain replacement so torrarel builds and runs here.
package mezz.jei.api.runtime;
public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
