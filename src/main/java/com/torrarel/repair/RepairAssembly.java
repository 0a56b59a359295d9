/*
 * Works out how much durability one unit of a repair material gives back to an assembled Torrarel
 * item. The item kind picks which stored part materials are read, and a missing required part
 * makes the result 0. Only parts made of the repair material add to the total. Each such part adds
 * its durability share, scaled by the multiplier part's binding multiplier and divided by how many
 * units that part role needs in the part builder. Bows go to RangedAssembly, and arrows are
 * computed in their own branch. The result is rounded, floored at 0, and tripled for stone on
 * GUENSTIG items.
 */
package com.torrarel.repair;

import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.PartBuilding;
import com.torrarel.ranged.ArrowSpecial;
import com.torrarel.ranged.RangedAssembly;
import com.torrarel.trait.Trait;
import com.torrarel.trait.Traits;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Computes how much durability one unit of a repair material restores on an
 * Torrarel item, based on the part materials stored on the item.
 */
public final class RepairAssembly {

    /**
     * Holds only static methods and is not instantiated.
     */
    private RepairAssembly() {
    }

    /**
     * The amount of durability restored when one unit of {@code repairMaterial}
     * fixes {@code stack}. Stone repairs three times as much on pieces with
     * {@link Trait#GUENSTIG}.
     */
    public static int computeRepairAmount(ItemStack stack, TorrarelMaterial repairMaterial) {
        // The tripling applies to whatever the item kind yields, so a base of 0 stays 0 and a base
        // of 7 becomes 21.
        int amount = computeBaseRepairAmount(stack, repairMaterial);
        if (repairMaterial == TorrarelMaterial.STONE && Traits.has(stack, Trait.GUENSTIG)) {
            amount *= 3;
        }
        return amount;
    }

    private static int computeBaseRepairAmount(ItemStack stack, TorrarelMaterial repairMaterial) {
        // Each branch reads the materials stored on the stack, so an item missing a required part
        // restores nothing instead of a partial amount.
        if (stack.m_41720_() instanceof ToolItem) {
            TorrarelMaterial head = ToolItem.getHeadMaterial(stack);
            TorrarelMaterial rod = ToolItem.getRodMaterial(stack);
            // Only head and rod are required; a null plate or binding is passed on as an optional
            // part.
            if (head == null || rod == null) {
                return 0;
            }
            // The head is the main part, the plate a second main, the rod the secondary part and
            // the binding the multiplier part. Without a binding the multiplier is 1.
            return computeRepairAmount(head, ToolItem.getPlateMaterial(stack),
                    rod, ToolItem.getBindingMaterial(stack), repairMaterial);
        }
        if (stack.m_41720_() instanceof ArmorPieceItem) {
            TorrarelMaterial core = ArmorPieceItem.getCoreMaterial(stack);
            TorrarelMaterial plates = ArmorPieceItem.getPlatesMaterial(stack);
            TorrarelMaterial trim = ArmorPieceItem.getTrimMaterial(stack);
            if (core == null || plates == null || trim == null) {
                return 0;
            }
            // Core, plates and trim fill the main, secondary and multiplier roles; no second main
            // exists here.
            return computeRepairAmount(core, plates, trim, repairMaterial);
        }
        if (stack.m_41720_() instanceof TorrarelShieldItem) {
            TorrarelMaterial core = TorrarelShieldItem.getCoreMaterial(stack);
            TorrarelMaterial plates = TorrarelShieldItem.getPlatesMaterial(stack);
            TorrarelMaterial rim = TorrarelShieldItem.getRimMaterial(stack);
            if (core == null || plates == null || rim == null) {
                return 0;
            }
            return computeRepairAmount(core, plates, rim, repairMaterial);
        }
        if (stack.m_41720_() instanceof TorrarelCrossbowItem) {
            TorrarelMaterial prod = TorrarelCrossbowItem.getProdMaterial(stack);
            TorrarelMaterial stock = TorrarelCrossbowItem.getStockMaterial(stack);
            TorrarelMaterial mech = TorrarelCrossbowItem.getMechanismMaterial(stack);
            if (prod == null || stock == null || mech == null) {
                return 0;
            }
            return computeRepairAmount(prod, stock, mech, repairMaterial);
        }
        if (stack.m_41720_() instanceof TorrarelBowItem) {
            // Only the two limbs count towards the repair.
            TorrarelMaterial upper = TorrarelBowItem.getUpperLimbMaterial(stack);
            TorrarelMaterial lower = TorrarelBowItem.getLowerLimbMaterial(stack);
            if (upper == null || lower == null) {
                return 0;
            }
            // Both limbs are weighed as main parts.
            return RangedAssembly.computeRepairAmount(upper, TorrarelMaterial.PartRole.MAIN,
                    lower, TorrarelMaterial.PartRole.MAIN, repairMaterial);
        }
        if (stack.m_41720_() instanceof TorrarelArrowItem) {
            // Only the head and the shaft count towards the repair.
            TorrarelMaterial head = TorrarelArrowItem.getHeadMaterial(stack);
            TorrarelMaterial shaft = TorrarelArrowItem.getShaftMaterial(stack);
            if (head == null || shaft == null) {
                return 0;
            }
            // A part with a special variant restores nothing.
            boolean normalHead = ArrowSpecial.head(stack) == null;
            boolean normalShaft = ArrowSpecial.shaft(stack) == null;
            // The shaft's binding multiplier scales the head's share as well as its own.
            float multiplier = shaft.getBindingMultiplier();
            float restored = 0;
            if (normalHead && head == repairMaterial) {
                // Each unit gives half the head material's total durability, divided by the main
                // role's unit count. With a total of 200, a multiplier of 1 and 2 units, one unit
                // restores 50.
                restored += head.getTotalDurability() * 0.5f * multiplier
                        / PartBuilding.requiredAmount(TorrarelMaterial.PartRole.MAIN);
            }
            if (normalShaft && shaft == repairMaterial) {
                restored += shaft.getTotalDurability() * 0.5f * multiplier
                        / PartBuilding.requiredAmount(TorrarelMaterial.PartRole.SECONDARY);
            }
            // Scaled by the special parts' durability factor and rounded to the nearest point.
            return Math.max(0, Math.round(restored * ArrowSpecial.durabilityFactor(stack)));
        }
        // Any other item kind gets no material repair.
        return 0;
    }

