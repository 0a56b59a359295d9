// Stand-in for GeckoLib 4 software.bernie.geckolib.model.data.EntityModelData: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.model.data;
/** Head look and pose of an entity for one frame, in degrees. */
public record EntityModelData(boolean isSitting, boolean isChild, float netHeadYaw, float headPitch) {
}
