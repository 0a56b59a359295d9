// Stand-in for GeckoLib 4 software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.renderer.layer;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Draws the "_glowmask" texture full-bright; drawing does nothing here. */
public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }
}
