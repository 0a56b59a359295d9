package com.torrarel.ranged;

import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.PartBuilding;

import org.jetbrains.annotations.Nullable;

/**
 * Durability, damage and repair rules for ranged weapons and arrows.
 */
public final class RangedAssembly {
    public static final int ARROW_AMMO_COST = 3;
    /**
     * Full draw = 3.0 power, like a vanilla bow.
     */
    public static final float FULL_DRAW_VELOCITY = 3.0F;
    /**
     * Vanilla arrow attack damage.
     */
    public static final float VANILLA_ARROW_ATTACK = 6.0F;

    private RangedAssembly() {
    }

    /**
     * Durability of a two-part ranged weapon (bow, arrow): half of main + half of the multiplying part, times its binding multiplier.
     */
    public static int computeDurability(TorrarelMaterial main, TorrarelMaterial multiplierPart) {
        // Example: main durability 100, multiplier part 200, binding 1.5 gives (50 + 100) × 1.5 =
        // 225. The result is never below 1.
        float total = main.getTotalDurability() * 0.5F + multiplierPart.getTotalDurability() * 0.5F;
        return Math.max(1, Math.round(total * multiplierPart.getBindingMultiplier()));
    }

    /**
     * Arrow damage = (arrow head attack + velocity) / 2; without a head the vanilla arrow attack is used.
     */
    public static float computeArrowDamage(@Nullable TorrarelMaterial arrowHead, float velocity) {
        float headAttack = arrowHead != null ? arrowHead.getAttack() : VANILLA_ARROW_ATTACK;
        // Example: head attack 4 at full draw 3.0 gives 3.5, and a vanilla arrow gives (6 + 3) / 2
        // = 4.5.
        return (headAttack + velocity) * 0.5F;
    }

    /**
     * The same damage formula for VANILLA ammunition (vanilla arrow = attack 6).
     */
    public static float computeVanillaArrowDamage(float velocity) {
        return (VANILLA_ARROW_ATTACK + velocity) * 0.5F;
    }

/**
 * Durability restored by one unit of repair material on a ranged weapon.
 */
    public static int computeRepairAmount(TorrarelMaterial main, TorrarelMaterial.PartRole mainRole, TorrarelMaterial multiplierPart, TorrarelMaterial.PartRole multiplierRole, TorrarelMaterial repairMaterial) {
        float multiplier = multiplierPart.getBindingMultiplier();
        float restored = 0.0F;
        // Each matching part restores its half share divided by the amount of material its role
        // needs. If both parts use the repair material, both shares add. Example: durability 200,
        // binding 1.0, required amount 2 gives 50.
        if (main == repairMaterial) {
            restored += main.getTotalDurability() * 0.5F * multiplier / PartBuilding.requiredAmount(mainRole);
        }

        if (multiplierPart == repairMaterial) {
            restored += multiplierPart.getTotalDurability() * 0.5F * multiplier / PartBuilding.requiredAmount(multiplierRole);
        }

        return Math.max(0, Math.round(restored));
    }
}
