/*
 * Lists every castable spell with its fixed tuning: the constructor stores ten values per
 * constant, and the getters return them unchanged. byItem and byId map an item or id string back
 * to its constant by a linear search over values(). Casting code switches on these constants, as
 * PrimalSpells.cast does for STERNENFALL, URAVATAR and WIEDERGEBURT. The descriptions are
 * player-facing text that repeat numbers set in the casting code, so a change to one must be
 * carried to the other.
 */
package com.torrarel.spell;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Declaration order matters: values() yields constants in this order, and both lookups return the
 * first match.
 */
public enum Spell {
    /**
     * Arguments in order are id, display name, chat colour, rgb, item, itemCost, cooldown in
     * ticks, durability cost, base damage and description; here itemCost is 4, the cooldown 20
     * ticks (1 s), durability 2 and damage 6.0.
     */
    FEUERBALL("feuerball", "Fireball", ChatFormatting.GOLD, 0xFF8A2A, Items.f_42593_,
            4, 20, 2, 6.0F, "Flies straight, sets the target on fire and scorches nearby enemies. No block damage."),
    EISSPEER("eisspeer", "Ice Spear", ChatFormatting.AQUA, 0x9FE3FF, Items.f_42201_,
            4, 30, 2, 4.0F, "Very fast, heavily slows the target and freezes it."),
    BLITZ("blitz", "Lightning", ChatFormatting.YELLOW, 0xFFF3A0, Items.f_151041_,
            1, 80, 4, 8.0F, "Strikes directly at the targeted spot (up to 32 blocks) and hits everything around it."),
    ARKAN("arkan", "Arcane Missile", ChatFormatting.LIGHT_PURPLE, 0xC07CFF, Items.f_151049_,
            8, 8, 1, 3.0F, "Rapid fire, seeks its own target, magic damage (ignores armor)."),
    /**
     * The id "tasche" differs from the constant name, as do "schuetzen", "golem", "schwarm" and
     * "waechter"; byId matches only the id string, never the constant name.
     */
    TASCHENDIMENSION("tasche", "Pocket Dimension", ChatFormatting.DARK_PURPLE, 0x9A5CD6, Items.f_42108_,
            1, 100, 5, 0.0F, "Takes you to your own room (10x10x10, indestructible walls). Cast again to return exactly where you were."),
    BLINZELN("blinzeln", "Blink", ChatFormatting.DARK_AQUA, 0x2FB59A, Items.f_42584_,
            4, 40, 2, 0.0F, "Teleports you up to 12 blocks to where you are looking."),
    SPRUNG("sprung", "Leap Boost", ChatFormatting.WHITE, 0xD8E6FF, Items.f_42714_,
            2, 40, 2, 0.0F, "Launches you up/forward in the direction you are looking; your next landing deals no fall damage."),
    HEILUNG("heilung", "Heal", ChatFormatting.RED, 0xFF6A6A, Items.f_42546_,
            4, 160, 3, 6.0F, "Heals the targeted creature (up to 16 blocks) - if you aim at nothing, it heals you instead."),
    LICHT("licht", "Light", ChatFormatting.YELLOW, 0xFFE58A, Items.f_42054_,
            1, 10, 1, 0.0F, "Places a translucent Phantom Torch at the targeted spot (floor or wall). Sneak + cast removes it there."),
    SCHUTZBLASE("schutzblase", "Shield Bubble", ChatFormatting.GREEN, 0x7CE0C0, Items.f_42355_,
            2, 300, 4, 12.0F, "A bubble around you absorbs damage until it is full or bursts after 10 s."),
    FERNABBAU("fernabbau", "Remote Mining", ChatFormatting.GRAY, 0xB8B8C4, Items.f_42390_,
            1, 6, 1, 0.0F, "Mines the targeted block from up to 16 blocks away (mining level of the focus); the drops come to you."),
    HERANZIEHEN("heranziehen", "Pull", ChatFormatting.BLUE, 0x8FA8FF, Items.f_41913_,
            1, 40, 1, 0.0F, "Pulls all items and experience orbs within 12 blocks to you."),
    WACHSTUM("wachstum", "Growth", ChatFormatting.DARK_GREEN, 0x55C040, Items.f_42499_,
            8, 8, 2, 0.0F, "Applies bone meal to all plants in the 5x5 area around the targeted block."),
    KETTENBLITZ("kettenblitz", "Chain Lightning", ChatFormatting.YELLOW, 0xFFF06A, Items.f_151000_,
            1, 60, 3, 10.0F, "Lightning strikes the target and jumps to up to 6 more nearby enemies (15% less per jump)."),
    /**
     * Starfall also hands METEOR to each projectile it spawns, but those carry the damage from
     * Spells.damage(staff, STERNENFALL), not this 10.0.
     */
    METEOR("meteor", "Meteor", ChatFormatting.RED, 0xFF5A1E, Items.f_42258_,
            2, 160, 5, 10.0F, "A burning boulder falls from the sky onto the targeted spot: area damage and fire, no block damage."),
    GIFTWOLKE("giftwolke", "Poison Cloud", ChatFormatting.DARK_GREEN, 0x6BC23A, Items.f_42591_,
            4, 100, 3, 0.0F, "A poison cloud at the targeted spot poisons all creatures inside for 6 s - except you."),
    LEBENSRAUB("lebensraub", "Life Drain", ChatFormatting.DARK_RED, 0xC0203A, Items.f_41951_,
            1, 200, 1, 2.0F, "Hold: red beam (10 s at most, 10 blocks), damages the target every 0.5 s and heals you for half of it (a quarter against bosses)."),
    WINDSTOSS("windstoss", "Gust", ChatFormatting.WHITE, 0xE8F4FF, Items.f_42402_,
            4, 60, 2, 0.0F, "Hurls all creatures in front of you far away."),
    FESSEL("fessel", "Bind", ChatFormatting.GRAY, 0x9AA0A8, Items.f_42026_,
            4, 120, 3, 0.0F, "Holds the targeted creature in place for 3 s."),
    RUECKRUF("rueckruf", "Recall", ChatFormatting.LIGHT_PURPLE, 0xD08CFF, Items.f_42522_,
            1, 600, 5, 0.0F, "After standing still for 3 s you are teleported to your bed or spawn point. Moving or taking damage cancels it."),
    PHANTOMBRUECKE("phantombruecke", "Phantom Bridge", ChatFormatting.AQUA, 0x8FE0FF, Items.f_41904_,
            8, 100, 3, 0.0F, "Builds a translucent, 3 block wide bridge up to 16 blocks in the direction you are looking; it vanishes after 15 s."),
    ERZSICHT("erzsicht", "Ore Sight", ChatFormatting.GOLD, 0xFFC94A, Items.f_151059_,
            1, 400, 3, 0.0F, "Ores within 10 blocks glow through walls for 20 s (only for you)."),
    TARNUNG("tarnung", "Camouflage", ChatFormatting.DARK_GRAY, 0x7A7A90, Items.f_42592_,
            2, 400, 3, 0.0F, "Invisible for 10 s, monsters lose track of you. Ends when you attack."),
    WASSERATEM("wasseratem", "Water Breathing", ChatFormatting.BLUE, 0x3FA9FF, Items.f_42529_,
            1, 200, 2, 0.0F, "60 s of water breathing and night vision."),
    GEISTERWOLF("geisterwolf", "Spirit Companion", ChatFormatting.AQUA, 0xB8F0FF, Items.f_42262_,
            1, 900, 5, 4.0F, "Summons a translucent Spirit Wolf that fights alongside you for 30 s."),
    ZEITBLASE("zeitblase", "Time Bubble", ChatFormatting.GOLD, 0xFFD966, Items.f_42524_,
            1, 600, 5, 0.0F, "A dome at the targeted spot in which enemies and projectiles nearly stand still for 8 s."),
    GEISTERSCHUETZEN("schuetzen", "Spirit Archers", ChatFormatting.AQUA, 0xA8E8F0, Items.f_42411_,
            1, 900, 5, 8.0F, "Four translucent skeleton archers shoot at your enemies for 30 s."),
    GEISTERGOLEM("golem", "Spirit Golem", ChatFormatting.GRAY, 0xC8D4DC, Items.f_42047_,
            1, 1200, 5, 7.0F, "A large protector draws all nearby monsters to itself for 20 s and tosses them into the air."),
    GEISTERSCHWARM("schwarm", "Spirit Swarm", ChatFormatting.DARK_AQUA, 0x7FB8D8, Items.f_42586_,
            1, 600, 4, 3.0F, "Ten small flying spirits attack rapidly for 15 s and pass through walls."),
    WAECHTERKRISTALL("waechter", "Guardian Crystal", ChatFormatting.LIGHT_PURPLE, 0xB58CFF, Items.f_42729_,
            1, 900, 5, 3.0F, "A floating crystal at the targeted spot fires Arcane Missiles at monsters in sight for 30 s."),
    LASTENGEIST("lastengeist", "Pack Spirit", ChatFormatting.GOLD, 0xD8A860, Items.f_42009_,
            1, 60, 3, 0.0F, "A floating companion with 27 slots follows you for 5 minutes. Cast again to dismiss it; its contents are kept."),
    HEILGEIST("heilgeist", "Healing Spirit", ChatFormatting.GREEN, 0x8CE88C, Items.f_42436_,
            1, 900, 4, 1.0F, "A wisp follows you for 30 s and heals you and nearby allies every 2 s."),
    /**
     * The description matches PrimalSpells: 160 ticks is 8 s, the radius is 6.0, and one impact
     * every 10 ticks is two per second; the cooldown of 900 ticks is 45 s.
     */
    STERNENFALL("sternenfall", "Starfall", ChatFormatting.LIGHT_PURPLE, 0xB49CFF, Items.f_42001_,
            1, 900, 8, 8.0F, "For 8 s meteors rain down within 6 blocks of the targeted spot, two per second: area damage and fire, no block damage."),
    /**
     * The 30 s matches AVATAR_TICKS (600); the 12.0 base damage reaches the smith through
     * Spells.damage and its attack attribute; the cooldown of 1800 ticks is 90 s.
     */
    URAVATAR("uravatar", "Primal Smith Avatar", ChatFormatting.GOLD, 0xFF9A3C, Items.f_42146_,
            1, 1800, 10, 12.0F, "A spirit Primal Smith fights for you for 30 s: draws monsters to itself and uses its hammer ground slam every 5 s."),
    /**
     * A cooldown of 12000 ticks is 10 minutes, five times the 2400-tick protection window; rebirth
     * takes no staff and reads no damage, so 0.0 has no effect.
     */
    WIEDERGEBURT("wiedergeburt", "Rebirth", ChatFormatting.YELLOW, 0xFFE9A0, Items.f_42747_,
            1, 12000, 10, 0.0F, "2 minutes of protection: if you die during that time, you rise again at full health."),
    INFERNO("inferno", "Inferno Laser", ChatFormatting.GOLD, 0xFF4A12, Items.f_42585_,
            1, 200, 1, 2.0F, "Hold: fire beam (10 s at most), deals damage every 0.5 s - the longer you hit, the more. You are slowed while channeling; taking a hit interrupts it."),
    FROST("frost", "Frost Beam", ChatFormatting.AQUA, 0x7FD6FF, Items.f_42363_,
            1, 200, 1, 1.0F, "Hold: ice beam (10 s at most), low damage. The target gets slower and slower and freezes for 3 s after 5 s of continuous contact. Bosses are only slowed.");

