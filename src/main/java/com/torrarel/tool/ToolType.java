/*
 * Defines every buildable tool and weapon kind and the fixed stats each one carries: its main part
 * or parts, an optional block tag for mining, a damage multiplier, an attack speed modifier, a
 * reach bonus, an optional fixed binding item and its description text. The shorter constructors
 * fill in defaults (no second main part, reach 0, no fixed binding item) and hand on to the
 * ten-argument constructor. A separate constructor with a trailing boolean can switch off the
 * binding slot. Behaviour flags such as area mining, tree felling, shield breaking,
 * two-handedness, blocking and throwing are not stored in fields but derived from the constant's
 * identity in switches. Assembly passes the chosen materials together with this type to
 * ToolItem.assemble.
 */
package com.torrarel.tool;

import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.BuildableType;
import com.torrarel.partbuilder.PartType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Werkzeug-Typen.
 */
public enum ToolType implements BuildableType {
    // --- Vorhandene Werkzeuge ---
    PICKAXE("pickaxe", "Pickaxe", PartType.PICKAXE_HEAD, BlockTags.f_144282_,
            0.75f, -2.8, "The Pickaxe is a precise mining tool, effective against stone and ores."),
    SHOVEL("shovel", "Shovel", PartType.SHOVEL_HEAD, BlockTags.f_144283_,
            0.7f, -2.8, "The Shovel quickly clears away dirt, sand and gravel."),
    HATCHET("hatchet", "Hatchet", PartType.HATCHET_HEAD, BlockTags.f_144280_,
            1.25f, -3.0, "The Hatchet fells trees and works wood quickly."),
    /**
     * SWORD has no mineable tag and a multiplier of exactly 1.0. Several other descriptions
     * compare their damage, speed or reach to the Sword, so changing these values can make those
     * texts inaccurate.
     */
    SWORD("sword", "Sword", PartType.SWORD_BLADE, null,
            1.0f, -2.4, "The Sword is a balanced melee weapon for everyday combat."),

