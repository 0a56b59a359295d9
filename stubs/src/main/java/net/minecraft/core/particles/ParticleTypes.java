// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleTypes: plain replacement so torrarel builds and runs here.
package net.minecraft.core.particles;

/** The particle kinds the mod shows (named by their field ids; particles are only recorded here). */
public class ParticleTypes {
    /**
     * Minecraft registers every particle type in its particle type registry under an id. These are
     * bare, unregistered objects whose name, and so whose toString, is just the field id.
     */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("f_123744_");
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("f_123745_");
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("f_123746_");
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("f_123748_");
    public static final SimpleParticleType f_123750_ = new SimpleParticleType("f_123750_");
    public static final SimpleParticleType f_123754_ = new SimpleParticleType("f_123754_");
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("f_123755_");
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("f_123756_");
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("f_123759_");
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("f_123760_");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("f_123762_");
    public static final SimpleParticleType f_123766_ = new SimpleParticleType("f_123766_");
    public static final SimpleParticleType f_123767_ = new SimpleParticleType("f_123767_");
    public static final SimpleParticleType f_123771_ = new SimpleParticleType("f_123771_");
    public static final SimpleParticleType f_123772_ = new SimpleParticleType("f_123772_");
    public static final SimpleParticleType f_123783_ = new SimpleParticleType("f_123783_");
    public static final SimpleParticleType f_123784_ = new SimpleParticleType("f_123784_");
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("f_123789_");
    public static final SimpleParticleType f_123790_ = new SimpleParticleType("f_123790_");
    public static final SimpleParticleType f_123792_ = new SimpleParticleType("f_123792_");
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("block");
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("f_123796_");
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("f_123797_");
    public static final SimpleParticleType f_123808_ = new SimpleParticleType("f_123808_");
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("f_123809_");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("f_123810_");
    public static final SimpleParticleType f_123811_ = new SimpleParticleType("f_123811_");
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("f_123812_");
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("f_123813_");
    public static final ParticleType<BlockParticleOption> f_123814_ = new ParticleType<>("falling_dust");
    public static final SimpleParticleType f_175821_ = new SimpleParticleType("f_175821_");
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("f_175830_");
    public static final SimpleParticleType f_175834_ = new SimpleParticleType("f_175834_");
    public static final SimpleParticleType f_235898_ = new SimpleParticleType("f_235898_");
    public static final SimpleParticleType f_235900_ = new SimpleParticleType("f_235900_");
    public static final SimpleParticleType f_235902_ = new SimpleParticleType("f_235902_");
}
