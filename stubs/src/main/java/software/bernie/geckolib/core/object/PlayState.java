// Stand-in for GeckoLib 4 software.bernie.geckolib.core.object.PlayState: plain replacement so torrarel builds and runs here.
package software.bernie.geckolib.core.object;
public enum PlayState {
    CONTINUE,
    STOP
}
