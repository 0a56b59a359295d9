// Stand-in for Forge 47 net.minecraftforge.eventbus.api.Cancelable: plain replacement so torrarel builds and runs here.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an event class whose listeners may cancel it; subclasses are cancelable too. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cancelable {
}
