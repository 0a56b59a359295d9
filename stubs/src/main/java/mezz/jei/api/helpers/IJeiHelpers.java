// Stand-in for JEI 15 mezz.jei.api.helpers.IJeiHelpers: plain replacement so torrarel builds and runs here.
package mezz.jei.api.helpers;
public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
