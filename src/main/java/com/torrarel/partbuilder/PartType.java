/*
 * Enumerates the parts the part builder can mold, each with a lowercase id, a full display name, a
 * short slot label and the role it plays in a build. The role sets the cost through
 * PartBuilding.requiredAmount, which is two raw items for a MAIN part and one for a SECONDARY or
 * MULTIPLIER part. BuildableType implementations return these constants for their slots, and
 * Modification.accepts compares a stack's part type against the constant a slot wants to decide
 * whether the stack fits.
 */
package com.torrarel.partbuilder;

import com.torrarel.material.TorrarelMaterial;

public enum PartType {
    PICKAXE_HEAD("pickaxe_head", "Pickaxe Head", "Head", TorrarelMaterial.PartRole.MAIN),
    SHOVEL_HEAD("shovel_head", "Shovel Head", "Head", TorrarelMaterial.PartRole.MAIN),
    /**
     * SECONDARY role, so a handle costs one raw item where a pickaxe head costs two.
     */
    TOOL_ROD("tool_rod", "Tool Handle", "Handle", TorrarelMaterial.PartRole.SECONDARY),
    /**
     * MULTIPLIER role and one raw item; its short label matches the default label a BuildableType
     * gives a fixed multiplier item.
     */
    TOOL_BINDING("tool_binding", "Tool Binding", "Binding", TorrarelMaterial.PartRole.MULTIPLIER),

    /**
     * The four armor cores are all MAIN parts, so each one costs two raw items.
     */
    CHESTPLATE_CORE("chestplate_core", "Chestplate Core", "Core", TorrarelMaterial.PartRole.MAIN),
    HELMET_CORE("helmet_core", "Helmet Core", "Core", TorrarelMaterial.PartRole.MAIN),
    LEGGINGS_CORE("leggings_core", "Leggings Core", "Core", TorrarelMaterial.PartRole.MAIN),
    BOOTS_CORE("boots_core", "Boots Core", "Core", TorrarelMaterial.PartRole.MAIN),
    /**
     * Plates and trim line up with the plates and trim materials that Modification.read takes from
     * an armor piece as its secondary and multiplier.
     */
    ARMOR_PLATES("armor_plates", "Armor Plates", "Plates", TorrarelMaterial.PartRole.SECONDARY),
    ARMOR_TRIM("armor_trim", "Armor Trim", "Trim", TorrarelMaterial.PartRole.MULTIPLIER),

    /**
     * Every head, blade, plate and counterweight from here down to the sickle blade has the MAIN
     * role, the second pieces included, so each one costs two raw items.
     */
    HATCHET_HEAD("hatchet_head", "Hatchet Head", "Head", TorrarelMaterial.PartRole.MAIN),
    SWORD_BLADE("sword_blade", "Sword Blade", "Blade", TorrarelMaterial.PartRole.MAIN),
    MATTOCK_HEAD("mattock_head", "Mattock Head", "Head", TorrarelMaterial.PartRole.MAIN),
    DAGGER_BLADE("dagger_blade", "Dagger Blade", "Blade", TorrarelMaterial.PartRole.MAIN),
    EXCAVATOR_HEAD("excavator_head", "Excavator Head", "Head", TorrarelMaterial.PartRole.MAIN),
    /**
     * The plates and counterweights are MAIN parts like the heads, which suits the second main
     * slot that Modification fills from a tool's plate material.
     */
    EXCAVATOR_PLATE("excavator_plate", "Excavator Plate", "Plate", TorrarelMaterial.PartRole.MAIN),
    HAMMER_HEAD("hammer_head", "Hammer Head", "Head", TorrarelMaterial.PartRole.MAIN),
    HAMMER_PLATE("hammer_plate", "Hammer Plate", "Plate", TorrarelMaterial.PartRole.MAIN),
    LUMBER_AXE_HEAD("lumber_axe_head", "Lumber Axe Head", "Head", TorrarelMaterial.PartRole.MAIN),
    LUMBER_AXE_PLATE("lumber_axe_plate", "Lumber Axe Plate", "Plate", TorrarelMaterial.PartRole.MAIN),
    SCYTHE_HEAD("scythe_head", "Scythe Head", "Head", TorrarelMaterial.PartRole.MAIN),
    SCYTHE_PLATE("scythe_plate", "Scythe Plate", "Plate", TorrarelMaterial.PartRole.MAIN),
    CLEAVER_BLADE("cleaver_blade", "Cleaver Blade", "Blade", TorrarelMaterial.PartRole.MAIN),
    CLEAVER_COUNTERWEIGHT("cleaver_counterweight", "Cleaver Counterweight", "Weight", TorrarelMaterial.PartRole.MAIN),
    LONGSWORD_BLADE("longsword_blade", "Longsword Blade", "Blade", TorrarelMaterial.PartRole.MAIN),
    LONGSWORD_COUNTERWEIGHT("longsword_counterweight", "Longsword Counterweight", "Weight", TorrarelMaterial.PartRole.MAIN),
    KRIEGSHAMMER_HEAD("kriegshammer_head", "Warhammer Head", "Head", TorrarelMaterial.PartRole.MAIN),
    KRIEGSHAMMER_COUNTERWEIGHT("kriegshammer_counterweight", "Warhammer Counterweight", "Weight", TorrarelMaterial.PartRole.MAIN),
    STREITKOLBEN_HEAD("streitkolben_head", "Mace Head", "Head", TorrarelMaterial.PartRole.MAIN),
    STREITKOLBEN_COUNTERWEIGHT("streitkolben_counterweight", "Mace Counterweight", "Weight", TorrarelMaterial.PartRole.MAIN),
    SPEER_HEAD("speer_head", "Spear Tip", "Tip", TorrarelMaterial.PartRole.MAIN),
    SPEER_COUNTERWEIGHT("speer_counterweight", "Spear Counterweight", "Weight", TorrarelMaterial.PartRole.MAIN),
    LANZE_HEAD("lanze_head", "Lance Tip", "Tip", TorrarelMaterial.PartRole.MAIN),
    LANZE_COUNTERWEIGHT("lanze_counterweight", "Lance Counterweight", "Weight", TorrarelMaterial.PartRole.MAIN),
    LANGAXT_HEAD("langaxt_head", "Poleaxe Head", "Head", TorrarelMaterial.PartRole.MAIN),
    LANGAXT_COUNTERWEIGHT("langaxt_counterweight", "Poleaxe Counterweight", "Weight", TorrarelMaterial.PartRole.MAIN),
    KRIEGSFLEGEL_HEAD("kriegsflegel_head", "Flail Ball", "Ball", TorrarelMaterial.PartRole.MAIN),
    KRIEGSFLEGEL_COUNTERWEIGHT("kriegsflegel_counterweight", "Flail Counterweight", "Weight", TorrarelMaterial.PartRole.MAIN),
    KUSARIGAMA_HEAD("kusarigama_head", "Kusarigama Sickle", "Sickle", TorrarelMaterial.PartRole.MAIN),
    DREIZACK_HEAD("dreizack_head", "Trident Head", "Head", TorrarelMaterial.PartRole.MAIN),
    TOMAHAWK_HEAD("tomahawk_head", "Tomahawk Blade", "Blade", TorrarelMaterial.PartRole.MAIN),
    WARPICK_HEAD("warpick_head", "War Pick Head", "Head", TorrarelMaterial.PartRole.MAIN),
    SICHEL_HEAD("sichel_head", "Sickle Blade", "Blade", TorrarelMaterial.PartRole.MAIN),

