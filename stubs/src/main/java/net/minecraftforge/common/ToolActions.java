// Stand-in for Forge 47 net.minecraftforge.common.ToolActions: plain replacement so torrarel builds and runs here.
package net.minecraftforge.common;

import java.util.Set;

public class ToolActions {
    /** Raising a shield to block. */
    public static final ToolAction SHIELD_BLOCK = ToolAction.get("shield_block");

    /** The actions a vanilla shield can perform. */
    public static final Set<ToolAction> DEFAULT_SHIELD_ACTIONS = Set.of(SHIELD_BLOCK);
}
