/*
 * Defines the fixed catalogue of traits, each bound to one material and carrying a display name
 * plus separate tool-side and armor-side descriptions. Trait.of maps a part material back to its
 * trait by scanning the constants, which is how Traits turns an item's part materials into its
 * trait set. Only the strings live here; the numbers in them are matched by code elsewhere, for
 * example GETRIEBE by the constants in Gear.
 */
package com.torrarel.trait;

import com.torrarel.material.TorrarelMaterial;

import org.jetbrains.annotations.Nullable;

/**
 * Declaration order matters: of() returns the first constant whose material matches, and EnumSet
 * iteration (used by Traits.encode) follows this order.
 */
public enum Trait {

    /**
     * Both description strings are identical here, so getDescription gives the same text for tool
     * and armor sides.
     */
    NACHWACHSEND(TorrarelMaterial.WOOD,
            "Regrowing",
            "Repairs 1 durability every 5 s (anywhere in the inventory)",
            "Repairs 1 durability every 5 s (anywhere in the inventory)"),
    RAUBEIN(TorrarelMaterial.FLINT,
            "Ruffian",
            "+20% damage against unarmored or unarmed targets",
            "-8% damage from unarmed/unarmored attackers per piece"),
    SPLITTER(TorrarelMaterial.BONE,
            "Splintering",
            "+15% damage, but 1 extra durability per hit (bow: per shot)",
            "Melee attackers are hit by splinters (1 damage per piece), costs durability"),
    GUENSTIG(TorrarelMaterial.STONE,
            "Cheap",
            "Stone repairs three times as much",
            "Stone repairs three times as much"),
    BLITZSCHLAG(TorrarelMaterial.COPPER,
            "Lightning Strike",
            "10% chance: lightning also strikes the target (+4 damage, fire)",
            "10% chance per piece: lightning strikes melee attackers; lightning immunity"),
    MAGNETISCH(TorrarelMaterial.IRON,
            "Magnetic",
            "Pulls in nearby items (while held)",
            "Pulls in nearby items (while worn)"),
    /**
     * Traits.adjustWear tests for this constant and then keeps each durability point only on a
     * coin flip, so 10 points of wear cost about 5 on average.
     */
    SUPERHART(TorrarelMaterial.DIAMOND,
            "Superhard",
            "Half durability loss",
            "Half durability loss"),
    ZORN(TorrarelMaterial.OBSIDIAN,
            "Wrath",
            "The more worn, the more damage (up to +25%)",
            "The more worn, the more armor (up to +2 / +1 toughness)"),
    UNBEUGSAM(TorrarelMaterial.NETHERITE,
            "Unyielding",
            "Knocks targets back farther",
            "+10% knockback resistance and -20% stun chance per piece; immune to fire and lava"),
    LEBENDIG(TorrarelMaterial.EMERALD,
            "Vital",
            "Heals you half a heart every 10 s while held",
            "Heals you half a heart per piece every 10 s while worn"),
    GESCHMIEDET(TorrarelMaterial.STEEL,
            "Forged",
            "+10% attack, mining, draw and reload speed",
            "-6% projectile damage per piece"),
    EDEL(TorrarelMaterial.ROSE_GOLD,
            "Noble",
            "Gold rush: Haste I and Speed I for 5 s after every kill or mined ore",
            "Piglins stay peaceful"),
    GEWEIHT(TorrarelMaterial.SILVER,
            "Hallowed",
            "+25% damage against undead, they burn for 3 s",
            "-10% damage from undead per piece"),
    GLUEHEND(TorrarelMaterial.EMBER_STEEL,
            "Glowing",
            "Sets targets on fire for 4 s; +15% damage while you are burning or in the Nether",
            "Melee attackers catch fire; -10% fire damage per piece"),
    ENTRUECKT(TorrarelMaterial.STAR_METAL,
            "Void-Touched",
            "15% chance: a void rift pulls enemies within 4 blocks to the target (2 damage)",
            "5% chance per piece: a hit is swallowed completely"),
    LEITEND(TorrarelMaterial.ELECTRUM,
            "Conductive",
            "20% chance: a spark jumps to a second enemy (half damage)",
            "-8% magic damage per piece"),
    DREIKLANG(TorrarelMaterial.TRI_STEEL,
            "Triad",
            "Every third hit deals +40% damage",
            "Every third hit against you: -12% damage per piece"),
    URGEWALT(TorrarelMaterial.PRIMAL_STEEL,
            "Primal Force",
            "+10% damage; hits weaken the target for 3 s (Weakness I)",
            "-5% damage per piece, from any source"),
    STACHELIG(TorrarelMaterial.CACTUS,
            "Prickly",
            "+1.5 damage",
            "Melee attackers prick themselves: 1 damage per piece"),
    FEDERND(TorrarelMaterial.SLIME,
            "Bouncy",
            "Hits launch the target into the air",
            "Melee attackers are pushed back; -10% fall damage per piece"),
    HEIMISCH(TorrarelMaterial.NETHERRACK,
            "Native",
            "In the Nether: +15% damage and mining speed",
            "In the Nether: -4% damage per piece (about +1 armor)"),
    LEERENFEST(TorrarelMaterial.END_STONE,
            "Void-Proof",
            "In the End: +20% damage",
            "If you fall into the void, the armor brings you back to solid ground (costs 40% of one piece's durability)"),
    GEZEITEN(TorrarelMaterial.PRISMARINE,
            "Tidal",
            "In water or rain: +20% damage; triple mining speed underwater",
            "In water or rain: -8% damage per piece"),
    FROSTIG(TorrarelMaterial.ICE,
            "Frosty",
            "Slows the target for 3 s; melts: loses 1 durability every 10 s (5 in the Nether)",
            "Melee attackers are slowed for 2 s; melts: loses 1 durability every 10 s (5 in the Nether)"),
    WIDERHALL(TorrarelMaterial.ECHO,
            "Reverberation",
            "15% of the damage bypasses armor",
            "Night Vision while you wear a piece"),
    BLUTHOLZ(TorrarelMaterial.CRIMSON,
            "Bloodwood",
            "Hits heal you for 5% of the damage",
            "-10% fire damage per piece"),
    WIRRHOLZ(TorrarelMaterial.WARPED,
            "Warped",
            "+20% damage against Hoglins, Zoglins and Endermen",
            "4% chance per piece: a hit blinks you out of danger; -10% fire damage per piece"),
    SCHALLWELLE(TorrarelMaterial.RESONANCE_STEEL,
            "Sonic Wave",
            "Every fourth hit triggers a sonic wave: enemies within 4 blocks take 50% of the damage and are knocked away",
            "10% chance per piece: melee attackers are flung away by a sonic blast"),
    FLAECHENBRAND(TorrarelMaterial.BLAZE_STEEL,
            "Wildfire",
            "+20% damage against burning targets",
            "Sets everything within 2 blocks on fire - including you (but not pets)"),
    /**
     * The tool text mirrors Gear's constants: MAX_STEPS 10 times PER_STEP 0.03 gives +30%, and
     * RESET_TICKS 60 at 20 ticks per second is the 3 s reset. The armor text matches Gear.tick,
     * where 0.03 per piece is scaled by move/5 and move climbs by one per moving call up to 5.
     */
    GETRIEBE(TorrarelMaterial.BRASS,
            "Gearing",
            "Every block mined or hit landed: +3% mining and attack speed, up to +30%; resets after 3 s without action",
            "Keep moving: up to +3% movement speed per piece over 5 s; resets after 3 s standing still");

