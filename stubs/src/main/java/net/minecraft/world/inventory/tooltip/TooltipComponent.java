// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.tooltip.TooltipComponent: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory.tooltip;

/** Extra picture data an item may show in its tooltip. */
public interface TooltipComponent {
}