    /**
     * Body, plates and rim match the core, plates and rim materials that Modification.read reads
     * from a shield; the buckler body is a second MAIN body.
     */
    SHIELD_CORE("shield_core", "Shield Body", "Body", TorrarelMaterial.PartRole.MAIN),
    SHIELD_PLATES("shield_plates", "Shield Plates", "Plates", TorrarelMaterial.PartRole.SECONDARY),
    SHIELD_RIM("shield_rim", "Shield Rim", "Rim", TorrarelMaterial.PartRole.MULTIPLIER),
    BUCKLER_CORE("buckler_core", "Buckler Body", "Body", TorrarelMaterial.PartRole.MAIN),

    /**
     * A single MAIN limb type; Modification reads a bow's upper and lower limb materials into its
     * main and secondary slots.
     */
    BOW_LIMB("bow_limb", "Bow Limb", "Limb", TorrarelMaterial.PartRole.MAIN),
    ARROW_HEAD("arrow_head", "Arrowhead", "Tip", TorrarelMaterial.PartRole.MAIN),
    /**
     * SECONDARY role, so a shaft costs one raw item while an arrowhead costs two.
     */
    ARROW_SHAFT("arrow_shaft", "Arrow Shaft", "Shaft", TorrarelMaterial.PartRole.SECONDARY),

    /**
     * A MAIN part, read by Modification as a longbow's second main material, so it costs two raw
     * items as well.
     */
    LONGBOW_HEADPIECE("longbow_headpiece", "Longbow Riser", "Riser", TorrarelMaterial.PartRole.MAIN),
    CROSSBOW_PROD("crossbow_prod", "Crossbow Prod", "Prod", TorrarelMaterial.PartRole.MAIN),

    /**
     * The last constant; its semicolon ends the list of constants before the fields begin.
     */
    ZAUBERSTAB_FOKUS("zauberstab_fokus", "Staff Focus", "Focus", TorrarelMaterial.PartRole.MAIN);

    /**
     * Every field is final and is set only by the constructor, so each constant keeps the same
     * values for its whole life.
     */
    private final String id;
    private final String displayName;
    private final String shortLabel;
    private final TorrarelMaterial.PartRole role;

    PartType(String id, String displayName, String shortLabel, TorrarelMaterial.PartRole role) {
        this.id = id;
        this.displayName = displayName;
        this.shortLabel = shortLabel;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    /**
     * PartBuilding.requiredAmount switches on this value to find what one part of this type costs.
     */
    public TorrarelMaterial.PartRole getRole() {
        return role;
    }
}