    /**
     * Key for byId; each constant's id differs from all others, so a lookup finds at most one
     * constant.
     */
    private final String id;
    private final String displayName;
    private final ChatFormatting color;
    /**
     * Packed colour value kept apart from color, which is the chat formatting.
     */
    private final int rgb;
    /**
     * byItem compares with ==, so the match depends on the identity of the Item instance; every
     * constant here uses a different item.
     */
    private final Item item;
    private final int itemCost;
    /**
     * Measured in ticks at 20 per second, so 600 means 30 s.
     */
    private final int cooldownTicks;
    private final int durabilityCost;
    /**
     * 0.0F for spells such as Blink, Light or Rebirth that list no damage in their description.
     */
    private final float baseDamage;
    private final String description;

    /**
     * Copies each argument into its field as given, with no checks.
     */
    Spell(String id, String displayName, ChatFormatting color, int rgb, Item item,
          int itemCost, int cooldownTicks, int durabilityCost, float baseDamage, String description) {
        this.id = id;
        this.displayName = displayName;
        this.color = color;
        this.rgb = rgb;
        this.item = item;
        this.itemCost = itemCost;
        this.cooldownTicks = cooldownTicks;
        this.durabilityCost = durabilityCost;
        this.baseDamage = baseDamage;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public int getRgb() {
        return rgb;
    }

    public Item getItem() {
        return item;
    }

    public int getItemCost() {
        return itemCost;
    }

    public int getCooldownTicks() {
        return cooldownTicks;
    }

    /** Durability each cast costs the staff, as set per spell. */
    public int getDurabilityCost() {
        return durabilityCost;
    }

    public float getBaseDamage() {
        return baseDamage;
    }

    public String getDescription() {
        return description;
    }

    @Nullable
    public static Spell byItem(Item item) {
        // values() returns a new array on each call, so each lookup scans all 37 constants until
        // the first match.
        for (Spell s : values()) {
            if (s.item == item) {
                return s;
            }
        }
        return null;
    }

    @Nullable
    public static Spell byId(String id) {
        for (Spell s : values()) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }
}
