// Stand-in for GeckoLib 4 software.bernie.geckolib.core.animation.RawAnimation: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.core.animation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An animation recipe: named animations played in order, the last possibly looping. */
public final class RawAnimation {
    /**
     * Each stage holds only a name and a loop flag, while GeckoLib's stages use a loop type and
     * its builder also offers thenWait and thenPlayXTimes.
     */
    private final List<Stage> animationList = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        animationList.add(new Stage(animationName, false));
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        animationList.add(new Stage(animationName, true));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return Collections.unmodifiableList(animationList);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RawAnimation other && animationList.equals(other.animationList);
    }

    @Override
    public int hashCode() {
        return animationList.hashCode();
    }

    @Override
    public String toString() {
        return "RawAnimation" + animationList;
    }

    public record Stage(String animationName, boolean loop) {
    }
}
