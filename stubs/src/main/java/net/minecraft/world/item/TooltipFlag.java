// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.TooltipFlag: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

/** Whether tooltips show the advanced (F3+H) lines. */
public interface TooltipFlag {
    boolean m_7050_();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        public static final Default f_256752_ = new Default(false, false);
        public static final Default f_256730_ = new Default(true, false);

        @Override public boolean m_7050_() { return advanced; }
    }
}
