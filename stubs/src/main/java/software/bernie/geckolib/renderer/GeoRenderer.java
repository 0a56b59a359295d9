// Stand-in for GeckoLib 4 software.bernie.geckolib.renderer.GeoRenderer: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.renderer;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();
}
