// Stand-in for Forge 47 net.minecraftforge.common.ToolActions: plain replacement so torrarel builds and runs here.
package net.minecraftforge.common;

public class ToolActions {
    /** Raising a shield to block. */
    public static final ToolAction SHIELD_BLOCK = ToolAction.get("shield_block");
}
