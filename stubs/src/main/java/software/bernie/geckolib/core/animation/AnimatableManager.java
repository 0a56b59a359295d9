// Stand-in for GeckoLib 4 software.bernie.geckolib.core.animation.AnimatableManager: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.core.animation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** The controllers of one animatable instance, as its registerControllers added them. */
public class AnimatableManager<T extends GeoAnimatable> {
    /**
     * Only controllers are kept here, while GeckoLib's manager also holds bone snapshots and extra
     * data.
     */
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        for (AnimationController<? extends GeoAnimatable> controller : registrar.controllers()) {
            controllers.put(controller.getName(), (AnimationController<T>) controller);
        }
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return Collections.unmodifiableMap(controllers);
    }

    /** Triggers on the named controller, or on every controller when controllerName is null. */
    public void tryTriggerAnimation(String controllerName, String animName) {
        if (controllerName == null) {
            for (AnimationController<T> controller : controllers.values()) {
                controller.tryTriggerAnimation(animName);
            }
            return;
        }
        AnimationController<T> controller = controllers.get(controllerName);
        if (controller != null) {
            controller.tryTriggerAnimation(animName);
        }
    }

    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... toAdd) {
            for (AnimationController<?> controller : toAdd) {
                controllers.add(controller);
            }
            return this;
        }
    }
}