    /**
     * The material that grants this trait; compared by identity in of(), so each material should
     * back at most one constant or later ones become unreachable.
     */
    private final TorrarelMaterial material;
    /**
     * Display name shown to players, distinct from the constant name that encode/decode persist.
     */
    private final String name;
    /**
     * Text for tools and weapons, selected when getDescription gets false.
     */
    private final String toolText;
    /**
     * Text for armor pieces and shields, selected when getDescription gets true (see
     * Traits.isArmorSide).
     */
    private final String armorText;

    Trait(TorrarelMaterial material, String name, String toolText, String armorText) {
        this.material = material;
        this.name = name;
        this.toolText = toolText;
        this.armorText = armorText;
    }

    public TorrarelMaterial getMaterial() {
        return material;
    }

    public String getDisplayName() {
        return name;
    }

    /**
     * Pass Traits.isArmorSide(stack) to pick the matching variant; both strings are always
     * non-null for the shown constants.
     */
    public String getDescription(boolean armorSide) {
        return armorSide ? armorText : toolText;
    }

    /** Trait belonging to a material, or null if the material has none. */
    @Nullable
    public static Trait of(@Nullable TorrarelMaterial material) {
        // Early null return lets callers pass a part material straight from a getter that may have
        // no material set.
        if (material == null) {
            return null;
        }
        // Linear scan over values(); each call allocates a fresh array, which is cheap at this
        // enum's size but runs once per part in Traits.of.
        for (Trait trait : values()) {
            if (trait.material == material) {
                return trait;
            }
        }
        // Reached for materials that no constant references; Traits.of simply skips such parts.
        return null;
    }
}
