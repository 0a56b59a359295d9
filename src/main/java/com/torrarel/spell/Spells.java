package com.torrarel.spell;

import com.torrarel.EmberConfig;
import com.torrarel.item.ToolItem;
import com.torrarel.leveling.GearLevels;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.modifier.Modifier;
import com.torrarel.modifier.Modifiers;
import com.torrarel.tool.ToolType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Staff helpers: the spell slot layout, spell selection and damage scaling. */
public final class Spells {

    public static final String TAG_LIST = "TorrarelSpells";
    public static final String TAG_INDEX = "TorrarelSpellIndex";

    private Spells() {}

    public static boolean isStaff(ItemStack stack) {
        return stack.m_41720_() instanceof ToolItem && ToolItem.getToolType(stack) == ToolType.ZAUBERSTAB;
    }

    /** Number of spell slots granted by a focus (head) material of the given tier. */
    public static int slots(@Nullable TorrarelMaterial fokus) {
        // A null focus grants no slots, so a staff without a head material gets only its
        // gear-level slots.
        if (fokus == null) return 0;
        // This switch has no default branch, so a new material constant will not compile until it
        // is given a slot tier here.
        return switch (fokus) {
            case WOOD, FLINT, BONE, STONE, CACTUS, SLIME, NETHERRACK, END_STONE,
                 ICE, CRIMSON, WARPED -> 1;
            case COPPER, IRON, STEEL, SILVER, PRISMARINE, BRASS -> 2;
            case OBSIDIAN, DIAMOND, EMBER_STEEL, BLAZE_STEEL -> 3;
            case ROSE_GOLD, EMERALD, NETHERITE, STAR_METAL, ELECTRUM,
                 TRI_STEEL, PRIMAL_STEEL, ECHO, RESONANCE_STEEL -> 4;
        };
    }

    /** Total spell slots: focus material plus the staff's gear level. */
    public static int slots(ItemStack staff) {
        // For example, an Iron focus (2) at gear level 3 gives 5 slots.
        return slots(ToolItem.getHeadMaterial(staff)) + GearLevels.level(staff);
    }

    /** Spells contained in a staff, in insertion order, without duplicates. */
    public static List<Spell> list(ItemStack staff) {
        List<Spell> out = new ArrayList<>();
        CompoundTag tag = staff.m_41783_();
        // The returned list is a new mutable list even when empty, and callers such as without()
        // remove from it.
        if (tag == null || !tag.m_128441_(TAG_LIST)) return out;
        // 8 = string tag type
        ListTag list = tag.m_128437_(TAG_LIST, 8);
        for (int i = 0; i < list.size(); i++) {
            // Unknown ids and repeated ids are skipped, so every index used by this class refers
            // to this filtered list, not to positions in the raw tag.
            Spell s = Spell.byId(list.m_128778_(i));
            if (s != null && !out.contains(s)) out.add(s);
        }
        return out;
    }

    /** Index of the selected spell, or -1 when the staff is empty. */
    public static int selectedIndex(ItemStack staff) {
        List<Spell> spells = list(staff);
        if (spells.isEmpty()) return -1;
        CompoundTag tag = staff.m_41783_();
        // A missing index reads as 0. A stored index outside the current list falls back to 0
        // instead of being clamped to the last spell.
        int i = tag == null ? 0 : tag.m_128451_(TAG_INDEX);
        return i >= 0 && i < spells.size() ? i : 0;
    }

    @Nullable
    public static Spell selected(ItemStack staff) {
        int i = selectedIndex(staff);
        // selectedIndex() already guarantees that i is in range for this same list.
        return i < 0 ? null : list(staff).get(i);
    }

    public static void select(ItemStack staff, int index) {
        // Out-of-range indices are ignored. Unlike without() and apply(), this writes into the
        // given stack itself.
        if (index >= 0 && index < list(staff).size()) {
            staff.m_41784_().m_128405_(TAG_INDEX, index);
        }
    }

    /**
     * Damage multiplier from the head material (1.0 at iron), raised by a small
     * bonus from the binding material.
     */
    public static float power(ItemStack staff) {
        TorrarelMaterial head = ToolItem.getHeadMaterial(staff);
        // This is a ratio to iron's attack. For example, a head with twice iron's attack gives
        // 2.0, and no head gives 1.0.
        float base = head == null ? 1f : head.getAttack() / TorrarelMaterial.IRON.getAttack();
        // For example, a base of 1.5 with an Electrum binding (0.20) gives 1.5 × 1.2 = 1.8.
        return base * (1f + bindingBonus(ToolItem.getBindingMaterial(staff)));
    }

