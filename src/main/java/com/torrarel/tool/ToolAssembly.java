package com.torrarel.tool;

import com.torrarel.material.TorrarelMaterial;

import org.jetbrains.annotations.Nullable;

/**
 * Computes tool stats from the materials of its parts: head, optional plate, rod and
 * optional binding.
 *
 * HEAD: mining level, mining speed and attack.
 * All parts: durability.
 */
public final class ToolAssembly {

    private ToolAssembly() {}

    /**
     * Durability without a separate plate.
     */
    public static int computeDurability(TorrarelMaterial head,
                                        TorrarelMaterial rod,
                                        @Nullable TorrarelMaterial binding) {
        // Delegates with no plate, so the plate share is 0.
        return computeDurability(head, null, rod, binding);
    }

    /**
     * Durability formula:
     *   (head share + plate share + rod share + binding share) × binding multiplier
     * A missing plate or binding contributes no share; a missing binding leaves the multiplier at 1.
     * Minimum one.
     */
    public static int computeDurability(TorrarelMaterial head,
                                        @Nullable TorrarelMaterial athamePlate,
                                        TorrarelMaterial rod,
                                        @Nullable TorrarelMaterial binding) {
        // Worked, with sample shares: head 100 + rod 20 + binding 10 = 130, and a 1.5 binding
        // multiplier gives 195. The binding counts twice, once as a share and once as the
        // multiplier.
        float material = head.getDurabilityShare(TorrarelMaterial.PartRole.MAIN)
                + (athamePlate != null ? athamePlate.getDurabilityShare(TorrarelMaterial.PartRole.MAIN) : 0F)
                + rod.getDurabilityShare(TorrarelMaterial.PartRole.SECONDARY)
                + (binding != null ? binding.getDurabilityShare(TorrarelMaterial.PartRole.MULTIPLIER) : 0F);
        float multiplier = binding != null ? binding.getBindingMultiplier() : 1.0F;
        // Rounds half up. The floor of 1 covers totals at or below 0.5, such as zero or negative
        // shares.
        return Math.max(1, Math.round(material * multiplier));
    }

    public static int computeMiningLevel(TorrarelMaterial head) {
        return head.getMiningLevel();
    }

    public static float computeMiningSpeed(TorrarelMaterial head) {
        return head.getMiningSpeed();
    }

    public static float computeAttack(TorrarelMaterial head) {
        return head.getAttack();
    }
}