    /**
     * MATTOCK, SHOVEL and EXCAVATOR pass the same block tag, so they mine the same block group and
     * differ only in stats and part layout.
     */
    MATTOCK("mattock", "Mattock", PartType.MATTOCK_HEAD, BlockTags.f_144283_,
            1.0f, -3.0, "The Mattock is a hoe-shovel hybrid, good against dirt, sand and gravel."),
    /**
     * Uses the seven-argument constructor, so the second main part is null and reach is 0. The 30%
     * in the text matches the DAGGER case in getBlockRatio, and canBlock includes this type.
     */
    DAGGER("dagger", "Dagger", PartType.DAGGER_BLADE, null,
            0.6f, -1.84, "The Dagger is fast and light - when dual-wielding, a second one is automatically placed in your off hand. With two daggers, right-click blocks 30% (blades crossed)."),
    // Baut aus zwei Hauptteilen (Kopf + Verbindungsplatte).
    EXCAVATOR("excavator", "Excavator", PartType.EXCAVATOR_HEAD, PartType.EXCAVATOR_PLATE,
            BlockTags.f_144283_, 1.0f, -2.8,
            "The Excavator clears a whole 3x3 area of dirt, sand and gravel in one go."),
    /**
     * HAMMER is an area miner, a shield breaker and two-handed at once. Its speed value of -3.4 is
     * the lowest, shared only with KRIEGSHAMMER.
     */
    HAMMER("hammer", "Hammer", PartType.HAMMER_HEAD, PartType.HAMMER_PLATE,
            BlockTags.f_144282_, 1.0f, -3.4,
            "The Hammer clears a whole 3x3 area of stone and ore in one go - but is heavier and slower."),
    /**
     * isTreeFeller is true only for this constant. TreeFellingHandler.fellTree then breaks
     * connected logs from the hit block through the player's normal break path, stopping after 192
     * logs or when the stack is broken.
     */
    LUMBER_AXE("lumber_axe", "Lumber Axe", PartType.LUMBER_AXE_HEAD, PartType.LUMBER_AXE_PLATE,
            BlockTags.f_144280_, 1.0f, -2.8,
            "The Lumber Axe fells an entire tree in a single chop."),
    /**
     * SCYTHE is one of the three area miners and is also two-handed. SICHEL passes the same tag
     * but is not an area miner.
     */
    SCYTHE("scythe", "Scythe", PartType.SCYTHE_HEAD, PartType.SCYTHE_PLATE,
            BlockTags.f_144281_, 1.0f, -2.8,
            "The Scythe harvests a whole 3x3 area of leaves and plants in one go - and doubles as a weapon."),
    // Zählt als Zweihand-Nahkampfwaffe.
    CLEAVER("cleaver", "Cleaver", PartType.CLEAVER_BLADE, PartType.CLEAVER_COUNTERWEIGHT,
            null, 1.4f, -3.2, 1.0,
            "The Cleaver is a heavy blade - wielded two-handed (no off hand), much slower than the Sword, but with noticeably more force and reach per hit. Right-click holds a block that absorbs 75% of the damage."),
    // Lange Zweihandwaffe.
    LONGSWORD("longsword", "Longsword", PartType.LONGSWORD_BLADE, PartType.LONGSWORD_COUNTERWEIGHT,
            null, 1.3f, -3.0, 1.0,
            "The Longsword is a long, balanced blade - wielded two-handed (no off hand); right-click holds a block that absorbs 70% of incoming damage."),
    /**
     * The eight-argument form leaves reach at 0. The ninth and tenth arguments exist only in the
     * longer constructors.
     */
    KRIEGSHAMMER("kriegshammer", "Warhammer", PartType.KRIEGSHAMMER_HEAD, PartType.KRIEGSHAMMER_COUNTERWEIGHT,
            null, 1.5f, -3.4,
            "The Warhammer is a heavy blunt weapon - very slow, but with massive damage per hit."),
    STREITKOLBEN("streitkolben", "Mace", PartType.STREITKOLBEN_HEAD, PartType.STREITKOLBEN_COUNTERWEIGHT,
            null, 1.35f, -3.1,
            "The Mace is a blunt weapon - slower than the Sword, but with noticeably more damage per hit."),
    /**
     * The reach bonus of 2.0 is the largest of all types. SPEER appears in the isTwoHanded list,
     * but its description does not mention this.
     */
    SPEER("speer", "Spear", PartType.SPEER_HEAD, PartType.SPEER_COUNTERWEIGHT,
            null, 1.15f, -2.6, 2.0,
            "The Spear is a fast reach weapon - it deals a bit more damage than the Sword and has much more reach, but swings slower."),
    /**
     * LANZE has 1.5 reach, less than SPEER, and is not in the isTwoHanded list.
     */
    LANZE("lanze", "Lance", PartType.LANZE_HEAD, PartType.LANZE_COUNTERWEIGHT,
            null, 1.25f, -3.1, 1.5,
            "The Lance is a heavy reach weapon - slower than the Spear, but with more damage and still much more reach than a Sword."),
    LANGAXT("langaxt", "Poleaxe", PartType.LANGAXT_HEAD, PartType.LANGAXT_COUNTERWEIGHT,
            null, 1.3f, -3.15, 1.0,
            "The Poleaxe is a long chopping weapon - slower than the Sword, with more damage and slightly more reach. A full swing hooks the enemy: slowed, no jumping, pulled off its mount."),
    /**
     * The ten-argument constructor stores a fixed binding item. hasMultiplierSlot stays true, so
     * getMultiplierPartType still returns TOOL_BINDING while getFixedMultiplierItem returns this
     * item.
     */
    KRIEGSFLEGEL("kriegsflegel", "Flail", PartType.KRIEGSFLEGEL_HEAD, PartType.KRIEGSFLEGEL_COUNTERWEIGHT,
            null, 1.3f, -3.25, 1.5,
            Items.f_42026_,
            "The Flail is a swing-based chain weapon with an unpredictable hit path - its binding is always a Chain."),
    /**
     * There is no second main part and reach is 0f, widened to double. It passes the same fixed
     * binding item as KRIEGSFLEGEL and is listed as two-handed.
     */
    KUSARIGAMA("kusarigama", "Kusarigama", PartType.KUSARIGAMA_HEAD, null,
            null, 0.85f, -2.4, 0f,
            Items.f_42026_,
            "The Kusarigama is a fast chain sickle - its binding is always a Chain, which pulls enemies in or pulls the player toward a block."),
    // Kampfstab: drei Griffe, kein Kopf und kein Bindungs-Slot.
    KAMPFSTAB("kampfstab", "Battle Staff", PartType.TOOL_ROD, PartType.TOOL_ROD,
            null, 0.75f, -2.9, 1.0,
            "The Battle Staff is made of three handles with no head or binding of its own - a two-handed weapon that allows no shield in the off hand, but has a combo damage mechanic that stacks up to 3 times. Right-click blocks 40% of the damage.",
            false),
    DREIZACK("dreizack", "Trident", PartType.DREIZACK_HEAD, null,
            1.2f, -2.9, "The Trident is a thrown weapon that always returns to its thrower."),
    /**
     * isAmmo returns true only for TOMAHAWK. The durability cost of 3 named in the text is not
     * stored here.
     */
    TOMAHAWK("tomahawk", "Tomahawk", PartType.TOMAHAWK_HEAD, null,
            0.9f, -2.7, "The Tomahawk is a throwable hatchet - each throw costs 3 durability instead of having to be picked up again, and melee is still possible with reduced damage."),
    /**
     * The 60% in the text equals MAX_PIERCE in WarpickPierceHandler, which scales it by attack
     * charge. For example, a charge of 0.5 gives 0.30, so armor 10 is treated as 7 when the
     * boosted damage is computed.
     */
    WARPICK("warpick", "War Pick", PartType.WARPICK_HEAD, BlockTags.f_144282_,
            1.0f, -3.0, "The War Pick is a hybrid of pickaxe and weapon - it mines stone and ore like a pickaxe and pierces armor: fully charged hits ignore 60% of armor."),
    SICHEL("sichel", "Sickle", PartType.SICHEL_HEAD, BlockTags.f_144281_,
            0.8f, -2.5, "The Sickle is a light harvesting tool - it harvests single plants with right-click and, in combat, hits all enemies around the target for equal damage."),
    /**
     * 0.5 is the lowest damage multiplier of all types.
     */
    ZAUBERSTAB("zauberstab", "Magic Staff", PartType.ZAUBERSTAB_FOKUS, null,
            0.5f, -2.4, "The Magic Staff casts spells with left-click. Spell Crystals go into the purple slot in the Modify area - how many depends on the focus material. Press R to select the spell.");