    /** Durability restored for an item built from a main, a secondary and an optional multiplier part. */
    public static int computeRepairAmount(TorrarelMaterial main,
                                          TorrarelMaterial secondary,
                                          @Nullable TorrarelMaterial multiplierMat,
                                          TorrarelMaterial repairMaterial) {
        // Delegates with no second main part.
        return computeRepairAmount(main, null, secondary, multiplierMat, repairMaterial);
    }

    /**
     * Durability restored for an item built from a main, an optional second main
     * (such as a tool's plate), a secondary and an optional multiplier part.
     */
    public static int computeRepairAmount(TorrarelMaterial main,
                                          @Nullable TorrarelMaterial secondaryMain,
                                          TorrarelMaterial secondary,
                                          @Nullable TorrarelMaterial multiplierMat,
                                          TorrarelMaterial repairMaterial) {
        // Without a multiplier part, the shares are left unscaled.
        float multiplier = multiplierMat != null ? multiplierMat.getBindingMultiplier() : 1f;
        float restored = 0;

        // Materials are compared by identity, so only a part made of exactly the repair material
        // counts. With a main share of 120, a multiplier of 1.5 and 3 units, one unit restores 60.
        if (main == repairMaterial) {
            restored += main.getDurabilityShare(TorrarelMaterial.PartRole.MAIN) * multiplier
                    / PartBuilding.requiredAmount(TorrarelMaterial.PartRole.MAIN);
        }
        // A second main, such as a tool's plate, is weighed with the main role just like the main
        // part.
        if (secondaryMain != null && secondaryMain == repairMaterial) {
            restored += secondaryMain.getDurabilityShare(TorrarelMaterial.PartRole.MAIN) * multiplier
                    / PartBuilding.requiredAmount(TorrarelMaterial.PartRole.MAIN);
        }
        if (secondary == repairMaterial) {
            restored += secondary.getDurabilityShare(TorrarelMaterial.PartRole.SECONDARY) * multiplier
                    / PartBuilding.requiredAmount(TorrarelMaterial.PartRole.SECONDARY);
        }
        // The multiplier part's own share is also scaled by its binding multiplier.
        if (multiplierMat != null && multiplierMat == repairMaterial) {
            restored += multiplierMat.getDurabilityShare(TorrarelMaterial.PartRole.MULTIPLIER) * multiplier
                    / PartBuilding.requiredAmount(TorrarelMaterial.PartRole.MULTIPLIER);
        }

        // A total of 10.5 rounds to 11, and a negative total is clamped to 0.
        return Math.max(0, Math.round(restored));
    }
}