    /** Flat multiplier bonus from the binding material, 0 (Wood) to +20% (Electrum). */
    public static float bindingBonus(@Nullable TorrarelMaterial binding) {
        if (binding == null) return 0f;
        // This switch is exhaustive with no default, like slots(), so every new material needs a
        // bonus here.
        return switch (binding) {
            case WOOD, FLINT, BONE, STONE, CACTUS, SLIME, NETHERRACK, END_STONE,
                 ICE, CRIMSON, WARPED -> 0.00f;
            case COPPER, IRON -> 0.03f;
            case STEEL, SILVER, PRISMARINE, BRASS -> 0.05f;
            case OBSIDIAN, EMBER_STEEL, BLAZE_STEEL -> 0.08f;
            case DIAMOND, NETHERITE, ECHO -> 0.10f;
            case EMERALD, STAR_METAL, TRI_STEEL -> 0.12f;
            case ROSE_GOLD, PRIMAL_STEEL, RESONANCE_STEEL -> 0.15f;
            case ELECTRUM -> 0.20f;
        };
    }

    /**
     * The staff with spell {@code index} removed, leaving everything else (modifiers,
     * upgrades) untouched. Returns the staff unchanged for an invalid index.
     */
    public static ItemStack without(ItemStack staff, int index) {
        List<Spell> spells = list(staff);
        if (index < 0 || index >= spells.size()) return staff;
        // The selection is read before the removal, while the stack's tag still describes the
        // original list.
        int selected = selectedIndex(staff);
        spells.remove(index);
        // The input stack is left as it was, and all changes go to the copy.
        ItemStack result = staff.m_41777_();
        CompoundTag tag = result.m_41784_();
        if (spells.isEmpty()) {
            // An emptied staff loses both keys, so a later apply() starts the selection again at
            // 0.
            tag.m_128473_(TAG_LIST);
            tag.m_128473_(TAG_INDEX);
        } else {
            ListTag list = new ListTag();
            // Rebuilding from the filtered list also drops any unknown or duplicate ids that were
            // still in the raw tag.
            for (Spell s : spells) list.add(StringTag.m_129297_(s.getId()));
            tag.m_128365_(TAG_LIST, list);
            // With spells A, B, C and C selected (2), removing A gives 1, which is still C.
            // Removing the selected spell moves the selection to the first spell, and removing a
            // later one leaves it unchanged.
            int newSelected = selected > index ? selected - 1 : (selected == index ? 0 : selected);
            tag.m_128405_(TAG_INDEX, Math.max(0, Math.min(newSelected, spells.size() - 1)));
        }
        return result;
    }

    /** Resolved effect damage for a spell cast from this staff. */
    public static float damage(ItemStack staff, Spell spell) {
        // The modifier attack bonus is added after material scaling, so power() does not multiply
        // it, but the config factor applies to the whole sum. For example, (4 × 1.5 + 2) × 1.0 =
        // 8.0.
        return (spell.getBaseDamage() * power(staff) + Modifiers.attackBonus(staff))
                * EmberConfig.spellDamage();
    }

    /** Heal/shield amount, without modifier bonuses or the damage config factor. */
    public static float amount(ItemStack staff, Spell spell) {
        // Healing and shielding ignore Modifiers.attackBonus and EmberConfig.spellDamage.
        return spell.getBaseDamage() * power(staff);
    }

    /** One tooltip line with the concrete effect values for this staff's current stats. */
    public static String statText(ItemStack staff, Spell spell) {
        // This switch is exhaustive, so every new spell needs a tooltip line. Locale.ROOT keeps
        // the decimal point as '.' in every client locale.
        return switch (spell) {
            case FEUERBALL, EISSPEER, BLITZ, ARKAN, KETTENBLITZ, METEOR ->
                    String.format(java.util.Locale.ROOT, "%.1f damage", damage(staff, spell));
            case LEBENSRAUB -> String.format(java.util.Locale.ROOT,
                    "%.1f damage / 0.5 s", damage(staff, spell));
            case INFERNO -> String.format(java.util.Locale.ROOT,
                    "%.1f to %.1f damage / 0.5 s", damage(staff, spell), damage(staff, spell) * 5f);
            case FROST -> String.format(java.util.Locale.ROOT,
                    "%.1f damage / 0.5 s, freezes", damage(staff, spell));
            case GIFTWOLKE -> "Poison 6 s";
            case WINDSTOSS -> "8 block cone";
            case FESSEL -> "holds for 3 s";
            // Health points are halved because one heart is two health points.
            case HEILUNG -> String.format(java.util.Locale.ROOT, "heals %.1f hearts", amount(staff, spell) / 2f);
            case SCHUTZBLASE -> String.format(java.util.Locale.ROOT, "absorbs %.1f hearts", amount(staff, spell) / 2f);
            case TASCHENDIMENSION -> "your own room";
            case RUECKRUF -> "to your bed";
            case BLINZELN -> "12 blocks";
            case PHANTOMBRUECKE -> "16 blocks, 15 s";
            case ERZSICHT -> "10 blocks, 20 s";
            case TARNUNG -> "invisible for 10 s";
            case WASSERATEM -> "60 s";
            case LICHT -> "permanent light";
            case SPRUNG -> "no fall damage";
            case FERNABBAU -> "16 blocks, level " + miningLevel(staff);
            case HERANZIEHEN -> "12 block radius";
            case WACHSTUM -> "5x5 plants";
            case GEISTERWOLF -> String.format(java.util.Locale.ROOT,
                    "Wolf 30 s, %.1f bite", damage(staff, spell));
            case ZEITBLASE -> "8 s, Radius 4";
            case GEISTERSCHUETZEN -> String.format(java.util.Locale.ROOT,
                    "4 archers 30 s, %.1f arrow", damage(staff, spell));
            case GEISTERGOLEM -> String.format(java.util.Locale.ROOT,
                    "Golem 20 s, %.1f hit", damage(staff, spell));
            case GEISTERSCHWARM -> String.format(java.util.Locale.ROOT,
                    "10 spirits 15 s, %.1f bite", damage(staff, spell));
            case WAECHTERKRISTALL -> String.format(java.util.Locale.ROOT,
                    "30 s, %.1f per missile", damage(staff, spell));
            case LASTENGEIST -> "27 slots, 5 min";
            case HEILGEIST -> String.format(java.util.Locale.ROOT,
                    "30 s, %.1f hearts / 2 s", amount(staff, spell) / 2f);
            case STERNENFALL -> String.format(java.util.Locale.ROOT,
                    "16 meteors, %.1f damage each", damage(staff, spell));
            case URAVATAR -> String.format(java.util.Locale.ROOT,
                    "Avatar 30 s, %.1f hit", damage(staff, spell));
            case WIEDERGEBURT -> "2 min protection from death";
        };
    }