    /**
     * Used by getId and also spliced into the icon texture path in getIcon.
     */
    private final String id;
    private final String displayName;
    private final PartType headPartType;
    @Nullable
    private final PartType secondaryHeadPartType;
    /**
     * A null tag makes the type mine nothing by tag. Every weapon-only constant passes null here.
     */
    @Nullable
    private final TagKey<Block> mineableTag;     // null für Waffen
    private final float damageMultiplier;
    private final double attackSpeedModifier;
    private final double reachBonus;              // Standard: 0
    /**
     * A non-null value is set only through the ten-argument constructor. The boolean constructor
     * always stores null.
     */
    @Nullable
    private final net.minecraft.world.item.Item fixedMultiplierItem; // festes Bindungs-Item (null = freier Slot), typisch Kette
    private final String description;
    private final boolean hasMultiplierSlot;     // false = kein Multiplikator-Slot (z. B. Kampfstab)

    /**
     * For single-head types: hands on with no second main part, reach 0 and no fixed binding item.
     */
    ToolType(String id, String displayName, PartType headPartType, @Nullable TagKey<Block> mineableTag,
             float damageMultiplier, double attackSpeedModifier, String description) {
        this(id, displayName, headPartType, null, mineableTag, damageMultiplier, attackSpeedModifier, 0, null, description);
    }

