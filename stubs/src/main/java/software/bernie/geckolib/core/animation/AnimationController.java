// Stand-in for GeckoLib 4 software.bernie.geckolib.core.animation.AnimationController: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.core.animation;
import java.util.LinkedHashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Picks the animation of one animatable each frame through its state handler. Playback time is
 * not modelled: a triggered animation plays out in the one process() pass that picks it up.
 */
public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final int transitionLength;
    protected final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new LinkedHashMap<>();
    private RawAnimation currentRawAnimation;
    private RawAnimation triggeredAnimation;
    private double animationSpeed = 1.0;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    /** Queues a registered triggerable animation; false if none has that name. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) {
            return false;
        }
        triggeredAnimation = anim;
        return true;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        currentRawAnimation = rawAnimation;
    }

    public void setAnimationSpeed(double speed) {
        animationSpeed = speed;
    }

    public double getAnimationSpeed() {
        return animationSpeed;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    /** A triggered animation waiting to play, or null. */
    public RawAnimation getTriggeredAnimation() {
        return triggeredAnimation;
    }

    /** One frame: a pending triggered animation wins; otherwise the state handler decides. */
    public PlayState process(AnimationState<T> state) {
        state.withController(this);
        if (triggeredAnimation != null) {
            setAnimation(triggeredAnimation);
            triggeredAnimation = null;
            return PlayState.CONTINUE;
        }
        PlayState result = stateHandler.handle(state);
        if (result == PlayState.STOP) {
            currentRawAnimation = null;
        }
        return result;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
