package com.torrarel.partbuilder;

import com.torrarel.material.TorrarelMaterial;

import java.util.Optional;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Shared rules of the part builder: the molding material, which material each raw
 * item is worth, and what one part costs.
 */
public final class PartBuilding {

    private PartBuilding() {
    }

    public static boolean isMoldingMaterial(Item item) {
        return item == Items.f_41830_;
    }

    /** Material behind a raw item, or empty when the item gives none. */
    public static Optional<TorrarelMaterial> materialFor(Item item) {
        // A direct raw-item match wins over the plank tag. The first match in enum order is
        // returned.
        for (TorrarelMaterial material : TorrarelMaterial.values()) {
            if (material.getRawItem() == item) return Optional.of(material);
        }
        // Any plank counts as wood.
        if (new ItemStack(item).m_204117_(ItemTags.f_13168_)) return Optional.of(TorrarelMaterial.WOOD);
        return Optional.empty();
    }

    /** Raw items one part costs: two for a main part, one otherwise. */
    public static int requiredAmount(PartType type) {
        // For example, a pickaxe head costs 2 raw items and a tool binding 1.
        return requiredAmount(type.getRole());
    }

    public static int requiredAmount(TorrarelMaterial.PartRole role) {
        // The cost follows only the role, never the specific part type.
        return switch (role) {
            case MAIN -> 2;
            case SECONDARY, MULTIPLIER -> 1;
        };
    }
}
