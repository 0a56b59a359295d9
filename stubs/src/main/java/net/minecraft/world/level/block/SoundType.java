// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.SoundType: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

/** A block's sound set; only its name is kept, since no sound is played here. */
public class SoundType {
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType f_56743_ = new SoundType("metal");
    public static final SoundType f_56744_ = new SoundType("glass");
    public static final SoundType f_56723_ = new SoundType("nether_ore");
    public static final SoundType f_154654_ = new SoundType("amethyst");
    public static final SoundType f_154677_ = new SoundType("deepslate");
    public static final SoundType f_222472_ = new SoundType("sculk");

    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SoundType{" + name + "}";
    }
}
