package com.torrarel.repair;

import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.PartBuilding;
import com.torrarel.smeltery.SmelteryMelting;

import java.util.Optional;

import net.minecraft.world.item.Item;

/**
 * Resolves the material an item represents for repair purposes.
 * <p>
 * Items the part builder does not know fall back to the smeltery's ingot
 * materials.
 */
public final class RepairMaterials {

    private RepairMaterials() {
    }

    public static Optional<TorrarelMaterial> materialFor(Item item) {
        Optional<TorrarelMaterial> raw = PartBuilding.materialFor(item);
        // The part builder's material takes precedence. The result is empty when neither source
        // knows the item.
        return raw.isPresent() ? raw : SmelteryMelting.materialForIngot(item);
    }
}