    /**
     * Same defaults as above, but keeps the second main part, such as a plate or counterweight.
     */
    ToolType(String id, String displayName, PartType headPartType, @Nullable PartType secondaryHeadPartType, @Nullable TagKey<Block> mineableTag,
             float damageMultiplier, double attackSpeedModifier, String description) {
        this(id, displayName, headPartType, secondaryHeadPartType, mineableTag, damageMultiplier, attackSpeedModifier, 0, null, description);
    }

    /**
     * Adds a reach bonus while still leaving the fixed binding item null.
     */
    ToolType(String id, String displayName, PartType headPartType, @Nullable PartType secondaryHeadPartType, @Nullable TagKey<Block> mineableTag,
             float damageMultiplier, double attackSpeedModifier, double reachBonus, String description) {
        this(id, displayName, headPartType, secondaryHeadPartType, mineableTag, damageMultiplier, attackSpeedModifier, reachBonus, null, description);
    }

    ToolType(String id, String displayName, PartType headPartType, @Nullable PartType secondaryHeadPartType, @Nullable TagKey<Block> mineableTag,
             float damageMultiplier, double attackSpeedModifier, double reachBonus, @Nullable net.minecraft.world.item.Item fixedMultiplierItem, String description) {
        this.id = id;
        this.displayName = displayName;
        this.headPartType = headPartType;
        this.secondaryHeadPartType = secondaryHeadPartType;
        this.mineableTag = mineableTag;
        this.damageMultiplier = damageMultiplier;
        this.attackSpeedModifier = attackSpeedModifier;
        this.reachBonus = reachBonus;
        this.fixedMultiplierItem = fixedMultiplierItem;
        this.description = description;
        // Every constant built through this constructor keeps a binding slot. Only the boolean
        // constructor can disable it.
        this.hasMultiplierSlot = true;
    }

    /**
     * Only KAMPFSTAB uses this constructor. It sets no fixed binding item and passes false, which
     * removes the binding slot.
     */
    ToolType(String id, String displayName, PartType headPartType, PartType secondaryHeadPartType, @Nullable TagKey<Block> mineableTag,
             float damageMultiplier, double attackSpeedModifier, double reachBonus, String description, boolean hasMultiplierSlot) {
        this.id = id;
        this.displayName = displayName;
        this.headPartType = headPartType;
        this.secondaryHeadPartType = secondaryHeadPartType;
        this.mineableTag = mineableTag;
        this.damageMultiplier = damageMultiplier;
        this.attackSpeedModifier = attackSpeedModifier;
        this.reachBonus = reachBonus;
        this.fixedMultiplierItem = null;
        this.description = description;
        this.hasMultiplierSlot = hasMultiplierSlot;
    }

    @Override public String getId() { return id; }
    @Override public String getDisplayName() { return displayName; }
    public PartType getHeadPartType() { return headPartType; }
    @Nullable public TagKey<Block> getMineableTag() { return mineableTag; }

    /** Bereichsabbau. */
    public boolean isAreaMiner() { return this == EXCAVATOR || this == HAMMER || this == SCYTHE; }

    /** Baum-Fällen — ein Schlag fällt den ganzen Baum. */
    public boolean isTreeFeller() { return this == LUMBER_AXE; }

    public float getDamageMultiplier() { return damageMultiplier; }
    public double getAttackSpeedModifier() { return attackSpeedModifier; }
    public double getReachBonus() { return reachBonus; }

