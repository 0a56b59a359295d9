package com.torrarel.shield;

import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.BuildableType;
import com.torrarel.partbuilder.PartType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The shield types of the shield builder.
 * <ul>
 *   <li><b>Shield</b> - blocks attacks completely for as long as you hold right-click.</li>
 *   <li><b>Buckler</b> - parrying shield: only a strike inside the parry window
 *       (see {@link ShieldCombatHandler#PARRY_WINDOW_TICKS}) right after raising
 *       it is fully stopped - for the price of a lower block ratio for every
 *       blow that is not parried.</li>
 * </ul>
 */
public enum ShieldType implements BuildableType {

    /**
     * A ratio of 1 makes onShieldBlock leave the blocked damage unchanged.
     */
    SCHILD("schild", "Shield", PartType.SHIELD_CORE, 1f, false,
            "The Shield blocks attacks completely while you hold right-click - "
                    + "the material only determines how long it lasts."),
    /**
     * The 0.6 here must match the "60%" in the description.
     */
    BUCKLER("buckler", "Buckler", PartType.BUCKLER_CORE, 0.6f, true,
            "The Buckler is a small parrying shield - time it right after raising it and the attack bounces off, "
                    + "knocking the enemy back and briefly stunning them. Otherwise it only blocks 60%."),;

    /**
     * The id also forms the icon path, so renaming it also requires renaming the texture.
     */
    private final String id;
    private final String displayName;
    private final PartType corePartType;
    /** Fraction of a blocked hit's damage the shield absorbs. */
    private final float blockRatio;
    /** Whether a strike met right after raising the shield is fully parried. */
    private final boolean canParry;
    private final String description;

    ShieldType(String id, String displayName, PartType corePartType, float blockRatio,
            boolean canParry, String description) {
        this.id = id;
        this.displayName = displayName;
        this.corePartType = corePartType;
        this.blockRatio = blockRatio;
        this.canParry = canParry;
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

    public float getBlockRatio() {
        return blockRatio;
    }

    public boolean canParry() {
        return canParry;
    }

    @Override
    public PartType getMainPartType() { return corePartType; }

    /**
     * Every shield type shares the plates and rim parts; only the core differs.
     */
    @Override
    public PartType getSecondaryPartType() { return PartType.SHIELD_PLATES; }

    /**
     * RepairAssembly uses the rim as the multiplier part, so the rim's binding multiplier scales
     * shield repairs.
     */
    @Override
    public PartType getMultiplierPartType() { return PartType.SHIELD_RIM; }

    @Override
    public ResourceLocation getIcon() {
        // For example, "buckler" gives textures/gui/shield_icon_buckler.png.
        return new ResourceLocation("torrarel", "textures/gui/shield_icon_" + id + ".png");
    }

    @Override
    public ItemStack assemble(TorrarelMaterial core, TorrarelMaterial plates,
            TorrarelMaterial rim) {
        return TorrarelShieldItem.assemble(this, core, plates, rim);
    }
}
