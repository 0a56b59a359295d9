// Stand-in for Forge 47 net.minecraftforge.client.gui.overlay.ForgeGui: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

/** Forge's HUD: the overlays stack up from the bottom on each side by these heights. */
public class ForgeGui extends Gui {
    public int leftHeight = 39;
    public int rightHeight = 39;

    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    /** Health, hunger and armour show only for a player that can be hurt (not creative, not spectator). */
    public boolean shouldDrawSurvivalElements() {
        return f_92986_.f_91074_ != null && !f_92986_.f_91074_.m_7500_() && !f_92986_.f_91074_.m_5833_();
    }
}
