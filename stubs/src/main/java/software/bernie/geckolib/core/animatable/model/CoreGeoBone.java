// Stand-in for GeckoLib 4 software.bernie.geckolib.core.animatable.model.CoreGeoBone: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.core.animatable.model;
/** One bone of a loaded model; rotations in radians. */
public interface CoreGeoBone {
    String getName();

    float getRotX();

    float getRotY();

    float getRotZ();

    void setRotX(float value);

    void setRotY(float value);

    void setRotZ(float value);

    boolean isHidden();

    void setHidden(boolean hidden);
}
