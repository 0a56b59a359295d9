/*
 * Four armor pieces that the part builder can forge, each tied to its core part type, equipment
 * slot, vanilla armor item type and a defense multiplier. Through BuildableType each piece names
 * its core as main part, while the secondary part is always ARMOR_PLATES and the multiplier part
 * always ARMOR_TRIM. ArmorAssembly reads the multiplier to scale defense and toughness, and
 * assemble passes the chosen materials on to ArmorPieceItem.
 */
package com.torrarel.armor;

import com.torrarel.item.ArmorPieceItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.BuildableType;
import com.torrarel.partbuilder.PartType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public enum ArmorPieceType implements BuildableType {

    /**
     * The multiplier scales both the core's defense and the plates' toughness in ArmorAssembly;
     * for example a core defense of 5 gives 5.0 on the chestplate, 3.75 on the leggings and 2.0 on
     * the helmet or boots.
     */
    CHESTPLATE("chestplate", "Chestplate", PartType.CHESTPLATE_CORE, EquipmentSlot.CHEST, ArmorItem.Type.CHESTPLATE, 1.0f,
            "The chestplate protects the upper body - the largest defense contribution of a full armor set."),
    HELMET("helmet", "Helmet", PartType.HELMET_CORE, EquipmentSlot.HEAD, ArmorItem.Type.HELMET, 0.4f,
            "The helmet protects the head - a smaller defense contribution, but usually available first."),
    LEGGINGS("leggings", "Leggings", PartType.LEGGINGS_CORE, EquipmentSlot.LEGS, ArmorItem.Type.LEGGINGS, 0.75f,
            "The leggings protect the legs - the second-largest defense contribution of a full armor set."),
    BOOTS("boots", "Boots", PartType.BOOTS_CORE, EquipmentSlot.FEET, ArmorItem.Type.BOOTS, 0.4f,
            "The boots protect the feet - a smaller defense contribution, like the helmet.");

    private final String id;
    private final String displayName;
    private final PartType corePartType;
    private final EquipmentSlot equipmentSlot;
    private final ArmorItem.Type armorItemType;
    private final float slotDefenseMultiplier;
    private final String description;

    ArmorPieceType(String id, String displayName, PartType corePartType, EquipmentSlot equipmentSlot,
                   ArmorItem.Type armorItemType, float slotDefenseMultiplier, String description) {
        this.id = id;
        this.displayName = displayName;
        this.corePartType = corePartType;
        this.equipmentSlot = equipmentSlot;
        this.armorItemType = armorItemType;
        this.slotDefenseMultiplier = slotDefenseMultiplier;
        this.description = description;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public PartType getCorePartType() {
        return corePartType;
    }

    /**
     * Returns the same value as getCorePartType, since each piece's core part is its main part.
     */
    @Override
    public PartType getMainPartType() {
        return corePartType;
    }

    /**
     * Each piece shares the plates and trim part types, so only the core part differs between
     * pieces.
     */
    @Override
    public PartType getSecondaryPartType() {
        return PartType.ARMOR_PLATES;
    }

    @Override
    public PartType getMultiplierPartType() {
        return PartType.ARMOR_TRIM;
    }

    public EquipmentSlot getEquipmentSlot() {
        return equipmentSlot;
    }

    public ArmorItem.Type getArmorItemType() {
        return armorItemType;
    }

    public float getSlotDefenseMultiplier() {
        return slotDefenseMultiplier;
    }

    @Override
    public ResourceLocation getIcon() {
        // The icon path comes from the id, e.g. textures/gui/armor_icon_boots.png in torrarel.
        // Renaming an id also changes which texture is looked up.
        return new ResourceLocation("torrarel", "textures/gui/armor_icon_" + id + ".png");
    }

    /**
     * The materials arrive in main, secondary, multiplier order, which here means core, plates and
     * trim, together with this constant to pick the piece.
     */
    @Override
    public ItemStack assemble(TorrarelMaterial core, TorrarelMaterial secondary, TorrarelMaterial trim) {
        return ArmorPieceItem.assemble(this, core, secondary, trim);
    }
}
