// Stand-in for GeckoLib 4 software.bernie.geckolib.renderer.layer.GeoRenderLayer: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.renderer.layer;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

/** An extra render pass on top of a GeckoLib renderer; drawing does nothing here. */
public abstract class GeoRenderLayer<T extends GeoAnimatable> {
    protected final GeoRenderer<T> renderer;

    public GeoRenderLayer(GeoRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public GeoRenderer<T> getRenderer() {
        return renderer;
    }
}
