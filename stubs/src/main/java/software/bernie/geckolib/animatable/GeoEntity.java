// Stand-in for GeckoLib 4 software.bernie.geckolib.animatable.GeoEntity: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.animatable;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
    /**
     * Starts a triggerable animation registered on the named controller (every controller when
     * controllerName is null). One JVM holds both sides, so this triggers at once instead of
     * sending a packet.
     */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(((Entity) this).m_19879_())
                .tryTriggerAnimation(controllerName, animName);
    }
}
