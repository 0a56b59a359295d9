package com.torrarel.armor;

import com.torrarel.material.TorrarelMaterial;
import com.torrarel.tool.ToolAssembly;

/**
 * Pure calculation for one armor piece, same pattern as ToolAssembly: durability as for tools, plus the two
 * armor-specific stats. Defense and toughness scale with the piece via the {@link ArmorPieceType} multiplier.
 */
public final class ArmorAssembly {

    private ArmorAssembly() {}

    public static int computeDurability(TorrarelMaterial core, TorrarelMaterial plates, TorrarelMaterial trim) {
        // Same durability formula as tools
        return ToolAssembly.computeDurability(core, plates, trim);
    }

    /** The piece's defense: the core's defense scaled by the piece's share of a full set. */
    public static float computeDefense(TorrarelMaterial core, ArmorPieceType pieceType) {
        // For example, core defense 10 on a helmet (0.4) gives 4.0.
        return core.getCoreDefense() * pieceType.getSlotDefenseMultiplier();
    }

    public static float computeToughness(TorrarelMaterial plates, ArmorPieceType pieceType) {
        // Toughness uses the same slot multiplier as defense. For example, plates toughness 2 on
        // leggings (0.75) gives 1.5.
        return plates.getPlatesToughness() * pieceType.getSlotDefenseMultiplier();
    }
}
