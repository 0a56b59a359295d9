// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.BlockSetType: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block.state.properties;

/** The material set of doors, plates and buttons (what opens them, how they sound). */
public record BlockSetType(String name) {
    public static final BlockSetType f_271479_ = new BlockSetType("stone");
}
