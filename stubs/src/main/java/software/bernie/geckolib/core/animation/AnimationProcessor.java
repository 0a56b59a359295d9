// Stand-in for GeckoLib 4 software.bernie.geckolib.core.animation.AnimationProcessor: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.core.animation;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** The bones of the active model by name; no model files are read here, so bones are registered by the host. */
public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, CoreGeoBone> bones = new LinkedHashMap<>();

    public void registerGeoBone(CoreGeoBone bone) {
        bones.put(bone.getName(), bone);
    }

    /** The bone with that name, or null if the model has none. */
    public CoreGeoBone getBone(String boneName) {
        return bones.get(boneName);
    }

    public Map<String, CoreGeoBone> getRegisteredBones() {
        return Collections.unmodifiableMap(bones);
    }
}
