// Stand-in for Jade snownee.jade.api.WailaPlugin: plain replacement so torrarel builds and runs here.
package snownee.jade.api;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an {@link IWailaPlugin} class for the loader to find. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WailaPlugin {
}
