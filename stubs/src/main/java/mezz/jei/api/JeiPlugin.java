// Stand-in for JEI 15 mezz.jei.api.JeiPlugin: plain replacement so torrarel builds and runs here.
package mezz.jei.api;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an {@link IModPlugin} class for the loader to find. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JeiPlugin {
}