    /** Mining level: head material level plus the modifier bonus. */
    public static int miningLevel(ItemStack staff) {
        TorrarelMaterial head = ToolItem.getHeadMaterial(staff);
        return (head == null ? 0 : head.getMiningLevel()) + Modifiers.miningLevelBonus(staff);
    }

    /** Cooldown in ticks, reduced by Redstone and scaled by the global config factor. */
    public static int cooldown(ItemStack staff, Spell spell) {
        // Each Redstone level cuts the cooldown by 8%. From level 13 on the factor is zero or
        // negative, and only the floor below applies.
        float reduction = 0.08f * Modifiers.level(staff, Modifier.REDSTONE);
        // For example, a 100-tick spell with Redstone 2 and a config factor of 1 gives round(100 ×
        // 0.84) = 84 ticks.
        int ticks = Math.round(spell.getCooldownTicks() * (1f - reduction) * EmberConfig.spellCooldown());
        // No cooldown is ever shorter than 4 ticks.
        return Math.max(4, ticks);
    }

    /** Adds the spell to a single copy of the staff, or reports why it cannot be added. */
    public static Modifiers.Result apply(ItemStack staff, ItemStack chip, Spell spell) {
        List<Spell> spells = list(staff);
        // The duplicate check comes first, so a full staff that already has the spell reports the
        // duplicate.
        if (spells.contains(spell)) {
            // A failure result carries the empty stack and the reason as text.
            return new Modifiers.Result(ItemStack.f_41583_, 0,
                    spell.getDisplayName() + " is already applied");
        }
        int slots = slots(staff);
        if (spells.size() >= slots) {
            return new Modifiers.Result(ItemStack.f_41583_, 0,
                    "No free spell slots (" + spells.size() + "/" + slots + ")");
        }
        ItemStack result = staff.m_41777_();
        // Applying to a stacked item still yields a single staff.
        result.m_41764_(1);
        CompoundTag tag = result.m_41784_();
        // When the key is absent this list is not attached to the tag, which is why it is written
        // back below.
        ListTag list = tag.m_128437_(TAG_LIST, 8);
        list.add(StringTag.m_129297_(spell.getId()));
        tag.m_128365_(TAG_LIST, list);
        // An existing selection is kept when a spell is added, and only a staff without one starts
        // at 0.
        if (!tag.m_128441_(TAG_INDEX)) tag.m_128405_(TAG_INDEX, 0);
        return new Modifiers.Result(result, 1, null);
    }

    /** The channelled spells: they act continuously while held instead of firing once. */
    public static boolean channeled(Spell s) {
        // Only these three spells are channelled.
        return s == Spell.LEBENSRAUB || s == Spell.INFERNO || s == Spell.FROST;
    }

    /**
     * The spirit crystal's position: slightly ahead of the eye, offset sideways toward
     * the staff hand and a little upward.
     */
    public static Vec3 crystalPos(Vec3 eye, Vec3 look, boolean leftHanded) {
        // Crossing the look vector with world up gives the sideways axis.
        Vec3 right = look
                .m_82537_(new Vec3(0, 1, 0));
        // When looking straight up or down the cross product's squared length is near zero, so +X
        // is used instead of normalizing a zero vector.
        right = right.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0)
                : right.m_82541_();
        // This axis is perpendicular to both the look and sideways directions, so the upward
        // offset follows the view tilt.
        Vec3 up = right.m_82537_(look).m_82541_();
        // The crystal sits 1.01 ahead, 0.63 to the side (mirrored for the left hand) and 0.16 up.
        return eye.m_82549_(look.m_82490_(1.01))
                  .m_82549_(right.m_82490_(leftHanded ? -0.63 : 0.63))
                  .m_82549_(up.m_82490_(0.16));
    }
}
