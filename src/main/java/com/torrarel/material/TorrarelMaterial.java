/*
 * Defines a fixed catalogue of materials, each with a durability pool, mining speed and level,
 * attack, binding multiplier, core defense, plates toughness, an optional raw item and a tint
 * color. Stats are set once through the constructor and only read back through getters. Durability
 * is split among part roles by the PartRole weights, and the longbow headpiece bonus is derived
 * from attack.
 */
package com.torrarel.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public enum TorrarelMaterial {
    /**
     * Arguments are positional in the constructor's order: id, display name, total durability,
     * mining speed, mining level, attack, binding multiplier, core defense, plates toughness, raw
     * item, tint color. Mining levels across the constants run from 0 to 4.
     */
    WOOD("wood", "Wood", 71, 2.4f, 0, 4.8f, 0.80f, 2.8f, 0.0f, Items.f_42398_, 0x9C7A4A),
    FLINT("flint", "Flint", 78, 2.9f, 0, 5.4f, 0.85f, 2.6f, 0.3f, Items.f_42484_, 0x4B4B55),
    BONE("bone", "Bone", 73, 2.7f, 0, 5.7f, 0.80f, 2.4f, 0.2f, Items.f_42500_, 0xE8E4D0),
    STONE("stone", "Stone", 157, 4.8f, 1, 6.0f, 0.90f, 3.7f, 0.5f, Items.f_42594_, 0x8B8B8B),
    /**
     * Constants with a null raw item, such as this one, make getRawItem return null, so callers
     * must handle that case.
     */
    COPPER("copper", "Copper", 198, 5.2f, 1, 6.0f, 1.00f, 4.7f, 0.8f, null, 0xC46E45),
    IRON("iron", "Iron", 300, 7.2f, 2, 7.2f, 1.10f, 6.3f, 1.4f, null, 0xD8D8E0),
    DIAMOND("diamond", "Diamond", 1873, 9.6f, 3, 8.4f, 1.40f, 8.3f, 2.6f, null, 0x5CE1E6),
    OBSIDIAN("obsidian", "Obsidian", 940, 11.0f, 3, 9.9f, 1.30f, 8.9f, 2.1f, null, 0x2B1B40),
    NETHERITE("netherite", "Netherite", 2437, 10.8f, 4, 10.2f, 1.60f, 9.9f, 3.7f, null, 0x423D42),
    EMERALD("emerald", "Emerald", 2000, 9.9f, 3, 8.8f, 1.45f, 8.6f, 2.9f, null, 0x3FD27A),
    STEEL("steel", "Steel", 900, 7.8f, 3, 8.0f, 1.25f, 7.5f, 2.2f, null, 0x8A949E),
    ROSE_GOLD("rose_gold", "Rose Gold", 240, 9.5f, 1, 5.5f, 1.35f, 4.2f, 0.6f, null, 0xE8A08A),
    SILVER("silver", "Silver", 520, 8.0f, 2, 7.4f, 1.15f, 6.9f, 1.6f, null, 0xB8CCE4),
    EMBER_STEEL("ember_steel", "Ember Steel", 1650, 9.2f, 3, 8.9f, 1.35f, 8.1f, 2.4f, null, 0xE0672A),
    STAR_METAL("star_metal", "Star Metal", 2700, 11.4f, 4, 10.8f, 1.65f, 10.3f, 3.9f, null, 0x8F7CE8),
    ELECTRUM("electrum", "Electrum", 430, 8.8f, 2, 6.2f, 1.40f, 5.4f, 1.1f, null, 0xEADF8E),
    TRI_STEEL("tri_steel", "Tri-Steel", 3100, 12.0f, 4, 11.5f, 1.75f, 10.9f, 4.2f, null, 0x5FBFAE),
    PRIMAL_STEEL("primal_steel", "Primal Steel", 3600, 12.6f, 4, 12.2f, 1.85f, 11.6f, 4.6f, null, 0x4A2C28),

    CACTUS("cactus", "Cactus", 85, 3.0f, 0, 5.2f, 0.85f, 2.6f, 0.1f, Items.f_41982_, 0x5C9A3A),
    SLIME("slime", "Slime", 420, 3.2f, 0, 4.6f, 1.20f, 2.8f, 0.3f, Items.f_42518_, 0x7EC860),

    NETHERRACK("netherrack", "Netherrack", 150, 5.2f, 1, 6.0f, 0.90f, 3.6f, 0.5f, Items.f_42048_, 0x8A3A3A),
    END_STONE("end_stone", "End Stone", 210, 5.6f, 1, 6.2f, 0.95f, 4.0f, 0.6f, Items.f_42102_, 0xDDE0A4),

    PRISMARINE("prismarine", "Prismarine", 320, 6.8f, 2, 7.0f, 1.10f, 6.0f, 1.2f, Items.f_42695_, 0x63AE9C),
    ICE("ice", "Ice", 260, 7.0f, 1, 7.0f, 1.00f, 5.0f, 0.8f, Items.f_41980_, 0xA6CCF5),

    ECHO("echo", "Echo Shard", 2400, 10.6f, 4, 10.4f, 1.60f, 9.8f, 3.6f, Items.f_220224_, 0x0F4650),
    /**
     * CRIMSON and WARPED share every numeric stat and differ only in id, name, raw item and tint.
     */
    CRIMSON("crimson", "Crimson Wood", 95, 2.8f, 0, 5.0f, 0.85f, 3.0f, 0.1f, Items.f_42797_, 0x7E3A56),
    WARPED("warped", "Warped Wood", 95, 2.8f, 0, 5.0f, 0.85f, 3.0f, 0.1f, Items.f_42798_, 0x2B7F7A),

    RESONANCE_STEEL("resonance_steel", "Resonance Steel", 4000, 12.4f, 4, 11.6f, 1.90f, 12.2f, 4.9f, null, 0x237C96),

    BLAZE_STEEL("blaze_steel", "Blaze Steel", 1500, 9.0f, 3, 8.2f, 1.30f, 7.8f, 2.2f, null, 0xF2B21E),

    BRASS("brass", "Brass", 600, 8.4f, 2, 7.0f, 1.30f, 6.6f, 1.5f, null, 0xD9A93E);

    private final String id;
    private final String displayName;
    private final int totalDurability;
    private final float miningSpeed;
    private final int miningLevel;
    private final float attack;
    private final float bindingMultiplier;
    private final float coreDefense;
    private final float platesToughness;
    /**
     * Null for constants built with a null raw item; no other field here is nullable.
     */
    @Nullable
    private final Item rawItem;
    private final int tintColor;

    TorrarelMaterial(String id, String displayName, int totalDurability, float miningSpeed,
                       int miningLevel, float attack, float bindingMultiplier, float coreDefense,
                       float platesToughness, @Nullable Item rawItem, int tintColor) {
        this.id = id;
        this.displayName = displayName;
        this.totalDurability = totalDurability;
        this.miningSpeed = miningSpeed;
        this.miningLevel = miningLevel;
        this.attack = attack;
        this.bindingMultiplier = bindingMultiplier;
        this.coreDefense = coreDefense;
        this.platesToughness = platesToughness;
        this.rawItem = rawItem;
        this.tintColor = tintColor;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    @Nullable
    public Item getRawItem() { return rawItem; }
    public int getTintColor() { return tintColor; }

    public int getTotalDurability() { return totalDurability; }
    public float getMiningSpeed() { return miningSpeed; }
    public int getMiningLevel() { return miningLevel; }
    public float getAttack() { return attack; }
    public float getBindingMultiplier() { return bindingMultiplier; }
    public float getCoreDefense() { return coreDefense; }
    public float getPlatesToughness() { return platesToughness; }

    /**
     * Scales the total durability by the role's weight. For IRON (300), MAIN gives 135, SECONDARY
     * 90 and MULTIPLIER 75, which add back to 300 because the three weights sum to 1.0. The result
     * stays a float and is not rounded here.
     */
    public float getDurabilityShare(PartRole role) {
        return totalDurability * role.getWeight();
    }

    /**
     * Bonus damage of a longbow headpiece: 80% of the material's attack.
     */
    public float getLongbowHeadpieceBonusDamage() {
        // For IRON, attack 7.2 gives 5.76; the value scales linearly with attack and is not
        // clamped.
        return attack * 0.8f;
    }

    /**
     * Weights for splitting a material's durability across part roles; changing one without the
     * others breaks the rule that the shares add up to the total.
     */
    public enum PartRole {
        MAIN(0.45f),
        SECONDARY(0.30f),
        MULTIPLIER(0.25f);

        private final float weight;

        PartRole(float weight) {
            this.weight = weight;
        }

        public float getWeight() { return weight; }
    }
}