    // BuildableType
    @Override public PartType getMainPartType() { return headPartType; }
    /** Zweites Hauptteil (z. B. Platte oder Gegengewicht), sonst null. */
    @Override @Nullable public PartType getSecondaryMainPartType() { return secondaryHeadPartType; }
    /**
     * Every type reports TOOL_ROD here. For KAMPFSTAB, whose head and second main part are also
     * TOOL_ROD, this makes three rods.
     */
    @Override public PartType getSecondaryPartType() { return PartType.TOOL_ROD; }
    /**
     * Returns null only when hasMultiplierSlot is false, which the shown constants set only for
     * KAMPFSTAB.
     */
    @Override @Nullable public PartType getMultiplierPartType() { return hasMultiplierSlot ? PartType.TOOL_BINDING : null; }

    /** Schildbrecher-Waffen. */
    public boolean isShieldBreaker() {
        return switch (this) {
            // Seven types break shields. HAMMER and LUMBER_AXE are included even though they are
            // mining tools.
            case KRIEGSHAMMER, STREITKOLBEN, KRIEGSFLEGEL, LANGAXT, CLEAVER, HAMMER, LUMBER_AXE -> true;
            default -> false;
        };
    }

    /** Zweihandwaffen. */
    public boolean isTwoHanded() {
        return switch (this) {
            // Ten types count as two-handed. LANZE, STREITKOLBEN and KRIEGSFLEGEL are not among
            // them.
            case KRIEGSHAMMER, LANGAXT, CLEAVER, HAMMER, LUMBER_AXE, KAMPFSTAB, LONGSWORD, SCYTHE, KUSARIGAMA, SPEER -> true;
            default -> false;
        };
    }

    /** Blockwaffen — rechte Maustaste hält Blockhaltung. */
    public boolean canBlock() {
        // Exactly four types can hold a block. Their ratios come from getBlockRatio.
        return this == LONGSWORD || this == CLEAVER || this == KAMPFSTAB || this == DAGGER;
    }

    /** Anteil des Schadens, den die Blockhaltung abfängt. */
    public float getBlockRatio() {
        // The default branch gives LONGSWORD its 0.7. It also returns 0.7 for types where canBlock
        // is false, so callers should check canBlock first.
        return switch (this) {
            // These ratios repeat the percentages in the CLEAVER, KAMPFSTAB and DAGGER
            // descriptions (75, 40, 30), so the text and these values must change together.
            case CLEAVER -> 0.75f;
            case KAMPFSTAB -> 0.4f;
            case DAGGER -> 0.3f;
            default -> 0.7f;
        };
    }

    /** Wurfwaffe (Tomahawk). */
    public boolean isAmmo() { return this == TOMAHAWK; }

    /** Festes Bindungs-Item (null = freier Slot). */
    @Nullable
    @Override
    public net.minecraft.world.item.Item getFixedMultiplierItem() { return fixedMultiplierItem; }

    /**
     * The path is built from id, e.g. "lumber_axe" gives
     * torrarel:textures/gui/tool_icon_lumber_axe.png. Renaming an id means renaming its texture
     * as well.
     */
    @Override public ResourceLocation getIcon() { return new ResourceLocation("torrarel", "textures/gui/tool_icon_" + id + ".png"); }

    /**
     * Hands on with a null second main part, so a type that has one, such as EXCAVATOR, gets
     * whatever ToolItem.assemble builds without it.
     */
    @Override
    public ItemStack assemble(TorrarelMaterial head, TorrarelMaterial rod, @Nullable TorrarelMaterial binding) {
        return assemble(head, null, rod, binding);
    }

    /** Montage mit optionalem zweiten Hauptteil. */
    @Override
    public ItemStack assemble(TorrarelMaterial head, @Nullable TorrarelMaterial secondaryMain, TorrarelMaterial rod, @Nullable TorrarelMaterial binding) {
        // Passing this lets ToolItem.assemble read the type's parts and stats while building the
        // stack.
        return ToolItem.assemble(this, head, secondaryMain, rod, binding);
    }

    /**
     * Returned unchanged. The hard-coded percentages and counts in these texts are not derived
     * from the fields above.
     */
    @Override public String getDescription() { return description; }
}
