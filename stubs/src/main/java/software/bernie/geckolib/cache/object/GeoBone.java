// Stand-in for GeckoLib 4 software.bernie.geckolib.cache.object.GeoBone: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.cache.object;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/**
 * Holds only a name, rotations and a hidden flag, while GeckoLib's bone also has a parent, pivot,
 * position, scale, cubes and children.
 */
public class GeoBone implements CoreGeoBone {
    private final String name;
    private float rotX;
    private float rotY;
    private float rotZ;
    private boolean hidden;

    public GeoBone(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float getRotX() {
        return rotX;
    }

    @Override
    public float getRotY() {
        return rotY;
    }

    @Override
    public float getRotZ() {
        return rotZ;
    }

    @Override
    public void setRotX(float value) {
        rotX = value;
    }

    @Override
    public void setRotY(float value) {
        rotY = value;
    }

    @Override
    public void setRotZ(float value) {
        rotZ = value;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
