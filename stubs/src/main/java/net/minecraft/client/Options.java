// Stand-in for Minecraft 1.20.1 net.minecraft.client.Options: plain replacement so torrarel builds and runs here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** The client options, at their defaults. */
public class Options {
    /**
     * Unlike the game's Options, nothing is loaded from or saved to the options file. Every value
     * starts at its default, and the key list holds just these four mappings.
     */
    public boolean f_92062_;
    public boolean f_92125_;
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    /** Every key mapping; mods add theirs through RegisterKeyMappingsEvent. */
    public KeyMapping[] f_92059_ = {f_92096_, f_92095_, f_92089_, f_92092_};
    public CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<AttackIndicatorStatus> attackIndicator =
            new OptionInstance<>("options.attackIndicator", AttackIndicatorStatus.CROSSHAIR);
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);

    public OptionInstance<AttackIndicatorStatus> m_232120_() {
        return attackIndicator;
    }

    public OptionInstance<Integer> m_231837_() {
        return fov;
    }

    public CameraType m_92176_() {
        return cameraType;
    }
}
