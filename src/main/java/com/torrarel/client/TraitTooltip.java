/*
 * Adds extra tooltip lines for an item stack on the client, inserting them just after the name
 * line in a fixed order: engraving, traits, the leveling read-out, then modifiers and the
 * modifiers still addable. Smeltery outputs are appended at the very end instead. One insertion
 * index advances with every insert so the sections stay in order. One flag records whether any
 * section withheld detail because Shift was up; if so, a single hint line is placed at the final
 * index, after the inserted sections but before the appended smeltery lines.
 */
package com.torrarel.client;

import com.torrarel.EmberConfig;
import com.torrarel.item.PartItem;
import com.torrarel.leveling.Engraving;
import com.torrarel.leveling.GearLevels;
import com.torrarel.modifier.Modifier;
import com.torrarel.modifier.Modifiers;
import com.torrarel.smeltery.SmelteryMelting;
import com.torrarel.trait.Trait;
import com.torrarel.trait.Traits;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only tooltip lines: the assigned traits and an engraving's read-out always show, while
 * longer read-outs (trait descriptions, lifetime stats, modifier descriptions) only on Shift so
 * the default tooltip stays short.
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class TraitTooltip {
    private TraitTooltip() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // The list is edited in place; insertAt below becomes 0 for an empty list and 1 otherwise,
        // so on an empty list the new lines start at the top.
        List<Component> tip = event.getToolTip();
        // Insert right after the name line.
        int insertAt = Math.min(1, tip.size());
        boolean shift = Screen.m_96638_();
        // Set by any section that withholds content without Shift, and read once at the end to add
        // one hint line no matter how many sections set it.
        boolean hidDetail = false;

        // Custom-named gear at level 3 or higher gets a gold name.
        if (!tip.isEmpty() && stack.m_41788_() && GearLevels.level(stack) >= 3) {
            // The isEmpty guard keeps set(0) from failing, and the name is replaced by a
            // gold-styled copy rather than restyled in place.
            tip.set(0, tip.get(0).m_6881_().m_130940_(ChatFormatting.GOLD));
        }
        Component engraving = Engraving.line(stack);
        if (engraving != null) {
            // Shown whenever present, independent of Shift.
            tip.add(insertAt++, engraving);
        }

        // Tool traits: the names always show, their behavior only on Shift.
        EnumSet<Trait> traits = Traits.of(stack);
        if (!traits.isEmpty()) {
            // Selects which description variant each trait returns when Shift is down.
            boolean forArmor = Traits.isArmorSide(stack);
            StringBuilder names = new StringBuilder();
            for (Trait trait : traits) {
                // The separator goes before every name but the first; EnumSet iterates in enum
                // declaration order, so names always list in that order.
                if (names.length() > 0) names.append(", ");
                names.append(trait.getDisplayName());
            }
            tip.add(insertAt++,
                    Component.m_237113_("Traits: ").m_130940_(ChatFormatting.GRAY)
                            .m_7220_(Component.m_237113_(names.toString()).m_130940_(ChatFormatting.GOLD)));
            if (shift) {
                for (Trait trait : traits) {
                    tip.add(insertAt++,
                            Component.m_237113_("  " + trait.getDisplayName() + ": ")
                                    .m_130940_(ChatFormatting.GOLD)
                                    .m_7220_(Component.m_237113_(trait.getDescription(forArmor))
                                            .m_130940_(ChatFormatting.DARK_GRAY)));
                }
            } else {
                hidDetail = true;
            }
        }

        // Leveling read-out: title, level and XP progress toward the next level.
        if (GearLevels.canLevel(stack) && EmberConfig.levelingEnabled()) {
            int level = GearLevels.level(stack);
            int xp = GearLevels.xp(stack);
            // At level 3 or above the ratio is replaced by "max level"; otherwise e.g. level 1
            // with 1500 XP reads "1,500 / " followed by threshold(2) formatted the same way.
            String progress = level >= 3
                    ? "max level"
                    : num(xp) + " / " + num(GearLevels.threshold(level + 1)) + " XP";
            tip.add(insertAt++,
                    Component.m_237113_(GearLevels.title(level))
                            .m_130940_(GearLevels.titleColor(level))
                            .m_7220_(Component.m_237113_(" \u00b7 Level " + level + " \u00b7 " + progress)
                                    .m_130940_(ChatFormatting.DARK_GRAY)));
            // Lifetime stats with their human labels, only for counters already past zero, on Shift.
            String[][] statLines = {
                    {"Mined", "Blocks mined"}, {"Dealt", "Damage dealt"}, {"Kills", "Mobs slain"},
                    {"Blocked", "Damage blocked"}, {"Casts", "Spells cast"}
            };
            // Counters at zero or below are skipped. With Shift each remaining counter gets a
            // line; without Shift the first positive counter sets the hint flag and breaks, since
            // one is enough.
            for (String[] line : statLines) {
                int value = GearLevels.stat(stack, line[0]);
                if (value <= 0) continue;
                if (shift) {
                    tip.add(insertAt++,
                            Component.m_237113_("  " + line[1] + ": ")
                                    .m_130940_(ChatFormatting.GRAY)
                                    .m_7220_(Component.m_237113_(num(value)).m_130940_(ChatFormatting.WHITE)));
                } else {
                    hidDetail = true;
                    break;
                }
            }
        }

        // Modifiers: the slot count and the modifier list always show; descriptions and the
        // modifiers the item could still take only on Shift.
        Modifiers.Kind kind = Modifiers.kindOf(stack);
        if (kind != null) {
            Map<Modifier, int[]> mods = Modifiers.all(stack);
            // Clamped at 0 so the header never shows a negative count; e.g. 2 used of 3 gives
            // "Modifiers (2/3 Slots, 1 free):", and an empty map ends with ": none".
            int free = Math.max(0, Modifiers.totalSlots(stack) - Modifiers.usedSlots(stack));
            tip.add(insertAt++,
                    Component.m_237113_("Modifiers (" + Modifiers.usedSlots(stack) + "/"
                                    + Modifiers.totalSlots(stack) + " Slots" + (free > 0 ? ", " + free + " free" : "")
                                    + ")" + (mods.isEmpty() ? ": none" : ":"))
                            .m_130940_(ChatFormatting.GRAY));
            for (Map.Entry<Modifier, int[]> entry : mods.entrySet()) {
                Modifier mod = entry.getKey();
                // Each value array holds the level at index 0 and the progress toward the next
                // level at index 1.
                int level = entry.getValue()[0];
                int progress = entry.getValue()[1];
                int max = mod.getMaxLevel(kind);
                // Empty for level 0 or single-level modifiers; level 2 of max 3 gives " " +
                // roman(2) + " / " + roman(3), and level 3 of max 3 adds " (max)".
                String levelText = level <= 0 ? ""
                        : max <= 1 ? ""
                        : level >= max ? " " + Modifier.roman(level) + " (max)"
                        : " " + Modifier.roman(level) + " / " + Modifier.roman(max);
                MutableComponent line = Component.m_237113_("  " + mod.getDisplayName(kind) + levelText)
                        .m_130940_(mod.getColor());
                // Progress toward the next level shows regardless of Shift.
                if (level < max && progress > 0) {
                    // E.g. level 0 with progress 1 appends "(1/" + cost + ", takes effect at level
                    // I)"; nothing is appended once the level reaches max.
                    line.m_7220_(Component.m_237113_(" (" + progress + "/" + mod.getCostPerLevel()
                                    + (level == 0 ? ", takes effect at level I" : "") + ")")
                            .m_130940_(ChatFormatting.DARK_GRAY));
                }
                // Only leveled modifiers have a description; without Shift a leveled entry sets
                // the hint flag, while level-0 entries never do.
                if (shift && level > 0) {
                    line.m_7220_(Component.m_237113_(": " + mod.describe(kind, level))
                            .m_130940_(ChatFormatting.DARK_GRAY));
                } else if (!shift) {
                    if (level > 0) hidDetail = true;
                }
                tip.add(insertAt++, line);
            }
            // The modifiers that could still be added, wrapped into rows of about 48 characters.
            if (shift && (free > 0 || !mods.isEmpty())) {
                List<String> open = new ArrayList<>();
                for (Modifier mod : Modifier.values()) {
                    int[] have = mods.get(mod);
                    // A modifier already on the item stays addable while below its max level even
                    // with no free slots; a new one needs a free slot, must fit the stack and must
                    // not conflict with one already present.
                    boolean slotFree = have != null ? have[0] < mod.getMaxLevel(kind) : free > 0;
                    if (slotFree && Modifiers.fits(stack, mod)
                            && (mod.getConflict() == null || !mods.containsKey(mod.getConflict()))) {
                        open.add(mod.getDisplayName(kind) + " (" + mod.getIcon().m_41466_().getString() + ")");
                    }
                }
                if (!open.isEmpty()) {
                    tip.add(insertAt++,
                            Component.m_237113_("  Can still add:").m_130940_(ChatFormatting.DARK_GRAY));
                    StringBuilder row = new StringBuilder();
                    for (String name : open) {
                        // The current row is flushed before a name would push it past 48
                        // characters. The ", " separator is not counted, and a name longer than 48
                        // still fills a row of its own. E.g. a 40-character row plus a
                        // 10-character name gives 50, so the row is flushed first.
                        if (row.length() > 0 && row.length() + name.length() > 48) {
                            tip.add(insertAt++, Component.m_237113_("    " + row)
                                    .m_130940_(ChatFormatting.DARK_GRAY));
                            row.setLength(0);
                        }
                        row.append(row.length() > 0 ? ", " : "").append(name);
                    }
                    // Flushes the last row, which is never empty because open has at least one
                    // name.
                    tip.add(insertAt++,
                            Component.m_237113_("    " + row).m_130940_(ChatFormatting.DARK_GRAY));
                }
            } else if (!shift && kind != null) {
                // Without Shift any modifiable item sets the hint, even one with no modifiers and
                // no free slots.
                hidDetail = true;
            }
        }

        // Smeltery outputs, appended at the end: shown directly for plain items, but for gear and
        // parts only on Shift.
        List<SmelteryMelting.MeltingResult> melts = SmelteryMelting.getOutputs(stack);
        if (!melts.isEmpty()) {
            // Gear with a modifier kind and parts defer melt outputs to Shift; other items show
            // them immediately.
            boolean wideStats = kind != null || stack.m_41720_() instanceof PartItem;
            if (wideStats && !shift) {
                hidDetail = true;
            } else {
                for (SmelteryMelting.MeltingResult r : melts) {
                    // Appended at the end of the whole tooltip, not at insertAt, so these lines
                    // follow the original tooltip lines.
                    tip.add(Component.m_237113_("Smeltery: ").m_130940_(ChatFormatting.DARK_GRAY)
                            .m_7220_(Component.m_237113_(meltText(r.amount()) + " ")
                                    .m_130940_(ChatFormatting.GOLD))
                            .m_7220_(r.fluid().getFluidType().getDescription()
                                    .m_6881_().m_130940_(ChatFormatting.GRAY)));
                }
            }
        }

        if (hidDetail) {
            // Placed at insertAt, so the hint directly follows the last inserted section.
            tip.add(insertAt, Component.m_237113_("  [Shift] for details").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    /** mB with its block, ingot or nugget equivalence, e.g. "576 mB (4 Ingots)". */
    private static String meltText(int mb) {
        // 144 mB per ingot, 16 per nugget, 9 ingots per block: 1296 gives "1296 mB (1 Block)", 288
        // gives "288 mB (2 Ingots)", 48 gives "48 mB (3 Nuggets)", 200 gives "200 mB", and 0 gives
        // "0 mB (0 Nuggets)".
        int ingot = 144;
        int nugget = 16;
        if (mb >= ingot && mb % ingot == 0) {
            int ingots = mb / ingot;
            if (ingots >= 9 && ingots % 9 == 0) {
                int blocks = ingots / 9;
                return mb + " mB (" + blocks + (blocks == 1 ? " Block)" : " Blocks)");
            }
            return mb + " mB (" + ingots + (ingots == 1 ? " Ingot)" : " Ingots)");
        }
        if (mb < ingot && mb % nugget == 0) {
            int nuggets = mb / nugget;
            return mb + " mB (" + nuggets + (nuggets == 1 ? " Nugget)" : " Nuggets)");
        }
        return mb + " mB";
    }

    private static String num(int value) {
        // Locale.ROOT keeps the grouping separator a comma for every user locale, e.g. 12345
        // becomes "12,345".
        return String.format(Locale.ROOT, "%,d", value);
    }
}
